/*
 * Holds a list of SymbolWithFundamentals with its GqlPagination; either field may be null.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

data class SymbolsWithFundamentals(
    val symbols: List<SymbolWithFundamentals>?,
    val pagination: GqlPagination?
)
