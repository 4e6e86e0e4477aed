/*
 * Hands out native ad units for one ad unit section from a buffer that is refilled through the ad
 * SDK's fetch callback. requestNext serves the unit at nextIndex. Within the same call, it then
 * refills the buffer when fewer than ADS_BUFFER_SIZE unused units remain, or it fetches first when
 * the buffer is empty. yahooAdList keeps the parent ads so that destroyAds can release them.
 */
package com.yahoo.mobile.client.android.twstock.ads

import com.flurry.android.internal.YahooNativeAd
import com.flurry.android.internal.YahooNativeAdUnit
import com.flurry.android.ymadlite.ad.YahooNativeAdManager
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class YmadFetcherV2(private val adUnit: String) {

    private val adUnitList = mutableListOf<YahooNativeAdUnit>()

    /**
     * Keeps the fetched [YahooNativeAd] instances so they can be destroyed later.
     */
    private val yahooAdList = mutableListOf<YahooNativeAd>()
    /**
     * Cursor into adUnitList; units already handed out stay in the list until destroyAds resets
     * this to 0.
     */
    private var nextIndex: Int = 0

    /**
     * Starts disabled when the ads-free subscription is active at construction.
     */
    private var isEnabled: Boolean = !SubscriptionManager.isAdsFreeEnabled()

    companion object {
        private val TAG = YmadFetcherV2::class.java.simpleName

        const val ADS_BUFFER_SIZE = 5

        const val AD_UNIT_PORTFOLIO = "twstockandroid-v2portfolio-adunit"
        const val AD_UNIT_ARTICLE = "twstockandroid-v2pencil-adunit"
        const val AD_UNIT_STREAM = "twstockandroid-v2stream-adunit"
    }

    /**
     * Counts unused units: 7 units with nextIndex 3 leaves 4, which is below 5, so a fetch runs.
     */
    private suspend fun checkBuffer() {
        if (adUnitList.size - nextIndex < ADS_BUFFER_SIZE) {
            fetchAds()
        }
    }

    /**
     * Suspends on the IO dispatcher until the fetch listener resumes the continuation with success
     * or an exception.
     */
    private suspend fun fetchAds() = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation: CancellableContinuation<Unit> ->
            val ad = YahooNativeAdManager.YahooNativeAdBuilder(ContextRegistry.getApplicationContext())
                .setFlurryApiKey(EnvironmentUtils.buildType.flurryApiKey)
                .setBucketIds(emptyList())
                .setAdUnitSections(listOf(adUnit))
                .setFetchListener(object : YahooNativeAd.FetchListener {
                    override fun onError(ad: YahooNativeAd?, errorCode: Int) {
                        Log.e(TAG, "Fetch new ads failed, errorCode: $errorCode")
                        ad?.destroy()
                        continuation.resumeWithException(RuntimeException(errorCode.toString()))
                    }

                    // Only a ready, non-expired ad is kept and contributes units. Any other result
                    // still resumes with zero units, so a fetch can succeed without filling the
                    // buffer.
                    override fun onFetched(ad: YahooNativeAd?) {
                        val adUnits = ad
                            ?.takeIf { it.isReady && !it.isExpired }
                            ?.also {
                                yahooAdList.add(it)
                            }
                            ?.adUnitsMap
                            ?.get(adUnit) ?: emptyList()

                        Log.d(TAG, "Fetch new ${adUnits.size} ad(s)")
                        adUnitList.addAll(adUnits)

                        continuation.resume(Unit)
                    }
                })
                .build()
            YahooNativeAdManager.getInstance().fetchAd(ad)
        }
    }

    /**
     * Advances the cursor only when a unit exists and ads are enabled; otherwise it returns null
     * and leaves nextIndex unchanged.
     */
    private fun takeNextAd(): YahooNativeAdUnit? =
        adUnitList.getOrNull(nextIndex)
            .takeIf { isEnabled }
            ?.also {
                nextIndex++
            }

    fun destroyAds() {
        yahooAdList.forEach { it.destroy() }
        yahooAdList.clear()
        adUnitList.clear()
        nextIndex = 0
    }

    fun isEnabled(): Boolean = isEnabled

    /**
     * A failed refill is only logged, so the caller still gets the buffered unit.
     */
    suspend fun requestNext(): YahooNativeAdUnit? {
        if (!isEnabled) {
            return null
        }
        return takeNextAd()
            ?.also {
                try {
                    checkBuffer()
                } catch (throwable: Throwable) {
                    Log.e(TAG, "Refill ads failed: ${throwable.message}")
                }
            }
            ?: try {
                // When the buffer is exhausted, one fetch is awaited and then the take is retried;
                // any failure yields null.
                fetchAds()
                takeNextAd()
            } catch (throwable: Throwable) {
                null
            }
    }

    /**
     * Disabling drops all buffered ads. Enabling does not fetch, which leaves that to the next
     * requestNext.
     */
    fun setEnabled(value: Boolean) {
        if (isEnabled == value) {
            return
        }
        isEnabled = value
        if (!value) {
            destroyAds()
        }
    }
}
