/*
 * Holds one screener symbol and its symbolName, both nullable strings.
 */
package com.yahoo.mobile.client.android.twstock.model

data class ScreenerSymbol(
    val symbol: String?,
    val symbolName: String?,
)
