/*
 * Hosts a JavaScript-enabled WebView for sign-in pages and sends its events to a
 * WebViewClientListener. Callers call initWebViewClient before loading, which installs a
 * link-filtering client and a chrome client that share that listener. The chrome client signals
 * that a page has finished once progress reaches 100.
 */
package com.valsatec.article.ui.view.authwebview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

@SuppressLint("SetJavaScriptEnabled")
internal class AuthWebView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : WebView(context, attributeSet) {

    private var chromeClient: AuthWebChromeClient? = null

    init {
        val webSettings: WebSettings = settings
        // JavaScript is switched on at construction, before any client is installed, so it applies
        // to every page this view loads.
        webSettings.javaScriptEnabled = true
    }

    fun initWebViewClient(webViewClientListener: WebViewClientListener) {
        webViewClient = AuthWebViewClient(context = context, listener = webViewClientListener)
        chromeClient = AuthWebChromeClient(listener = webViewClientListener)
        webChromeClient = chromeClient
    }

    inner class AuthWebChromeClient(private val listener: WebViewClientListener): WebChromeClient()
    {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Reports the outer web view's progress, not the callback argument
            if (progress == 100){
                // url is the outer view's current URL and may be null.
                listener.onPageFinished(url)
                Log.d("AuthWebViewActivity", "Progress is 100")
            }
        }
    }
}
