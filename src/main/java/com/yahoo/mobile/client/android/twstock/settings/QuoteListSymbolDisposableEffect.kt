package com.yahoo.mobile.client.android.twstock.settings

import androidx.compose.runtime.DisposableEffectResult

/**
 * Stops observing quotes when the effect is disposed.
 */
class QuoteListSymbolDisposableEffect(private val viewModel: QuoteAlertSymbolViewModel) :
    DisposableEffectResult {

    /**
     * Called when the enclosing DisposableEffect leaves composition or its keys change.
     */
    override fun dispose() {
        viewModel.stopObserveQuote()
    }
}
