/*
 * Decides which links stay inside the sign-in WebView and forwards resource-load events to an
 * optional listener. Only HTTPS links whose host ends with one of the two domain suffixes load in
 * place, after the listener is told of the click. Any other link, or a null request, is sent to
 * the system as a view intent and is not loaded in the WebView.
 */
package com.valsatec.article.ui.view.authwebview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import io.embrace.android.embracesdk.WebViewClientSwazzledHooks

internal class AuthWebViewClient(val context: Context, private val listener: WebViewClientListener?) : WebViewClient() {
    companion object {
        const val OATH_DOMAIN = ".quatador.com"
        const val YAHOO_DOMAIN = ".yahoo.com"
        const val HTTPS_SCHEME = "https"
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        listener?.onLoadResource()
    }

    override fun shouldOverrideUrlLoading(view: WebView?,
                                          request: WebResourceRequest?): Boolean {
        // Non-Yahoo/Oath or non-HTTPS links open externally
        if (request == null || !request.isYahooOrOathHttps()) {
            val viewIntent = Intent(Intent.ACTION_VIEW, request?.url)
            try {
                context.startActivity(viewIntent)
            } catch (e: ActivityNotFoundException) {
                // No installed app can open this link; keep it out of the WebView.
            }
            // Returning true stops the WebView from loading the URL itself.
            return true
        } else {
            listener?.onUrlClicked(request.url.host,request.url)
            // Returning false lets the WebView load the page normally.
            return false
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon)
        super.onPageStarted(view, url, favicon)
    }

    private fun WebResourceRequest.isYahooOrOathHttps(): Boolean =
            url?.toString()?.isYahooOrOathDomain() ?: false && url?.scheme == HTTPS_SCHEME
}
