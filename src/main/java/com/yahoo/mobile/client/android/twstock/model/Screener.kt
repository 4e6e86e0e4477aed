/*
 * Gathers one screener's metadata, criteria and symbol data in a single immutable value. Every
 * field is nullable and defaults to null, so any subset can be built with named arguments.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

/**
 * Symbols appear as plain strings, as full, added and removed ScreenerSymbol lists, and with
 * quotes. symbolsCount is stored apart from these lists, and timestamps are kept as strings.
 */
data class Screener(
    val title: String? = null,
    val criteria: List<CriteriaValues>? = null,
    val screenerId: String? = null,
    val description: String? = null,
    val hasNotification: Boolean? = null,
    val hasSubscribedCriteria: Boolean? = null,
    val symbolsWithQuote: List<ScreenerSymbolQuote>? = null,
    val addedSymbols: List<ScreenerSymbol>? = null,
    val removedSymbols: List<ScreenerSymbol>? = null,
    val symbols: List<String>? = null,
    val fullSymbols: List<ScreenerSymbol>? = null,
    val symbolsCount: Int? = null,
    val fieldsGroup: ScreenerFieldsGroup? = null,
    val pagination: GqlPagination? = null,
    val updatedTs: String? = null,
    val lastVisitedTs: String? = null
)
