/*
 * Shows an article page in a JavaScript-enabled WebView, keeps a font-size script applied and
 * reads the active article's id from the page. attachCookiesAndLoadUrl sets account cookies, hands
 * the view to OathAnalytics.trackWebView, and loads the URL on the main thread only when that
 * callback reports status 0. initWebViewClient makes every finished page get the font script
 * again.
 */
package com.valsatec.article.ui.mweb

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebView
import com.quatador.mobile.analytics.OathAnalytics
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.enums.FontSize
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

@SuppressLint("SetJavaScriptEnabled")
internal class ArticleMwebWebView(
    context: Context, attributeSet: AttributeSet? = null
) : WebView(context, attributeSet) {
    companion object {
        internal val TAG: String = ArticleMwebWebView::class.java.simpleName
    }

    val cookieManager = CookieManagerHelper()
    /**
     * Setting this restyles the current page at once by re-running the script, and the same value
     * is reapplied whenever a page finishes loading.
     */
    var fontSize: FontSize = FontSize.NORMAL
        set(value) {
            field = value
            injectJsScript()
        }

    init {
        settings.javaScriptEnabled = true
    }

    private fun injectJsScript() {
        evaluateJavascript(fontSize.jsScript, null)
    }

    suspend fun attachCookiesAndLoadUrl(url: String) {
        // Uses an empty list when no provider is registered or it yields nothing.
        val host = ArticleUIController.cookieProvider?.get()?.getCookies() ?: emptyList()
        cookieManager.setAccountCookies(url, host)
        // The URL is loaded only from this callback, never directly here.
        OathAnalytics.trackWebView(this) {
            onCookiesAttached(this, url, it)
        }
    }

    suspend fun getArticleUuid(): String? {
        // Suspends until the WebView returns the script result, which is the data-uuid of the
        // first article element with class active, or null.
        return suspendCancellableCoroutine { cont ->
            val js = """
            (function() {
                const activeArticle = document.querySelector('article.active');
                if (activeArticle) {
                    return activeArticle.getAttribute('data-uuid');
                }
                return null;
            })();
        """

            evaluateJavascript(js, JsResultCallback(cont))
        }
    }

    private class JsResultCallback(
        private val continuation: CancellableContinuation<String?>
    ) : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
            val result = parseJsResult(value)
            continuation.resume(result)
        }

        // JavaScript results arrive JSON-encoded, so strings are quoted and a missing value is "null"
        private fun parseJsResult(value: String?): String? {
            return when {
                // For example, a quoted raw value "abc-123" becomes abc-123, while "null", null or
                // a blank value all give null.
                value == "null" || value.isNullOrBlank() -> null
                else -> value.trim('"')
            }
        }
    }

    private fun onCookiesAttached(
        view: ArticleMwebWebView, url: String, status: Int
    ) {
        if (status == 0) { // Cookies were set successfully
            // WebView calls belong on the main thread and the callback's thread is not known here,
            // so loading is posted to the main looper.
            val mainHandler = Handler(Looper.getMainLooper())
            val myRunnable = Runnable {
                loadUrlOnMainThread(view, url)
            }
            mainHandler.post(myRunnable)
        } else {
            Log.d(TAG, "Failed to attach cookies to webview")
        }
    }

    private fun loadUrlOnMainThread(webView: ArticleMwebWebView, url: String) {
        webView.loadUrl(url)
    }

    fun initWebViewClient(
        onLinkClick: (String) -> Unit,
        onLoginRequired: (String) -> Unit,
        onPageFinished: () -> Unit,
        onUrlAndTitleChange: (String, String?) -> Unit
    ) {
        // The wrapped onPageFinished runs the font script before the caller's callback on every
        // load.
        this.webViewClient = ArticleMWebViewClient(
            onLinkClick = onLinkClick,
            onLoginRequired = onLoginRequired,
            onPageFinished = {
                injectJsScript()
                onPageFinished()
            }
        )

        this.webChromeClient = ArticleMobileWebChromeClient(onUrlAndTitleChange)
    }
}
