/*
 * Keeps a price-by-times tick stream for one symbol running, restarting it a second after each end
 * until a closed status arrives or the retry count reaches zero.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEach
import kotlin.jvm.internal.Ref

private suspend fun registerTicksData(
        autoReconnect: Ref.BooleanRef,
        retryCount: Ref.IntRef,
        service: YahooQuoteService,
        symbolName: String) {
    // register price and volume by time
    while (autoReconnect.element && retryCount.element > 0) {
        service
                .quoteStreamManager.startQuoteStream(symbolName, QuoteStreamManager.DataOption.PRICE_BY_TIMES)
                .catch { e -> Log.e(YahooQuoteService.TAG, "PriceByTimes stream failed: $e") }
                .onEach {
                    if (it is ServerPushStatusEvent && it.isClosed) {
                        autoReconnect.element = false
                    } else if (it is SseRequestEvent.Open) {
                        // Any successful open resets the budget to five further restarts.
                        retryCount.element = 5
                    }
                }
                .filterIsInstance<ServerPushPriceByTimesEvent>()
                .collect(service.priceByTimesEventCollector)

        // delay for a while before register again
        delay(1000L)

        // The count drops even after a closed status, but the loop exits anyway.
        retryCount.element--
        Log.d(YahooQuoteService.TAG, "PriceByVolumes quoteStream ended, " +
                "autoReconnect: ${autoReconnect.element}, retry count: ${retryCount.element}")
    }
}
