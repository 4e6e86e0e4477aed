/*
 * Renders a display ad's HTML markup in the web view found in the given layout, then returns that
 * same layout. DisplayAdViewFactory.createDisplayAdView creates instances.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.display.model.DisplayAd
import com.quatador.mobile.ads.sponsoredmoments.ui.component.SMDisplayAdWebView

class DisplayAdView(context: Context?) : View(context), DisplayAdViewFactory {
    companion object {
        private val TAG = PromotionView::class.java.simpleName
    }

    override fun bind(
        mainContainer: ViewGroup?,
        displayAd: DisplayAd?,
        displayAdLayout: View
    ): View {

        // Only the first content entry's markup is used. A null ad, offer or markup leaves the web
        // view unloaded.
        val markup: String? = displayAd?.offer?.content?.get(0)?.content?.markup

        val webView: SMDisplayAdWebView = displayAdLayout.findViewById(R.id.display_ad_webview)
        if (markup != null && webView != null) {
            try {
                webView.isVerticalScrollBarEnabled = false
                webView.isHorizontalScrollBarEnabled = false
                webView.settings.loadWithOverviewMode = true
                webView.settings.useWideViewPort = true
                // Null base and history URLs load the markup as inline HTML. Wide viewport
                // together with overview mode fits wide content to the view's width.
                webView.loadDataWithBaseURL(
                    null,
                    markup,
                    "text/html",
                    "utf-8",
                    null
                )
            } catch (e: Exception) {
            }
        }
        return displayAdLayout
    }
}
