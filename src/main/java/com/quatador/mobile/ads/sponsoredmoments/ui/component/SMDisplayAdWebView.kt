/*
 * Renders ad HTML markup in a WebView at a size given in dp. Setup runs in init, except in the
 * layout editor. It enables JavaScript, zoom and cookies, and turns on geolocation only when both
 * location permissions are held. loadDisplayAd adds a zero-margin body tag unless the markup
 * already has that exact tag. It then applies the size through UI thread utilities and loads the
 * HTML with no base URL.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.yahoo.mobile.client.share.util.UiThreadUtils

class SMDisplayAdWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Set only in configureWebView, and only when fine and coarse location are both granted at
     * that moment.
     */
    protected var mLocationPermissionGranted = false

    init {
        // The editor preview skips setup, since it can lack a real context for permissions and
        // cookies.
        if (!isInEditMode) {
            configureWebView(context)
        }
    }

    /**
     * Configures webview.
     */
    @SuppressLint("SetJavaScriptEnabled", "NewApi")
    private fun configureWebView(context: Context) {
        val settings = settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        CookieManager.getInstance().setAcceptCookie(true)
        // Both permission checks must pass; either one alone leaves geolocation off.
        if (context.checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            context.checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mLocationPermissionGranted = true
            settings.setGeolocationEnabled(true)
        }
        isVerticalScrollBarEnabled = true
        isHorizontalScrollBarEnabled = true
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        settings.setNeedInitialFocus(false)
        settings.allowFileAccess = false
        settings.allowContentAccess = false
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportMultipleWindows(false)
        settings.loadsImagesAutomatically = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.defaultFontSize = 16
        settings.defaultFixedFontSize = 13
        settings.saveFormData = true
    }

    private fun applyAdSize(width: Int, height: Int) {
         // Converts dp to pixels. For example, a 320x50 ad at density 2.0 becomes 640x100 pixels.
         layoutParams = FrameLayout.LayoutParams(
            (width * resources.displayMetrics.density).toInt(),
            (height * resources.displayMetrics.density).toInt()
        )
    }

    fun loadDisplayAd(markup: String, width: Int, height: Int) {
        // The check matches this exact string, so a body tag written any other way still gets the
        // prefix.
        val placeHolderHtml = if (!markup.contains("<body style='margin: 0; padding: 0'>")) {
            "<body style='margin: 0; padding: 0'>$markup"
        } else {
            markup
        }
        // Only the size change goes through the UI thread helper; the load call below runs on the
        // calling thread.
        UiThreadUtils.runOnUiThread(Runnable { applyAdSize(width, height) })
        // A null base URL and the utf-8 encoding are passed to loadDataWithBaseURL along with the
        // markup.
        loadDataWithBaseURL(null, placeHolderHtml, "text/html", "utf-8", null);
    }
}
