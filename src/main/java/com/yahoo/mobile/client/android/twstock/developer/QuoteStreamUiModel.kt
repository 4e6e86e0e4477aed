/*
 * Immutable state for quote streaming: whether the stream runs, the chosen environment, symbols
 * and data options, and the event history as text.
 */
package com.yahoo.mobile.client.android.twstock.developer

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteStreamManager

data class QuoteStreamUiModel(
    val isStreamStart: Boolean = false,
    val selectedEnv: EnvironmentItemValue = EnvironmentItemValue.find(StockPreferenceManager.getQuoteStreamEnv()),
    val selectedSymbols: Set<String> = setOf("2330.TW"),
    val selectedDataOptions: Set<QuoteStreamManager.DataOption> = setOf(QuoteStreamManager.DataOption.QUOTE),
    val eventHistory: String = ""
)
