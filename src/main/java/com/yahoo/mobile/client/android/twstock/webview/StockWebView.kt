/*
 * A WebView that configures its own settings and, when its Context is a LifecycleOwner, ties
 * pause, resume and destroy to that lifecycle through lifecycleObserver. loadUrlWithCookies writes
 * account cookies into the shared CookieManager before loading a page, and clearCookies wipes that
 * same store.
 */
package com.yahoo.mobile.client.android.twstock.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.share.logging.Log

@SuppressLint("SetJavaScriptEnabled")
class StockWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Public so a host whose Context is not a LifecycleOwner can register it on another lifecycle.
     * It must stay declared above init, because property initializers and init run in order and
     * init adds it.
     */
    val lifecycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            // The no-argument call resolves to WebView.onPause of the enclosing view, not to this
            // observer's method.
            onPause()
            Log.d(TAG, "WebView onPause")
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            onResume()
            Log.d(TAG, "WebView onResume")
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // Loading stops before destroy, and the observer then removes itself so the destroyed
            // view gets no further callbacks.
            stopLoading()
            destroy()
            (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
            Log.d(TAG, "WebView onDestroy")
            super.onDestroy(owner)
        }
    }

    init {
        setBackgroundColor(context.getStyledAttrs()
            .getColor(R.attr.ysBackgroundLevel1))
        settings.run {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportMultipleWindows(true)
            // Keeps the system default string and appends the app's own agent after "; ".
            userAgentString = "$userAgentString; ${EnvironmentUtils.userAgent}"
        }

        (context as? LifecycleOwner)?.lifecycle?.addObserver(lifecycleObserver)
    }

    fun loadUrlWithCookies(url: String) {
        Log.d(TAG, "WebView loadUrlWithCookies: $url")
        Log.d(TAG, "WebView user-agent: ${settings.userAgentString}")
        CookieManager.getInstance().run {
            setAcceptCookie(true)
            try {
                // Cookies are written before loadUrl so the first request already carries them. If
                // anything throws, the page still loads, possibly with only some cookies set.
                for (cookie in AccountHelper.getCookiesForWebView(url)) {
                    setCookie(cookie.domain, cookie.toString())
                }
                loadUrl(url)
            } catch (e: Exception) {
                Log.e(TAG, "Setup cookie failed $e")
                loadUrl(url)
            }
        }
    }

    companion object {
        private val TAG = StockWebView::class.java.simpleName

        fun clearCookies() {
            CookieManager.getInstance().run {
                removeAllCookies(null)
                removeSessionCookies(null)
            }
        }
    }
}
