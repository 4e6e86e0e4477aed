/*
 * Logs price-by-volumes stream failures as errors under the service tag.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.share.logging.Log

private fun logPriceVolumeStreamFailure(e: Throwable) {
    Log.e(YahooQuoteService.TAG, "PriceByVolumes stream failed: $e")
}
