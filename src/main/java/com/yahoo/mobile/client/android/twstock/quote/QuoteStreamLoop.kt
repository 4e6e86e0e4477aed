/*
 * Runs a reconnecting loop over the quote stream, passing only quote events to the collector.
 * Status and open events update the shared reconnect flag and retry count, held in Ref objects so
 * the caller sees the changes.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.share.logging.Log
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * Collects the quote stream and restarts it after a one second pause
 * as long as auto reconnect is on and retries remain.
 */
internal suspend fun YahooQuoteService.quoteStreamLoop(
    autoReconnect: Ref.BooleanRef,
    retry: Ref.IntRef
) {
    // Both conditions are checked before each attempt. With retry at 5 and no open event ever
    // seen, five attempts run and then the loop stops.
    while (autoReconnect.element && retry.element > 0) {
        // The catch step logs and swallows stream errors, so collect returns normally and the loop
        // continues.
        quoteStreamManager.startQuoteStream(registeredSymbols)
            .catch { e -> Log.e(YahooQuoteService.TAG, "Quote quoteStream error", e) }
            .onStart { Log.d(YahooQuoteService.TAG, "Quote quoteStream started, symbols: $registeredSymbols") }
            .onEach {
                when {
                    it is ServerPushStatusEvent && it.isClosed -> {
                        // A closed status stops the loop once the current stream ends, whatever
                        // retries remain.
                        autoReconnect.element = false
                    }
                    // a successful open resets the retry budget
                    it is SseRequestEvent.Open -> {
                        retry.element = 5
                    }
                    else -> {}
                }
            }
            .filterIsInstance<ServerPushQuoteEvent>()
            .collect(quoteEventCollector)
        delay(1000)
        // This also runs after a stream that opened, so a reset to 5 leaves 4 here.
        retry.element--
        Log.d(
            YahooQuoteService.TAG,
            "Quote quoteStream ended, autoReconnect: ${autoReconnect.element}, retry count: ${retry.element}"
        )
    }
}
