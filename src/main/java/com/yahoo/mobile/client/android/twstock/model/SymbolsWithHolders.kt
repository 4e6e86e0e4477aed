/*
 * Holds a list of SymbolWithHolders with its GqlPagination; either field may be null.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

data class SymbolsWithHolders(
    val symbols: List<SymbolWithHolders>?,
    val pagination: GqlPagination?
)
