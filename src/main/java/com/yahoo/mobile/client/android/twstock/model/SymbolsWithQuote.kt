/*
 * Pairs a nullable list of SymbolWithQuote entries with an optional GqlPagination value.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

data class SymbolsWithQuote(
    val symbols: List<SymbolWithQuote>?,
    val pagination: GqlPagination?,
)
