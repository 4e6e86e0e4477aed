/*
 * Gives out increasing ad positions to pager pages and passes each new index to the fetcher, so
 * the fetcher can top up its buffer; destroy drops the fetched ads and restarts the count.
 */
package com.yahoo.mobile.client.android.twstock.ads

import androidx.lifecycle.LiveData
import com.flurry.android.internal.YahooNativeAdUnit

class PagerBottomAdsManager(val ymadFetcher: YmadFetcher) {

    interface Provider {
        val adsManager: PagerBottomAdsManager
    }

    /**
     * Starts at -1 so that the first requestNextAdIndex call returns 0.
     */
    var currentAdIndex = -1

    fun destroy() {
        ymadFetcher.destroyAds()
        currentAdIndex = -1
    }

    val adUnitList: LiveData<List<YahooNativeAdUnit>>
        get() = ymadFetcher.adUnitList

    fun requestNextAdIndex(): Int {
        ++currentAdIndex
        ymadFetcher.checkAdsBuffer(currentAdIndex)
        return currentAdIndex
    }
}
