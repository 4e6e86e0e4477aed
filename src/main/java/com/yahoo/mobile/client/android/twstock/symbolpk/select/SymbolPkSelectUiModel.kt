/*
 * Immutable screen state: selected and recommended symbol lists, plus the user's VIP status.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select

data class SymbolPkSelectUiModel(
    val selectedSymbols: List<SymbolItem>,
    val recommendedSymbols: List<SymbolItem>,
    val isVipUser: Boolean
)
