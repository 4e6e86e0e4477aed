/*
 * Carries one symbol card's display data and exposes its symbol to the quote registry through the
 * SymbolProvider interface.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager

data class SymbolCardUiModel(
    val ysSymbol: YSSymbol,
    val name: String,
    val changePercentage: Double?,
    val starStatus: StarStatus,
) : QuoteRegistryManager.SymbolProvider {
    /**
     * Never returns null here, because ysSymbol is non-nullable.
     */
    override val symbol: YSSymbol? get() = ysSymbol
}
