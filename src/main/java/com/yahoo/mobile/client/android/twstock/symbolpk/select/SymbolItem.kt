package com.yahoo.mobile.client.android.twstock.symbolpk.select

import com.yahoo.mobile.client.android.twstock.model.YSSymbol

/**
 * Pairs a display name with its symbol; data class equality compares both.
 */
data class SymbolItem(val name: String, val ysSymbol: YSSymbol)
