/*
 * Keeps a price-by-volumes quote stream for one symbol running, restarting it a second after each
 * end until a closed status arrives or retries run out; only price-by-volumes events reach the
 * service's collector.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEach
import kotlin.jvm.internal.Ref

private suspend fun registerPriceVolume(
        autoReconnect: Ref.BooleanRef,
        retryCount: Ref.IntRef,
        service: YahooQuoteService,
        symbolName: String) {
    // register price and volume by volumes
    while (autoReconnect.element && retryCount.element > 0) {
        service
                .quoteStreamManager.startQuoteStream(symbolName, QuoteStreamManager.DataOption.PRICE_BY_VOLUMES)
                .catch { e -> Log.e(YahooQuoteService.TAG, "PriceByVolumes stream failed: $e") }
                .onEach {
                    // A closed status stops the loop once this pass ends.
                    if (it is ServerPushStatusEvent && it.isClosed) {
                        autoReconnect.element = false
                    } else if (it is SseRequestEvent.Open) {
                        // Open restores five attempts, so only consecutive failed connections
                        // spend the budget.
                        retryCount.element = 5
                    }
                }
                .filterIsInstance<ServerPushPriceByVolumesEvent>()
                .collect(service.priceByVolumesEventCollector)

        // delay for a while before register again
        delay(1000L)
        // Starting at 2 with no Open events, passes run at 2 and 1, then 0 ends the loop.
        retryCount.element--
        Log.d(YahooQuoteService.TAG, "PriceByVolumes quoteStream ended, autoReconnect: " +
                "${autoReconnect.element}, retry count: ${retryCount.element}")
    }
}
