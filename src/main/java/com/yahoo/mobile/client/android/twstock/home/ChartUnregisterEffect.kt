package com.yahoo.mobile.client.android.twstock.home

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService

/**
 * Effect result that unregisters the TWSE index chart when the lifecycle pauses or the effect is disposed.
 */
internal class ChartUnregisterEffect(
    private val scope: LifecycleResumePauseEffectScope,
    private val quoteService: QuoteService,
) : LifecyclePauseOrDisposeEffectResult {

    /**
     * This runs on pause and on disposal, so the index chart stays registered only while the
     * screen is resumed.
     */
    override fun runPauseOrOnDisposeEffect() {
        quoteService.unregisterChart(QuoteManager.YSSYMBOL_TWSE_INDEX)
    }
}
