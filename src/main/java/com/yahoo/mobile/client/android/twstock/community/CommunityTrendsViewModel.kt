/*
 * Maps each symbol type to a category string, so ETF stays "ETF" and TWSE becomes "TAI_TWO".
 */
package com.yahoo.mobile.client.android.twstock.community

fun SymbolType.toCategory(): String {
    return when(this) {
        SymbolType.ETF -> "ETF"
        SymbolType.TWSE -> "TAI_TWO"
    }
}
