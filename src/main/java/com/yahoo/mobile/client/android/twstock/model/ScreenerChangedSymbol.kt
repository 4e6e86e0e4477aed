/*
 * Pairs a screener symbol with its name; both fields are nullable.
 */
package com.yahoo.mobile.client.android.twstock.model

data class ScreenerChangedSymbol(
    val symbol: String?,
    val symbolName: String?
)
