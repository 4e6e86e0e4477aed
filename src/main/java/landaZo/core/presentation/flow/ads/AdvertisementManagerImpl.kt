/*
 * Coordinates ads for one post. loadConfiguration stores the post id and, on a successful
 * response, the ad config, the monetization flag and the web banner and Pubmatic configs, then
 * signals observers through adConfigLoadedLiveData. Later calls to load or show DFP interstitials
 * and banners read that state and delegate to the SDK manager's Google ads provider, reporting
 * loading, success and failure to SpotAdsManager. A WebView banner built from the stored web
 * config takes its height from the last loaded banner and forwards clicked links through
 * openUrlLiveData. loadConfiguration must run first, because postId is lateinit and the ad paths
 * depend on the state it sets.
 */
package landaZo.core.presentation.flow.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import landaZo.common.ads.SPAdSize
import landaZo.common.ads.SPGoogleAdsBannerListener
import landaZo.common.ads.SPGoogleAdsInterstitialListener
import landaZo.core.R
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.appenum.AdType
import landaZo.core.domain.appenum.AdVendorName
import landaZo.core.domain.model.AdConfig
import landaZo.core.domain.model.AdTagComponent
import landaZo.core.domain.model.config.AdsWebViewConfig
import landaZo.core.domain.model.config.AdsWebViewData
import landaZo.core.domain.model.config.PubmaticConfig
import landaZo.core.inerfaces.SpotAdsManager
import landaZo.core.utils.convertDpToPx
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

/**
 * Holds per-post ad state in mutable fields, so one instance serves the post most recently passed
 * to loadConfiguration.
 */
internal class AdvertisementManagerImpl @Inject constructor(
    private val adsManager: SpotAdsManager,
    private val appContext: Context,
    private val landaZoSdkManager: LandaZoSdkManager
) : AdvertisementManager {
    /**
     * Set only by loadConfiguration; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var postId: String
    private val _openUrlLiveData = MutableLiveData<String>()
    private val _adConfigLoadedLiveData = MutableLiveData<Unit>()
    /**
     * Height from the most recent banner load's Size; createWebBannerView treats it as dp when
     * sizing the web banner.
     */
    private var adViewHeight: Int? = null
    private var adConfig: AdConfig? = null
    private var preConversationBannerConfig: AdsWebViewConfig? = null
    private var pubmaticConfig: PubmaticConfig? = null
    /**
     * Stays false until a successful config response reports isMonetized as true; it gates banner
     * loading and interstitial loading and showing.
     */
    private var monetized = false

    override val adConfigLoadedLiveData: LiveData<Unit> = _adConfigLoadedLiveData
    override val openUrlLiveData: LiveData<String> = _openUrlLiveData

    override fun onDestroy() = Unit

    /**
     * Uses the first config tag whose component is "sdk_interstitial"; it does nothing when there
     * is no config, no such tag, or an empty code, and the provider call is skipped when no Google
     * ads provider exists.
     */
    private fun loadInterstitialAd(postId: String, actionAfterShowingAd: () -> Unit) {
        adConfig?.let { config ->
            config.tags?.find { it.component == "sdk_interstitial" }?.code?.let { tag ->
                if (tag.isNotEmpty()) {
                    trackEngineLoading(postId)
                    landaZoSdkManager.googleAdsProvider?.loadInterstitialAd(
                        appContext,
                        tag,
                        postId,
                        object : SPGoogleAdsInterstitialListener {

                            override fun onInterstitialAdLoaded() {
                                adsManager.trackEngineInitialized(
                                    postId,
                                    null,
                                    AdType.INTERSTITIAL,
                                    AdVendorName.DFP
                                )
                            }

                            override fun onInterstitialAdFailedToLoad(
                                errorMessage: String,
                                code: Int
                            ) {
                                OWLogger.log(OWLogLevel.ERROR, "onAdFailedToLoad: $errorMessage")
                                adsManager.trackEngineInitializeError(
                                    postId,
                                    code
                                )
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Records with SpotAdsManager that this post's interstitial was
                                // shown.
                                adsManager.markAsShownInterstitialForConversation(postId)
                            }

                            override fun onAdFailedToShowFullScreenContent(
                                errorMessage: String,
                                code: Int
                            ) {
                                OWLogger.log(
                                    OWLogLevel.ERROR,
                                    "FailedToShowFullScreenContent: $errorMessage"
                                )
                                // Runs the continuation so the caller's flow still proceeds when
                                // the loaded ad cannot be displayed.
                                actionAfterShowingAd()
                            }

                            override fun onAdDismissedFullScreenContent() {
                                // The caller's continuation runs on dismissal or a show failure.
                                // The load failure callback does not invoke it.
                                actionAfterShowingAd()
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Unlike the interstitial path, this reads the stored postId, so loadConfiguration must have
     * run.
     */
    private fun loadBannerAd(
        parentLayout: ViewGroup,
        bannerSize: Array<SPAdSize>,
        componentTag: AdTagComponent,
        onAdLoaded: () -> Unit
    ) {
        adConfig?.getBannerTag(componentTag)?.let { tag ->
            if (tag.isNotEmpty()) {
                trackEngineLoading(postId)
                // Old ad views are cleared before the request, so if the load fails the layout is
                // left empty.
                parentLayout.removeAllViews()
                landaZoSdkManager.googleAdsProvider?.loadBannerAd(
                    appContext,
                    tag,
                    bannerSize,
                    postId,
                    object : SPGoogleAdsBannerListener {
                        override fun onBannerFailedToLoad(errorMessage: String, code: Int) {
                            OWLogger.log(OWLogLevel.ERROR, "Load banner failed: $errorMessage")
                            adsManager.trackEngineInitializeError(postId, code)
                        }

                        override fun onBannerLoaded(tag: String, adView: View, size: Size) {
                            // Kept for createWebBannerView, which sizes later web banners to
                            // match.
                            adViewHeight = size.height
                            parentLayout.visibility = View.VISIBLE
                            parentLayout.addView(adView)
                            // The caller hears of the load after the view is attached and before
                            // the success is tracked.
                            onAdLoaded()
                            adsManager.trackEngineInitialized(
                                postId,
                                size,
                                AdType.BANNER,
                                AdVendorName.DFP
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * When the provider reports a ready interstitial, the visibility callback fires before
     * showing, and the continuation comes later from the listener set at load time. Otherwise,
     * including when there is no provider, the continuation runs at once.
     */
    private fun showInterstitialAd(
        activity: Activity,
        onInterstitialBecomeVisible: () -> Unit,
        actionAfterShowingAd: () -> Unit
    ) {
        if (landaZoSdkManager.googleAdsProvider?.hasInterstitialAd() == true) {
            onInterstitialBecomeVisible()
            landaZoSdkManager.googleAdsProvider?.showInterstitialAd(activity)
        } else {
            actionAfterShowingAd()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun createWebBannerView(info: AdsWebViewData?): WebView? {
        // Returns null until a successful config has supplied a web banner config and the caller
        // passes data.
        if (preConversationBannerConfig == null || info == null) return null
        val webView = WebView(appContext)
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        // For example, after a banner reports height 250, the dimen height is replaced by
        // convertDpToPx of 250; with no prior banner, the dimen value is used.
        var height = appContext.resources.getDimensionPixelSize(R.dimen.landazo_core_banner_ads_height)
        adViewHeight?.let { adsHeight ->
            height = convertDpToPx(appContext, adsHeight)
        }

        webView.layoutParams = FrameLayout.LayoutParams(
            appContext.resources.getDimensionPixelSize(R.dimen.landazo_core_banner_ads_width),
            height,
            Gravity.CENTER
        )
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Fires for any resource error the WebView reports and tracks it against the
                // stored postId.
                adsManager.trackEngineInitializeError(postId, "Some error inside ads WebView")
            }

            // Returning true keeps the WebView from navigating itself; the URL is posted so
            // observers can open it elsewhere.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                _openUrlLiveData.postValue(url)
                return true
            }
        }
        webView.settings.javaScriptEnabled = true
        trackEngineLoading(postId)
        // A URL takes precedence over HTML. If both are null, loading is still tracked and an
        // empty WebView is returned.
        if (info.url != null) {
            webView.loadUrl(info.url!!)
        } else if (info.html != null) {
            webView.loadData(info.html!!, "text/html; charset=utf-8", "UTF-8")
        }
        return webView
    }

    override fun loadConfiguration(
        postId: String,
        pageUrl: String
    ) {
        // Stored before the request so the banner, web view and tracking calls use this post's id.
        this.postId = postId
        adsManager.getAdsConfig(postId, pageUrl) { response, isMonetized, svConfig, ppConfig ->
            if (response is LandaZoResponse.Success) {
                adConfig = response.data
                // A null isMonetized counts as not monetized.
                monetized = isMonetized == true
                preConversationBannerConfig = svConfig
                pubmaticConfig = ppConfig
                _adConfigLoadedLiveData.postValue(Unit)
            }
        }
    }

    override fun loadInterstitialAdIfNeed(
        activityContext: Context,
        postId: String,
        provider: AdProviderType,
        actionAfterShowingAd: () -> Unit
    ) {
        // Only the DFP provider loads an interstitial; other providers and unmonetized posts do
        // nothing, and actionAfterShowingAd is not invoked here.
        if (monetized) {
            when (provider) {
                AdProviderType.DFP -> loadInterstitialAd(postId, actionAfterShowingAd)
                else -> Unit
            }
        }
    }

    override fun showBannerAd(
        activityContext: Context,
        parentLayout: ViewGroup,
        provider: AdProviderType,
        bannerSize: Array<SPAdSize>,
        componentTag: AdTagComponent,
        onAdLoaded: () -> Unit
    ) {
        // Unmonetized posts leave parentLayout untouched and never call onAdLoaded.
        if (!monetized) return

        when(provider) {
            AdProviderType.DFP -> loadBannerAd(parentLayout, bannerSize, componentTag, onAdLoaded)
            else -> Unit
        }
    }

    /**
     * The continuation runs immediately unless the post is monetized, the provider is DFP and an
     * interstitial is ready to show.
     */
    override fun showInterstitialAdIdNeed(
        activity: Activity,
        provider: AdProviderType,
        onInterstitialBecomeVisible: () -> Unit,
        actionAfterShowingAd: () -> Unit
    ) {
        if (monetized) {
            when (provider) {
                AdProviderType.DFP -> showInterstitialAd(
                    activity,
                    onInterstitialBecomeVisible,
                    actionAfterShowingAd
                )
                else -> actionAfterShowingAd()
            }
        } else actionAfterShowingAd()
    }

    /**
     * Reports the web video ad as initialized with no size, against the stored postId.
     */
    override fun webviewAdDidLoad() {
        adsManager.trackEngineInitialized(postId, null, AdType.VIDEO, AdVendorName.ANIVIEW)
    }

    /**
     * Each ad load reports these two events in this order before the request starts.
     */
    private fun trackEngineLoading(postId: String) {
        adsManager.trackEngineMonetizationLoaded(postId)
        adsManager.trackEngineWillInitialize(postId)
    }
}
