/*
 * Fetches an Axid through the requester. When the request fails with a UPS service error, it falls
 * back to the value cached for the same guid and mode. Other failures, such as ineligible consent,
 * pass through unchanged. If the final result is still a UPS failure, the error goes to the
 * config's listener for that mode, or to the general Axid client.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.util.Log
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidConfig
import com.quatador.mobile.ads.yahooaxidmanager.exception.YahooAxidException
import com.quatador.mobile.ads.yahooaxidmanager.status.UPSError

class YahooAxidRepository(
    private val yahooAxidRequester: YahooAxidRequester,
    private val yahooAxidStorageManager: YahooAxidStorageManager,
) {
    companion object {
        private val TAG = YahooAxidRepository::class.java.simpleName
    }

    suspend fun requestAxid(
        guid: String,
        a3Cookie: String,
        yahooAxidRequestMode: YahooAxidManager.YahooAxidRequestMode,
        yahooAxidConfig: YahooAxidConfig,
        consentRecord: YahooAxidConsentRecord,
    ): Result<String> {
        val axidResult =
            yahooAxidRequester.requestAxid(consentRecord, guid, a3Cookie, yahooAxidRequestMode)
                .let { result ->
                    val throwable = result.exceptionOrNull()
                    // Only a YahooAxidException whose cause is a UPSError reaches the cache; on a
                    // cache miss the original failure is kept.
                    if ((throwable as? YahooAxidException)?.cause is UPSError) {
                        Log.d(TAG, "Request failed, attempting to get axid from cache")
                        yahooAxidStorageManager.getAxid(guid, yahooAxidRequestMode)?.let { axidFromCache ->
                            Result.success(axidFromCache)
                        } ?: result
                    } else {
                        result
                    }
                }

        // Reporting runs after the cache fallback, so a request rescued from the cache triggers no
        // error callback.
        axidResult.exceptionOrNull()?.let {
            val upsError = it.cause as? UPSError
            if (upsError != null) {
                // When the mode has no configured listener, this chain yields null and the elvis
                // hands the error to yahooAxidClient instead.
                when (yahooAxidRequestMode) {
                    YahooAxidManager.YahooAxidRequestMode.GAM
                    -> yahooAxidConfig.yahooGamAxidListener
                    YahooAxidManager.YahooAxidRequestMode.TABOOLA
                    -> yahooAxidConfig.yahooTaboolaAxidListener
                    YahooAxidManager.YahooAxidRequestMode.DV360
                    -> yahooAxidConfig.yahooDv360AxidListener
                    YahooAxidManager.YahooAxidRequestMode.YDSP
                    -> yahooAxidConfig.yahooYdspAxidListener
                    else -> null
                }?.onAxidError(guid, upsError)
                    ?: yahooAxidConfig.yahooAxidClient?.onAxidError(
                        guid,
                        upsError
                    )
            }
        }
        return axidResult
    }
}
