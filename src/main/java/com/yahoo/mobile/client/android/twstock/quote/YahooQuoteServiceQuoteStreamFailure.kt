/*
 * Logs a quote stream failure as an error under the service tag and emits nothing to the
 * collector.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<SseEvent>.logQuoteStreamFailure(e: Throwable) {
    Log.e(YahooQuoteService.TAG, "Quote stream failed: $e")
}
