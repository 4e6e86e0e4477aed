package com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.component

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows the page of the "url" extra in a WebView, as MiscUtilsKt.launchNativeAdWebView starts it.
 */
class SMNativeAdWebView : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
