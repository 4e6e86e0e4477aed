/*
 * Provides WebView cookie helpers built on the process-wide CookieManager. One helper wipes all
 * stored cookies. The other copies the account's cookies for a URL into the manager and then loads
 * that URL.
 */
package com.yahoo.mobile.client.android.twstock.util

import android.webkit.CookieManager
import android.webkit.WebView
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.share.logging.Log

@StabilityInferred(parameters = 1)
object WebViewUtils {
    val TAG: String = WebViewUtils::class.java.simpleName

    fun clearCookies() {
        val cookieManager = CookieManager.getInstance()
        // Passing null means no completion callback, so callers are not told when removal
        // finishes.
        cookieManager.removeAllCookies(null)
        cookieManager.removeSessionCookies(null)
    }

    fun WebView.loadUrlWithCookies(url: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        try {
            // Cookies are set before loadUrl so the first request can carry them, each keyed by
            // its own domain.
            AccountHelper.getCookiesForWebView(url).forEach { cookie ->
                cookieManager.setCookie(cookie.domain, cookie.toString())
            }
            loadUrl(url)
        } catch (cause: Exception) {
            // A failure while fetching or setting cookies is logged and the page still loads,
            // possibly without some cookies.
            Log.e(TAG, "Setup cookie failed $cause")
            loadUrl(url)
        }
    }
}
