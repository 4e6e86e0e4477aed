package com.valsatec.article.ui.view.sections

import android.content.Context
import android.view.ViewTreeObserver
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.utils.JSUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import org.json.JSONObject

@Suppress("ComplexCondition", "TooManyFunctions")
internal class ArticleWebView(
    private val context: Context
) {
    private class BottomPositionListener(
        private val callback: (position: Int) -> Unit,
        private val view: ArticleWebView
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            callback(view.articleWebView.bottom)
            // Removes itself after the first layout pass, so the callback receives the bottom
            // position only once.
            view.articleWebView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    internal class ArticleWebViewClient : WebViewClient() {
        private class LinkAttributesCallback(
            private val continuation: Continuation<HashMap<String, String>?>
        ) : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
                parseLinkAttributes(value)
            }

            fun parseLinkAttributes(value: String?) {
                if (value != null) {
                    try {
                        val linkAttrs = JSONObject(value).optString("attr")
                        if (linkAttrs.isNullOrBlank()) {
                            // A missing or blank "attr" resumes with null, and the caller then
                            // falls back to an empty map.
                            continuation.resumeWith(kotlin.Result.success(null))
                            return
                        }

                        val attrs = linkAttrs.split(";")
                        val tupleMap = HashMap<String, String>()
                        attrs.forEach { attr ->
                            val splitVal = attr.split(":")
                            // Keeps only entries with exactly one colon, so "elm:link;sec:body"
                            // gives {elm=link, sec=body}, while "a" or "a:b:c" are dropped.
                            if (splitVal.isNotEmpty() && splitVal.size == 2) {
                                val (attrType, value) = splitVal
                                tupleMap[attrType] = value
                            }
                        }

                        continuation.resumeWith(kotlin.Result.success(tupleMap))
                    } catch (e: JSONException) {
                        // Malformed JSON is logged and treated the same as no attributes.
                        YCrashManager.logHandledException(e)
                        continuation.resumeWith(kotlin.Result.success(null))
                    }
                }
            }
        }

        private suspend fun getLinkAttributesForReporting(url: String, view: WebView): HashMap<String, String>? = try {
            suspendCancellableCoroutine<HashMap<String, String>?> { continuation ->
                val context: Context = view.context
                val js = String.format(JSUtils.loadJS(context, "article_link_click_attrs.js"), url)
                view.evaluateJavascript(js, LinkAttributesCallback(continuation))
            }
        } catch (e: Exception) {
            YCrashManager.logHandledException(e)
            e.printStackTrace()
            null
        }

        private suspend fun fetchLinkAttributes(url: String, view: WebView): MutableMap<String, String> {
            val linkAttrs = getLinkAttributesForReporting(url, view)
                ?: linkedMapOf()
            // A fresh uuid is written on every call and replaces any "uuid" read from the page.
            linkAttrs["uuid"] = UUID.randomUUID().toString()
            return linkAttrs
        }

        // linkAttrs is read only after job completes, since job provides the attributes
        private suspend fun logLinkClickAfterJob(
            job: Job,
            articleContent: ArticleContent,
            url: String,
            view: ArticleWebView,
            linkAttrs: () -> MutableMap<String, String>
        ) {
            job.join()
            ArticleTrackingUtils.logArticleLinkClick(
                articleContent.uuid,
                StringUtils.reportedType(articleContent),
                StringUtils.reportedContentType(articleContent),
                url,
                articleContent.requestId,
                view.additionalTrackingParams,
                linkAttrs()
            )
        }

        // linkAttrs is read only after job completes, since job provides the attributes
        private suspend fun handleLinkClick(
            view: ArticleWebView,
            url: String,
            articleContent: ArticleContent,
            job: Job,
            linkAttrs: () -> MutableMap<String, String>
        ) {
            // The depth passed on is one deeper than the current stack, so depth 2 is sent as "3".
            val params = mapOf(
                "pl2" to (ArticleTrackingUtils
                    .getCurrentViewStackDepth(view.additionalTrackingParams) + 1).toString()
            )
            // The five-argument overload is tried first and the four-argument one second. A null
            // listener or a cleared reference counts as not handled.
            var shouldHandle: Boolean =
                view.articleActionListener?.get()?.onArticleLinkClick(url, articleContent, view.context, params, null)
                    ?: false
            if (!shouldHandle) {
                shouldHandle = view.articleActionListener?.get()?.onArticleLinkClick(
                    url,
                    articleContent,
                    view.context,
                    params
                ) ?: false
            }

            if (!shouldHandle) {
                // Link attributes are awaited only when no listener handled the click, because the
                // click id and the affiliate flag depend on them.
                job.join()
                val adjustedUrl = appendClickIdIfNeeded(
                    url,
                    linkAttrs()
                )
                val isAffiliate = linkAttrs()["elm"] == "affiliate_link"
                ContentUtils.loadExternalArticle(view.context, adjustedUrl, isAffiliate)
            }
        }
    }
}
