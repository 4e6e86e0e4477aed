/*
 * Binds a GAM edge-to-edge ad into a supplied layout by setting up the WebView inside it, loading
 * a bundled HTML page from app assets, and handing control to that page's JavaScript. bind sizes
 * the WebView from the GAM ad view. It installs a client that serves asset URLs locally and sends
 * http(s) links to an external app, and it exposes this object to the page as "AndroidWebView".
 * The page then calls the @JavascriptInterface methods to show, hide or resize the ad and to
 * report timings. bind must run first, because it sets adLayout, webView and the two time
 * baselines that those callbacks read.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.view

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat

import com.google.android.gms.ads.MobileAds
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd
import com.quatador.mobile.ads.sponsoredmoments.models.gam.SMGAMEdgeToEdgeAd
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacementOptions
import com.quatador.mobile.ads.sponsoredmoments.ui.component.SMDisplayAdWebView
import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.share.util.UiThreadUtils

class SMGAMEdgeToEdgeAdView(context: Context?, private val smAdPlacementOptions: SMAdPlacementOptions) : View(context), SMAdViewFactory {

    /**
     * Found in the layout during bind and cleared when its render process dies; after that the
     * JavaScript callbacks find null and change nothing.
     */
    private var webView: SMDisplayAdWebView? = null
    /**
     * The layout passed to bind, whose visibility showAd, hideAd and a render-process crash
     * toggle.
     */
    private var adLayout: View? = null
    /**
     * Per-instance baselines, so overlapping ads keep their own.
     */
    @Volatile
    private var pageLoadStartTime = 0L
    @Volatile
    private var bindStartTime = 0L

    @SuppressLint("SetJavaScriptEnabled")
    override fun bind(
        mainContainer: ViewGroup?,
        smAd: SMAd?,
        displayAdLayout: View
    ): View {
        // This start time belongs to this instance and sets the baseline for logGamE2EBindTime.
        bindStartTime = System.currentTimeMillis()
        // Throws if smAd is null or not an SMGAMEdgeToEdgeAd, before any view is touched.
        val gamEdgeToEdgeAd = smAd as SMGAMEdgeToEdgeAd
        val edgeToEdgeAdConfig = gamEdgeToEdgeAd.adConfig
        adLayout = displayAdLayout
        // Without an ad config no WebView is set up, but the label tap listener below is still
        // attached.
        if (edgeToEdgeAdConfig != null) {
            val webViewContainer = displayAdLayout.findViewById<FrameLayout>(R.id.display_ad_container)
            if (webViewContainer != null) {
                try {
                    // Maps the /assets/ path on the default asset-loader host to the app's assets
                    // folder, which is where the page loaded at the end of this block comes from.
                    val webViewAssetLoader = WebViewAssetLoader.Builder()
                        .addPathHandler(
                            "/assets/",
                            WebViewAssetLoader.AssetsPathHandler(context)
                        )
                        .build()

                    webView = webViewContainer.findViewById(R.id.display_ad_webview)
                    webView?.run {
                        this.isVerticalFadingEdgeEnabled = false
                        this.isHorizontalScrollBarEnabled = false
                        // Setting this to true zooms the page out so it fits no larger than the screen
                        this.settings.loadWithOverviewMode = true
                        this.settings.loadsImagesAutomatically = true
                        this.settings.useWideViewPort = true
                        this.settings.builtInZoomControls = false
                        this.settings.displayZoomControls = false
                        this.settings.mediaPlaybackRequiresUserGesture = false // allow auto play on video
                        this.settings.javaScriptEnabled = true
                        this.settings.domStorageEnabled = true
                        this.setBackgroundColor(
                            ContextCompat.getColor(
                                this@SMGAMEdgeToEdgeAdView.context,
                                R.color.sm_transparent_background
                            )
                        )

                        // A scale of 1 percent starts the page fully zoomed out, so together with
                        // overview mode and wide viewport it fits the view.
                        this.setInitialScale(1)

                        // Size the webview like the GAM ad view, falling back to 300x250.
                        val gamAdViewAdSize = gamEdgeToEdgeAd.gamAd.gamAdView?.adSize
                        val adWidth = gamAdViewAdSize?.width
                        val adHeight = gamAdViewAdSize?.height
                        if (adWidth != null && adHeight != null) {
                            // setWebViewSize posts its change to the UI thread, so the new layout
                            // params apply after this block finishes. It converts dp to pixels;
                            // for example, 300x250 at density 2.0 gives 600x500.
                            setWebViewSize(adWidth, adHeight)
                        } else {
                            setWebViewSize(300, 250)
                        }

                        this.webViewClient = object : WebViewClientCompat() {
                            override fun onReceivedError(
                                view: WebView,
                                request: WebResourceRequest,
                                error: WebResourceErrorCompat
                            ) {
                                Log.e(logTag, "WebView onReceivedError: ${error.description}")
                                super.onReceivedError(view, request, error)
                            }

                            override fun onRenderProcessGone(
                                view: WebView,
                                detail: RenderProcessGoneDetail
                            ): Boolean {
                                // Removing and destroying the crashed view and hiding the layout
                                // leaves the slot empty instead of showing a dead WebView.
                                Log.e(logTag, "WebView stop rendering")
                                (view.parent as? ViewGroup)?.removeView(view)
                                view.destroy()
                                // Only clears the field if it still points at the crashed view, so
                                // a later WebView assigned by bind is kept.
                                if (webView === view) webView = null
                                adLayout?.visibility = GONE
                                // Returning true tells WebView the app handled the crash, so the
                                // app process is not killed with the renderer.
                                return true
                            }

                            override fun shouldInterceptRequest(
                                view: WebView,
                                request: WebResourceRequest
                            ): WebResourceResponse? {
                                // Returns null for any URL outside the asset loader's path, which
                                // lets WebView fetch it from the network as usual.
                                return webViewAssetLoader.shouldInterceptRequest(request.url)
                            }

                            override fun shouldOverrideUrlLoading(
                                view: WebView,
                                request: WebResourceRequest
                            ): Boolean {
                                // Every branch returns true, so the WebView never navigates away
                                // from the ad page itself. http(s) links are offered to an
                                // external app, and anything else is only logged.
                                if (request.url != null) {
                                    val uri = request.url
                                    if (uri.toString().startsWith("http://") || uri.toString()
                                            .startsWith("https://")
                                    ) {
                                        // the URL open in external browser
                                        try {
                                            view.context.startActivity(
                                                Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse(request.url.toString())
                                                )
                                            )
                                            return true
                                        } catch (ex: ActivityNotFoundException) {
                                            Log.e(
                                                logTag,
                                                "Fail to find app to open the url, " + ex.message
                                            )
                                            return true
                                        } catch (ex: Exception) {
                                            Log.e(
                                                logTag,
                                                "Error while trying to start the landing page activity, " + ex.message
                                            )
                                            return true
                                        }
                                    }
                                }

                                Log.w(logTag, "Bad landing page URL: ${request.url}")
                                // Do not load the URL inside the webview
                                return true
                            }
                        }
                        // The page reaches the config object under the name "Android" and this
                        // view's annotated methods under "AndroidWebView".
                        this.addJavascriptInterface(
                            JavaScriptInterface(this@SMGAMEdgeToEdgeAdView.context, edgeToEdgeAdConfig),
                            "Android"
                        )
                        this.addJavascriptInterface(
                            this@SMGAMEdgeToEdgeAdView,
                            "AndroidWebView"
                        )

                        val cookieManager: CookieManager = CookieManager.getInstance()
                        cookieManager.setAcceptThirdPartyCookies(this, true)

                        MobileAds.registerWebView(this)

                        // INVISIBLE keeps the label's space while the ad loads; showAd later makes
                        // it VISIBLE. When the label is disabled it stays GONE in both places.
                        displayAdLayout.findViewById<TextView?>(R.id.display_ad_type)?.visibility =
                            if (smAdPlacementOptions.enableGAMAdLabel) View.INVISIBLE else View.GONE
                        // Baseline for logWebPageLoadTime. It belongs to this instance and must
                        // be set before loadUrl.
                        pageLoadStartTime = System.currentTimeMillis()
                        // This URL is served by the asset loader from
                        // assets/gam-custom-size-ad-webview.html.
                        this.loadUrl("https://appassets.androidplatform.net/assets/gam-custom-size-ad-webview.html")
                    }
                } catch (error: Exception) {
                    // Any setup failure hides the whole layout, but the layout is still returned
                    // and the label listener is still attached.
                    Log.e(logTag, "Error on attach GAM display ad view: $error")
                    displayAdLayout.visibility = GONE
                }
            }
        }

        // Attached whether or not WebView setup ran, so the label stays tappable.
        val adTypeView = displayAdLayout.findViewById<TextView>(R.id.display_ad_type)
        adTypeView?.setOnClickListener {
            onInfoIconTapped(smAd, it)
        }

        return displayAdLayout
    }

    /**
     * Called by the page's JavaScript once the ad is ready. It hops to the UI thread because
     * bridge calls arrive on a background thread.
     */
    @JavascriptInterface
    fun showAd() {
        UiThreadUtils.runOnUiThread {
            adLayout?.findViewById<TextView?>(R.id.display_ad_type)?.visibility =
                if (smAdPlacementOptions.enableGAMAdLabel) View.VISIBLE else View.GONE

            webView?.visibility = VISIBLE
            adLayout?.visibility = VISIBLE
        }
    }

    @JavascriptInterface
    fun hideAd() {
        UiThreadUtils.runOnUiThread {
            webView?.visibility = GONE
            adLayout?.visibility = GONE
        }
    }

    /**
     * Also exposed to the page so it can resize the WebView to the creative. Width and height are
     * in dp and are scaled by screen density before being applied.
     */
    @JavascriptInterface
    fun setWebViewSize(width: Int, height: Int) {
        UiThreadUtils.runOnUiThread {
            webView?.layoutParams = FrameLayout.LayoutParams(
                (width * resources.displayMetrics.density).toInt(),
                (height * resources.displayMetrics.density).toInt(),
            )
        }
    }

    @JavascriptInterface
    fun logGamE2ERenderTime(time: String, adUnitString: String) {
        // The page's value is forwarded unchanged; only the web-page-load and bind timings are
        // adjusted against a native baseline.
        val props: HashMap<String, String> = HashMap()
        props["time"] = time
        props["adUnitString"] = adUnitString
        GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_E2E_AD_RENDER_TIME, props)
    }

    @JavascriptInterface
    fun logGamE2EResponseTime(time: String, adUnitString: String) {
        val props: HashMap<String, String> = HashMap()
        props["time"] = time
        props["adUnitString"] = adUnitString
        GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_E2E_AD_RESPONSE_TIME, props)
    }

    @JavascriptInterface
    fun logWebPageLoadTime(time: String, adUnitString: String) {
        // The page reports an absolute epoch-millisecond timestamp, and the elapsed time is taken
        // from the baseline set just before loadUrl. For example, a baseline of 1000 and a time of
        // "1450" log 450. A non-numeric string throws NumberFormatException.
        val loadTime = (time.toLong() - pageLoadStartTime)
        val props: HashMap<String, String> = HashMap()
        props["time"] = loadTime.toString()
        props["adUnitString"] = adUnitString
        GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_E2E_WEB_PAGE_LOAD_TIME, props)
        Log.i(logTag, "Web Page Load Time:  $loadTime")
    }

    @JavascriptInterface
    fun logGamE2EPageLoadTime(time: String, adUnitString: String) {
        val props: HashMap<String, String> = HashMap()
        props["time"] = time
        props["adUnitString"] = adUnitString
        GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_E2E_AD_PAGE_LOAD_TIME, props)
    }

    @JavascriptInterface
    fun logGamE2EBindTime(time: String, adUnitString: String) {
        val props: HashMap<String, String> = HashMap()
        // Measured from the start of bind, not from page load, so it includes WebView setup; a
        // non-numeric time throws NumberFormatException.
        props["time"] = (time.toLong() - bindStartTime).toString()
        props["adUnitString"] = adUnitString
        GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_E2E_AD_BIND_TIME, props)
    }

    companion object {
        val logTag: String = SMGAMEdgeToEdgeAdView::class.java.simpleName

        /**
         * The cast assumes the same ad type that bind required and throws for any other.
         */
        private fun onInfoIconTapped(ad: SMAd?, v: View) {
            TrackingUtil.logSponsorsMomentAdEvent(
                TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED,
                Config.EventTrigger.TAP,
                null
            )
            (ad as SMGAMEdgeToEdgeAd).notifyAdIconClicked()
        }
    }
}
