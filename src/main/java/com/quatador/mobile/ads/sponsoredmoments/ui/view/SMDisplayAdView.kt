/*
 * Renders an SMDisplayAd by loading its markup into the SMDisplayAdWebView found inside a supplied
 * layout. bind casts the ad, sets the web view's scroll bars, viewport and file and content
 * access, then passes markup, width and height to loadDisplayAd; every path returns the same
 * layout it was given.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.view

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd
import com.quatador.mobile.ads.sponsoredmoments.models.SMDisplayAd
import com.quatador.mobile.ads.sponsoredmoments.ui.component.SMDisplayAdWebView

open class SMDisplayAdView(context: Context?) : View(context), SMAdViewFactory {

    companion object {
        private val LOG_TAG: String = SMDisplayAdView::class.java.simpleName
    }

    /**
     * A non-display ad, null markup, no view with id display_ad_webview, or a null width or height
     * each skip loading without error and still return displayAdLayout.
     */
    override fun bind(mainContainer: ViewGroup?, smAd: SMAd?, displayAdLayout: View): View {
        val displayAd = smAd as? SMDisplayAd
        val adContentMarkup = displayAd?.getAdContentMarkup()
        val displayAdWebView: SMDisplayAdWebView? = displayAdLayout.findViewById(R.id.display_ad_webview)
        adContentMarkup?.let { text ->
            try {
                displayAdWebView?.let { webView ->
                    webView.isVerticalScrollBarEnabled = false
                    webView.isHorizontalScrollBarEnabled = false
                    webView.settings.loadWithOverviewMode = true
                    webView.settings.useWideViewPort = true
                    webView.settings.allowFileAccess = false
                    webView.settings.allowContentAccess = false
                    if ((smAd as? SMDisplayAd)?.mWidth != null && (smAd as? SMDisplayAd)?.mHeight != null) {
                        (smAd as? SMDisplayAd)?.mWidth?.let { mWidth ->
                            (smAd as? SMDisplayAd)?.mHeight?.let { mHeight ->
                                webView.loadDisplayAd(text, mWidth, mHeight)
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // Failures while configuring or loading are only logged, so the caller receives
                // the layout even when the ad did not load.
                Log.e(LOG_TAG, "Error loading display ad data: " + ex.localizedMessage)
            }
        }
        return displayAdLayout
    }

}
