/*
 * Keeps a growing list of native ad units for one ad-unit section and publishes it as LiveData.
 * Each loadAd starts one fetch. Ads that arrive ready and unexpired are kept in yahooAdList so
 * they can be destroyed later, and their units for this section are appended to adUnitList.
 * Callers report how many units they have shown through checkAdsBuffer, which fetches more while
 * fewer than FLURRY_AD_BUFFER remain unshown and fetchFailCount stays below MAX_FETCH_FAIL. A
 * fetch error calls checkAdsBuffer again, so consecutive failures retry until the limit is
 * reached, and any successful fetch resets the count.
 */
package com.yahoo.mobile.client.android.twstock.ads

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.flurry.android.internal.YahooNativeAd
import com.flurry.android.internal.YahooNativeAdUnit
import com.flurry.android.ymadlite.ad.YahooNativeAdManager
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.share.logging.Log

class YmadFetcher(
        private val adUnit: String,
) {
    companion object {
        private val TAG: String = YmadFetcher::class.java.simpleName

        /**
         * For example, with 12 units loaded and 8 displayed, 12 − 8 = 4 is below 5, so another
         * fetch starts.
         */
        const val FLURRY_AD_BUFFER = 5

        /**
         * After four errors in a row, checkAdsBuffer stops starting fetches until a success resets
         * the counter.
         */
        const val MAX_FETCH_FAIL = 4

        const val ASSET_ICON = "secThumbnailImage"
        const val ASSET_HEADLINE = "headline"
        const val ASSET_SOURCE = "source"

        const val AD_UNIT_ARTICLE = "twstockandroid-v2pencil-adunit"
        const val AD_UNIT_PORTFOLIO = "twstockandroid-v2portfolio-adunit"
        const val AD_UNIT_STREAM = "twstockandroid-v2stream-adunit"
    }

    var isEnabled: Boolean = !SubscriptionManager.isAdsFreeEnabled()
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    loadAd()
                } else {
                    destroyAds()
                }
            }
        }

    /**
     * Holds only the last value passed to checkAdsBuffer, not a running total.
     */
    private var displayedCount: Int = 0

    private var fetchFailCount = 0

    private val yahooAdList = mutableListOf<YahooNativeAd>()

    private val _adUnitList = MutableLiveData<List<YahooNativeAdUnit>>()
    val adUnitList: LiveData<List<YahooNativeAdUnit>> = _adUnitList

    private fun loadAd() {
        Log.d(TAG, "loadAd")

        if (!isEnabled) {
            // Because value is set directly, loadAd and the fetch callbacks must run on the main
            // thread, as LiveData requires.
            _adUnitList.value = emptyList()
        } else {
            val yahooNativeAd = YahooNativeAdManager.YahooNativeAdBuilder(ContextRegistry.getApplicationContext())
                    .setFlurryApiKey(EnvironmentUtils.buildType.flurryApiKey)
                    .setBucketIds(listOf())
                    .setAdUnitSections(listOf(adUnit))
                    .setFetchListener(object : YahooNativeAd.FetchListener {
                        override fun onError(adObject: YahooNativeAd?, errorCode: Int) {
                            Log.e(TAG, "ads loaded failed, errorCode: $errorCode")
                            fetchFailCount++
                            adObject?.destroy()
                            // Calls checkAdsBuffer with the default 0, which resets displayedCount
                            // and measures the buffer against the whole list.
                            checkAdsBuffer()
                        }

                        override fun onFetched(adObject: YahooNativeAd?) {
                            // A result that arrives after ads are disabled leaves the list and the
                            // failure counter unchanged.
                            if (!isEnabled) return

                            fetchFailCount = 0

                            // An ad that is not ready or is expired counts as an empty result, but
                            // it still resets fetchFailCount.
                            val adUnits = adObject?.let {
                                if (it.isReady && !it.isExpired) it else null
                            }?.let {
                                yahooAdList += it
                                // The map may have no entry for this section, in which case the
                                // result is an empty list.
                                it.adUnitsMap.get(adUnit)
                            } ?: emptyList()

                            Log.d(TAG, "${adUnits.size} ad(s) loaded")

                            // The new units are appended rather than replacing the list. For
                            // example, 3 existing units plus 2 new ones publish 5.
                            _adUnitList.value = (_adUnitList.value ?: emptyList()) + adUnits
                        }
                    })
                    .build()
            YahooNativeAdManager.getInstance().fetchAd(yahooNativeAd)
        }
    }

    // Loads more ads when fewer than FLURRY_AD_BUFFER loaded ads are left undisplayed.
    fun checkAdsBuffer(displayed: Int = 0) {
        if (!isEnabled) return

        this.displayedCount = displayed

        // A list that was never set counts as size 0.
        if (((_adUnitList.value?.size ?: 0) - this.displayedCount) < FLURRY_AD_BUFFER && fetchFailCount < MAX_FETCH_FAIL)
            loadAd()
    }

    fun destroyAds() {
        yahooAdList.forEach { it.destroy() }
        yahooAdList.clear()

        // Observers receive an empty list, and any displayed counts they held no longer match it.
        _adUnitList.value = emptyList()
    }

    fun refreshAds() {
        if (!isEnabled) return

        destroyAds()
        // With the list now empty, 0 < 5 starts a fresh fetch, unless fetchFailCount has already
        // reached MAX_FETCH_FAIL.
        checkAdsBuffer()
    }
}
