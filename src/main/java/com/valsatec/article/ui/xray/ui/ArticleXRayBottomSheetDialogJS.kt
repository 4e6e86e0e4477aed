/*
 * Bridges the X-Ray bottom sheet to page scripts in a WebView. Two suspend functions each load a
 * bundled script, run it with evaluateJavascript, and suspend until a ValueCallback resumes them
 * with a parsed result, giving null after 1000 ms. Page code calls back through an object
 * registered under AndroidXRayJS.TAG, which forwards the active entity id to a Kotlin listener.
 */
package com.valsatec.article.ui.xray.ui

import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.valsatec.article.ui.utils.JSUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Object holding functionality for X-Ray Bottom Sheet JS interfacing.
 */
object ArticleXRayBottomSheetDialogJS {

    /**
     * Internal so both callback classes log under the same tag.
     */
    internal const val tag = "XRayBottomSheetDialogJS"

    suspend fun getArticleUuidFromUrl(webView: WebView, url: String): String? {
        // Caps the wait at 1000 ms. If the callback never resumes, for example because it received
        // a null value, the caller gets null.
        return withTimeoutOrNull(1000) {
            try {
                suspendCancellableCoroutine<String?> { continuation ->
                    val jsString = JSUtils
                        .loadJS(
                            webView.context,
                            "xray_get_article_uuid_from_url.js"
                        )

                    val evaluateJSCallback = UuidCallback(url, continuation)

                    // The loaded script is used as a format string, with url substituted before
                    // evaluation.
                    webView.evaluateJavascript(
                        String.format(jsString, url),
                        evaluateJSCallback
                    )
                }
            } catch (e: Exception) {
                // Any failure while loading or evaluating is reported to the crash manager and
                // becomes a null result instead of propagating.
                YCrashManager.logHandledException(e)
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun getRelatedStoriesUuids(webView: WebView): List<String>? {
        return withTimeoutOrNull(1000) {
            try {
                suspendCancellableCoroutine<List<String>?> { continuation ->
                    val jsString = JSUtils.loadJS(
                        webView.context,
                        "xray_get_related_articles_uuids.js"
                    )

                    val evaluateJSCallback = RelatedUuidsCallback(continuation)

                    webView.evaluateJavascript(jsString, evaluateJSCallback)
                }
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Runs the script without a result callback, so its return value is discarded.
     */
    fun loadActiveEntityIdListener(webView: WebView) {
        webView
            .evaluateJavascript(
                JSUtils
                    .loadJS(webView.context, "xray_current_active_entity_id.js"),
                null
            )
    }

    fun addJavascriptInterface(webView: WebView, onActiveEntityIdChanged: (String) -> Unit) {
        webView.addJavascriptInterface(
            AndroidXRayJS(onActiveEntityIdChanged),
            AndroidXRayJS.TAG
        )
    }

    fun removeJavascriptInterface(webView: WebView) {
        webView.removeJavascriptInterface(AndroidXRayJS.TAG)
    }

    class AndroidXRayJS constructor(
        onActiveEntityIdChanged: (String) -> Unit
    ) {
        private val listener: (String) -> Unit = onActiveEntityIdChanged

        companion object {
            const val TAG: String = "AndroidXRayJS"
        }

        @JavascriptInterface
        fun onEntityIdChanged(activeEntityId: String?) {
            // Runs on the WebView's JavaBridge thread, not the main thread. Blank ids and the
            // literal string "null", which JavaScript produces when it stringifies null, are
            // dropped.
            if (activeEntityId.isNullOrBlank() || activeEntityId == "null") return
            listener(activeEntityId)
            Log.d(TAG, "Active entity id is $activeEntityId")
        }
    }
}
