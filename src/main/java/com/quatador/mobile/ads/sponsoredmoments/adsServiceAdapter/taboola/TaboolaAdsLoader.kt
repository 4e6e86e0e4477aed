package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola

import android.content.Context
import android.util.Log

import com.quatador.mobile.ads.sponsoredmoments.admeta.models.ArticleAdMeta
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.AdsServiceAdapter
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.status.TaboolaAdsServiceError
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.utils.TaboolaUtils
import com.quatador.mobile.ads.sponsoredmoments.models.Ad

/**
 * Loads the Taboola ads of one ad unit and reports them through the event listener. The Taboola ad
 * service is not part of this build (the Taboola SDK is a stand-in under stubs/ that serves no
 * recommendations), so every load takes the no-ad path: the listener gets onAdError.
 */
class TaboolaAdsLoader(
    context: Context,
    isClassic: Boolean,
    isNative: Boolean,
    isClassicStream: Boolean,
    sourceType: String?,
    pageUrl: String?,
    pageType: String?,
    mode: String?,
    borderStyle: TaboolaUtils.TaboolaBorderStyle?,
    val adNetworkAdPath: String,
    queueName: String?,
    numOfAds: Int,
    adSize: Pair<Int, Int>?,
    extraProperties: HashMap<String, String>?,
    articleAdMeta: ArticleAdMeta?,
    private val eventListener: TaboolaEventListener
) : AdsServiceAdapter {

    companion object {
        val TAG: String = TaboolaAdsLoader::class.java.simpleName
    }

    /**
     * What the fetcher hears from a Taboola load: an ad, a stream ad at a position, the first ad of
     * a stream, or an error.
     */
    interface TaboolaEventListener : AdsServiceAdapter.AdsServiceEventListener {
        fun onAdLoadedForPosition(position: Int, ad: Ad)

        fun onInitialAdFetched(adUnit: String)
    }

    override fun loadAd(): Ad? {
        Log.d(TAG, "No Taboola ad service in this build for $adNetworkAdPath")
        doAdErrorCallback(
            TaboolaAdsServiceError.TaboolaErrorType.TABOOLA_API_EMPTY_RESPONSE_ERROR,
            "No Taboola ad for $adNetworkAdPath"
        )
        return null
    }

    override fun doAdLoadedCallback() {
        // No load ever yields an ad here, so there is nothing to report as loaded.
    }

    override fun doAdErrorCallback(errorType: AdsServiceAdapter.AdsServiceErrorType, message: String) {
        eventListener.onAdError(errorType, message)
    }
}
