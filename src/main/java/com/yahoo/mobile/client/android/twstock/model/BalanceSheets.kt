/*
 * Holds one page of balance sheets with its pagination; either may be null.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

data class BalanceSheets(
    val balanceSheets: List<BalanceSheet>?,
    val pagination: GqlPagination?
)
