/*
 * Streams chart data for one symbol, passing each chart event to the service's chart collector.
 * The loop reads both Ref holders and stream events write them, so changes persist across
 * reconnects.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.share.logging.Log
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach

private suspend fun YahooQuoteService.registerChart(autoReconnect: Ref.BooleanRef, retryCount: Ref.IntRef, symbol : String) {
    // Reconnects after each stream end until the server closes it or the retries run out
    while (autoReconnect.element && retryCount.element > 0) {
        // Errors are logged and swallowed, so a failure just ends this pass of the loop.
        val quoteStream = quoteStreamManager.startQuoteStream(
                symbol,
                QuoteStreamManager.DataOption.CHART)
                .catch { e ->
                    Log.e(YahooQuoteService.TAG, "Chart stream failed: $e")
                }
                .onEach { event ->
                    if (event is ServerPushStatusEvent && event.isClosed) {
                        autoReconnect.element = false
                    } else if (event is SseRequestEvent.Open) {
                        // Each open resets the count to five, so the loop stops after five stream
                        // ends with no further open.
                        retryCount.element = 5
                    }
                }
        ChartEventFilterFlow(quoteStream).collect {
            chartEventCollector(it as ServerPushChartEvent)
        }
        delay(1000L)
        retryCount.element --
        Log.d(YahooQuoteService.TAG, "Chart quoteStream ended, autoReconnect: ${autoReconnect.element}, retry count: ${retryCount.element}")
    }
}
