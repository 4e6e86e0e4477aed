/*
 * Contracts between the comments SDK and a host that serves Google ads: SPGoogleAdsProvider loads
 * banners in the SPAdSize choices as well as interstitials, and reports each outcome through the
 * matching listener, with an error message and code on failure.
 */
package landaZo.common.ads

import android.app.Activity
import android.content.Context
import android.util.Size
import android.view.View

enum class SPAdSize {
    BANNER,
    LARGE_BANNER,
    MEDIUM_RECTANGLE
}

interface SPGoogleAdsBannerListener {
    fun onBannerLoaded(tag: String, adView: View, size: Size)

    fun onBannerFailedToLoad(errorMessage: String, code: Int)
}

interface SPGoogleAdsInterstitialListener {
    fun onInterstitialAdLoaded()

    fun onInterstitialAdFailedToLoad(errorMessage: String, code: Int)

    fun onAdShowedFullScreenContent()

    fun onAdFailedToShowFullScreenContent(errorMessage: String, code: Int)

    fun onAdDismissedFullScreenContent()
}

/**
 * The host's Google ads, which load and show the banner and interstitial ads of a conversation.
 */
interface SPGoogleAdsProvider {
    /**
     * onBannerLoaded reports a tag along with the loaded view and its size.
     */
    fun loadBannerAd(context: Context, tag: String, sizes: Array<SPAdSize>, postId: String, listener: SPGoogleAdsBannerListener)

    fun loadInterstitialAd(context: Context, tag: String, postId: String, listener: SPGoogleAdsInterstitialListener)

    fun hasInterstitialAd(): Boolean

    fun showInterstitialAd(activity: Activity)
}
