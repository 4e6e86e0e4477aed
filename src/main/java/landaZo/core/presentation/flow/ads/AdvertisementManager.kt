/*
 * Declares what a screen asks of the ad layer: load the ad configuration for a post and its page,
 * show banner and interstitial ads from a chosen provider type, build a web banner view, and
 * report that a web ad loaded. Two LiveData streams report that the configuration loaded and a URL
 * to open.
 */
package landaZo.core.presentation.flow.ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.LiveData
import landaZo.common.ads.SPAdSize
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.model.AdTagComponent
import landaZo.core.domain.model.config.AdsWebViewData

internal interface AdvertisementManager {
    val adConfigLoadedLiveData: LiveData<Unit>

    val openUrlLiveData: LiveData<String>

    fun onDestroy()

    /**
     * Both the input and the result may be null, so callers must cope with getting no banner view.
     */
    fun createWebBannerView(info: AdsWebViewData?): WebView?

    fun loadConfiguration(postId: String, pageUrl: String)

    fun loadInterstitialAdIfNeed(
        activityContext: Context,
        postId: String,
        provider: AdProviderType,
        actionAfterShowingAd: () -> Unit
    )

    fun showBannerAd(
        activityContext: Context,
        parentLayout: ViewGroup,
        provider: AdProviderType,
        bannerSize: Array<SPAdSize>,
        componentTag: AdTagComponent,
        onAdLoaded: () -> Unit
    )

    fun showInterstitialAdIdNeed(
        activity: Activity,
        provider: AdProviderType,
        onInterstitialBecomeVisible: () -> Unit,
        actionAfterShowingAd: () -> Unit
    )

    fun webviewAdDidLoad()
}
