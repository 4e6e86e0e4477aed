/*
 * Holds credit entries, their pagination and a trend, each possibly null.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

data class Credits(
    val credits: List<Credit>?,
    val pagination: GqlPagination?,
    val trend: TrendCredit?
)
