/*
 * Shows an article's HTML body in a WebView inside an article section, and passes link taps,
 * JavaScript bridge calls, fullscreen video and refresh actions back to the app. Content loads
 * when the view attaches to a window, or after analytics registration finishes in bind. When
 * loading reaches 100%, ArticleWebChromeClient calls readyToShow, which turns the WebView from an
 * invisible, screen-high view into a visible, wrap-content one and logs the render time.
 * ArticleWebViewClient intercepts navigation: it reads link attributes from the page with injected
 * JavaScript, logs the click, and lets the action listener or ContentUtils open the URL. Both
 * clients reach this view through weak references, and onDestroy tears the WebView down only once
 * and cancels the view's coroutines.
 */
package com.valsatec.article.ui.view.sections

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment

import com.quatador.mobile.analytics.OathAnalytics
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkWebViewBinding
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.extensions.updateOrCreateLayoutParams
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleReloadClickListener
import com.valsatec.article.ui.interfaces.IArticleWebViewListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.utils.JSUtils
import com.valsatec.article.ui.utils.PreferenceUtils
import com.valsatec.article.ui.utils.PrivacyUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ThemeUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.utils.WebResourceUtils
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.safeRoundToInt
import com.valsatec.article.ui.view.inlinepce.InlinePCEActions
import com.valsatec.article.ui.view.js.CaaSJavascriptBridge
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.widgets.CustomWebView
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import io.embrace.android.embracesdk.WebViewClientSwazzledHooks

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.Continuation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

import org.json.JSONException
import org.json.JSONObject

/**
 * A section view built around a CustomWebView. A caller must run initialize before bind or any
 * binding access, because binding is lateinit. The view itself is used as a coroutine scope
 * through launch and coroutineContext, which onDestroy cancels.
 */
@SuppressLint("ViewConstructor")
open class ArticleWebView @JvmOverloads constructor(
    context: Context,
    private var articleReloadClickListener: IArticleReloadClickListener?,
    private val inlinePCECallback: (InlinePCEActions) -> Unit,
    private val scrollViewDelegate: ArticleView.ScrollViewDelegate,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    // region Inner/Internal Types

    private class BottomPositionListener(
        private val callback: (position: Int) -> Unit,
        private val view: ArticleWebView
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            callback(view.articleWebView.bottom)
            view.articleWebView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Holds the host only weakly, so a WebView outliving its section does not keep the section in
     * memory; every callback does nothing once the reference is cleared.
     */
    open class ArticleWebViewClient(val hostRef: WeakReference<out ArticleWebView>) :
        WebViewClient() {

        /**
         * Returns true (the WebView does not navigate) for every URL except blob URLs. This holds
         * for file, protocol-relative and wvjbscheme URLs, for a missing host, and for a missing
         * content model; the app handles the other links itself.
         */
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            hostRef.get()?.let { host ->
                if (!url.startsWith("file")
                    && !url.startsWith("//")
                    && !url.startsWith("wvjbscheme")
                ) {
                    // Blob URLs are the only case where the WebView is allowed to load the URL.
                    if (url.startsWith("blob")) {
                        return false
                    }
                    // Captured by the lambdas passed below and read only when they are called, so
                    // readers see the value the fetch job assigned, as long as they join the job
                    // first.
                    var linkAttributes: MutableMap<String, String> = mutableMapOf()
                    // The fetch job runs in its own main-thread scope, not in the host's scope, so
                    // cancelling the host does not cancel it. The logging coroutine is launched in
                    // the host scope and waits for the job.
                    host.content?.let { model ->
                        val job: Job = CoroutineScope(Dispatchers.Main).launch {
                            // Fetch the link attributes, giving up if the JS takes too long
                            linkAttributes = fetchLinkAttributes(url, view)
                        }
                        // Logging runs even for mailto links, because it is launched before the
                        // mailto check returns.
                        host.launch {
                            // Report the click once the link attributes are in
                            logLinkClickAfterJob(job, model, url, host) { linkAttributes }
                        }
                        // check if a mailto link was clicked
                        if (url.lowercase(Locale.ENGLISH).trim().startsWith("mailto:")) {
                            // The argument passed on is the URL with its seven-character mailto:
                            // prefix removed, then trimmed.
                            host.sendEmail(host.context, url.substring(7).trim())
                            return true
                        }
                        // Stored so that onDestroy can clear the reference; the coroutine itself
                        // is stopped when the host's coroutineContext is cancelled.
                        host.pendingJob = host.launch {
                            // Handle the URL loading via our hosting app's implementation
                            handleLinkClick(host, url, model, job) { linkAttributes }
                        }
                        return true
                    }
                }
            }
            return true
        }

        /**
         * Passes the page-start event to the Embrace SDK hook before the default handling.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon)
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Adds the generated uuid as a query parameter only when the page marked the link with
         * clickIdNeeded "true". For example, "a/b" becomes "a/b?uuid=u1", and "a/b?x=1" becomes
         * "a/b?x=1&uuid=u1". Any other value, or a missing key, returns the URL unchanged.
         */
        private fun appendClickIdIfNeeded(url: String, linkAttributes: Map<String, String>): String {
            val clickIdNeeded: String = linkAttributes["clickIdNeeded"] ?: "false"
            return if (clickIdNeeded == "true") {
                val uuid: String? = linkAttributes["uuid"]
                if (url.contains("?")) {
                    "${url}&uuid=${uuid}"
                } else {
                    "${url}?uuid=${uuid}"
                }
            } else {
                url
            }
        }

        /**
         * Returns null when the script does not answer within one second, when it answers with
         * nothing to parse, or when starting the evaluation throws. The timeout cancels the
         * suspended coroutine, so a late reply is not used.
         */
        private suspend fun getLinkAttributesForReporting(
            url: String,
            webView: WebView
        ): HashMap<String, String>? {
            var linkAttributes: HashMap<String, String>? = null
            // withTimeoutOrNull's own result is discarded; the outcome is whatever was assigned to
            // linkAttributes before the block ended.
            withTimeoutOrNull(1_000L) {
                linkAttributes = try {
                    suspendCancellableCoroutine<HashMap<String, String>?> { continuation ->
                        val context: Context = webView.context
                        // Loads a bundled script and inserts the clicked URL into it with
                        // String.format, so the script's result describes that link.
                        val js = String.format(JSUtils.loadJS(context, "article_link_click_attrs.js"), url)
                        // evaluateJavascript calls the callback on the main thread with the script
                        // result as a JSON string, which resumes the suspended coroutine.
                        webView.evaluateJavascript(js, LinkAttributesCallback(continuation))
                    }
                } catch (e: Exception) {
                    YCrashManager.logHandledException(e)
                    e.printStackTrace()
                    null
                }
            }
            return linkAttributes
        }

        /**
         * Turns the script's JSON reply into a map and resumes the waiting coroutine exactly once
         * per reply.
         */
        private class LinkAttributesCallback(
            private val continuation: Continuation<HashMap<String, String>?>
        ) : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
                parseLinkAttributes(value)
            }

            /**
             * A null reply never resumes the continuation; in that case the one-second timeout in
             * getLinkAttributesForReporting ends the wait with null.
             */
            fun parseLinkAttributes(value: String?) {
                if (value != null) {
                    try {
                        // optString returns an empty string, not null, when "attr" is missing, so
                        // the blank check below covers that case.
                        val linkAttrs = JSONObject(value).optString("attr")
                        if (linkAttrs.isNullOrBlank()) {
                            continuation.resumeWith(kotlin.Result.success(null))
                            return
                        }

                        // Expects semicolon-separated key:value pairs. For example,
                        // "elm:affiliate_link;clickIdNeeded:true" gives {elm=affiliate_link,
                        // clickIdNeeded=true}. A part such as "a:b:c" or "flag" does not split
                        // into exactly two pieces and is skipped.
                        val attrs = linkAttrs.split(";")
                        val tupleMap = HashMap<String, String>()
                        attrs.forEach { attr ->
                            val splitVal = attr.split(":")
                            if (splitVal.isNotEmpty() && splitVal.size == 2) {
                                val (attrType, value) = splitVal
                                tupleMap[attrType] = value
                            }
                        }

                        // An empty map is still a success, unlike a blank attr, which resumes with
                        // null.
                        continuation.resumeWith(kotlin.Result.success(tupleMap))
                    } catch (e: JSONException) {
                        // Malformed JSON is logged and treated as "no attributes" rather than
                        // failing the click.
                        YCrashManager.logHandledException(e)
                        continuation.resumeWith(kotlin.Result.success(null))
                    }
                }
            }
        }

        /**
         * Always returns a mutable map with a fresh "uuid" entry, even when the script timed out
         * or failed. So appendClickIdIfNeeded always has a uuid to append.
         */
        private suspend fun fetchLinkAttributes(url: String, view: WebView): MutableMap<String, String> {
            val linkAttrs = getLinkAttributesForReporting(url, view)
                ?: linkedMapOf()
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
            // Waits for the attribute fetch (at most about one second) so the logged click
            // includes the page's link attributes.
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
            // pl2 is the current view stack depth plus one; for example, depth 2 is reported as
            // "3".
            val params = mapOf(
                "pl2" to (ArticleTrackingUtils
                    .getCurrentViewStackDepth(view.additionalTrackingParams) + 1).toString()
            )
            // First asks the listener through the five-argument overload, passing null as the last
            // argument; a missing listener or a false answer counts as unhandled.
            var shouldHandle: Boolean =
                view.articleActionListener?.get()?.onArticleLinkClick(url, articleContent, view.context, params, null)
                    ?: false
            // Falls back to the four-argument overload of onArticleLinkClick when the first call
            // did not handle the link.
            if (!shouldHandle) {
                shouldHandle = view.articleActionListener?.get()?.onArticleLinkClick(
                    url,
                    articleContent,
                    view.context,
                    params
                ) ?: false
            }

            // Only unhandled links wait for the attributes, so a listener that handles the link is
            // not delayed by the JavaScript fetch.
            if (!shouldHandle) {
                job.join()
                val adjustedUrl = appendClickIdIfNeeded(
                    url,
                    linkAttrs()
                )
                // The link counts as affiliate only when the page reported elm exactly equal to
                // "affiliate_link".
                val isAffiliate = linkAttrs()["elm"] == "affiliate_link"
                ContentUtils.loadExternalArticle(view.context, adjustedUrl, isAffiliate)
            }
        }
    }

    // endregion

    // region Properties

    private lateinit var binding: ArticleUiSdkWebViewBinding

    /**
     * Set by setWebViewClients or the protected accessors below, and read in initialize when the
     * WebView is configured; onDestroy clears it.
     */
    private var webViewClient: WebViewClient? = null
    private var webChromeClient: WebChromeClient? = null
    /**
     * Supplied by the WebView when a fullscreen custom view is shown, and kept so onHideCustomView
     * can tell the WebView the view was dismissed.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * Set in onAttachedToWindow; bind registers with analytics only once this is true.
     */
    private var attachedToWindow = false
    /**
     * False while a load is in progress; readyToShow() sets it so the reveal steps run once per
     * load, and initContentOrSummary and a forced refresh reset it.
     */
    private var readyToShow = false

    /**
     * Receives fullscreen video toggles; onDestroyView and onDestroy clear it.
     */
    protected var articleWebViewListener: IArticleWebViewListener? = null

    /**
     * Holds the latest link-handling coroutine launched from the web view client.
     */
    private var pendingJob: Job? = null

    /**
     * Only setArticleWebViewHost sets it, and onDestroy clears it.
     */
    var articleWebViewHost: IArticleWebViewHost? = null
        private set

    // to help calculate the top offset of the divs when they are scrolled into view
    private var topOffset = 0

    /**
     * Remembered so readyToShow can apply the same padding again after a page finishes loading.
     */
    private var paddingEnabled = false

    /**
     * The WebView's original default font size, cached the first time applyFontScale runs so
     * repeated scaling does not compound.
     */
    private var baseDefaultFontSize: Int? = null

    /**
     * Set when loading starts; readyToShow subtracts it from the current time to get the render
     * duration it logs.
     */
    public var startLoadTime = 0L

    // endregion

    // region Lifecycle

    internal open fun initialize() {
        // Inflating with this as parent attaches the layout to this view, so the binding must
        // exist before any other member touches it.
        binding = ArticleUiSdkWebViewBinding.inflate(LayoutInflater.from(context), this)
        // Runs before the clients are read below, so subclasses that override setWebViewClients
        // provide the clients actually installed.
        setWebViewClients()
        binding.articleUiSdkCustomWebView.let {
            // Only a non-null client is installed, while the chrome client is assigned even when
            // null.
            webViewClient?.let { client ->
                it.webViewClient = client
            }
            it.webChromeClient = webChromeClient
            it.isHorizontalScrollBarEnabled = false
            it.isVerticalScrollBarEnabled = false
            it.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

            // JavaScript is required by the bridge and by every evaluateJavascript call in this
            // class.
            it.settings.javaScriptEnabled = true
            it.settings.mediaPlaybackRequiresUserGesture = false
            it.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            it.isFocusable = true
            it.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
            // Exposed to page scripts as the "Android" object. The callbacks handle, in order, the
            // consent link, the story-continues tap, the share button, the consent opt-in and jump
            // links; onDestroy removes the interface.
            it.addJavascriptInterface(
                CaaSJavascriptBridge(
                    { _ ->
                        articleActionListener?.get()?.onPCEConsentLinkClicked(it.context)
                    },
                    { logStoryContinuesTap() },
                    { jsonObject ->
                        onY4CShareButtonClicked(it.context, jsonObject)
                    },
                    {
                        // The bridge hands over its own argument, but opting in only needs the
                        // WebView's context.
                        optInPCEConsent(it.context)
                    },
                    { jumpLinkCard ->
                        onJumpLinkClicked(jumpLinkCard)
                    }
                ),
                "Android"
            )
            // Starts as tall as the screen; readyToShow switches the height to wrap-content once
            // the page has loaded.
            it.updateOrCreateLayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                it.resources.displayMetrics.heightPixels
            )
            addDefaultPadding()
        }
    }

    /**
     * Content is attached by the superclass before analytics registration, whose callback loads
     * the content through initContentOrSummary.
     */
    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        // When bind runs before attachment, nothing is registered here and onAttachedToWindow
        // loads the content directly.
        if (attachedToWindow) {
            registerWebViewWithAnalytics()
        }
        setupRefreshButtons(articleViewConfig, content)
    }

    /**
     * Each button is shown or hidden by its own feature flag. The first reloads the current body
     * into the WebView; the second asks the reload listener for a full article reload on the IO
     * dispatcher.
     */
    private fun setupRefreshButtons(articleViewConfig: ArticleViewConfig, content: ArticleContent) {
        if (articleViewConfig.featureConfig.refreshWebviewEnabled) {
            binding.articleUiSdkWebViewRefreshButton.visibility = View.VISIBLE
            binding.articleUiSdkWebViewRefreshButton.setOnClickListener {
                reloadContentBody(content)
            }
        } else {
            binding.articleUiSdkWebViewRefreshButton.visibility = View.GONE
        }

        if (articleViewConfig.featureConfig.refreshArticleEnabled) {
            binding.articleUiSdkWebViewRefreshArticleButton.visibility = View.VISIBLE
            binding.articleUiSdkWebViewRefreshArticleButton.setOnClickListener {
                launch(Dispatchers.IO) {
                    articleReloadClickListener?.onArticleReloadClicked()
                }
            }
        } else {
            binding.articleUiSdkWebViewRefreshArticleButton.visibility = View.GONE
        }
    }


    /**
     * Drops the web view listener while the rest of the view stays alive.
     */
    override fun onDestroyView() {
        articleWebViewListener = null
        super.onDestroyView()
    }

    /**
     * Runs only once: the disposed flag makes repeated calls return early.
     */
    override fun onDestroy() {
        if (disposed) {
            return
        }
        disposed = true
        customViewCallback = null
        articleWebViewListener = null
        articleWebViewHost = null
        webViewClient = null
        webChromeClient = null
        // Teardown order: the bridge is removed and loading stopped before the view is detached
        // and blanked, and destroy comes last because a destroyed WebView must not be used again.
        binding.articleUiSdkCustomWebView.let {
            it.removeJavascriptInterface("Android")
            it.stopLoading()
            it.setOnTouchListener(null)
            (it.parent as ViewGroup?)?.removeView(it)

            it.settings.javaScriptEnabled = false
            it.clearHistory()
            it.loadUrl("about:blank")

            it.removeAllViews()
            it.destroy()
        }
        // Cancels every coroutine launched in this view's scope, including the link logging and
        // handling coroutines and the reload coroutines; the separate link-attribute job is not in
        // this scope.
        coroutineContext.cancel()
        pendingJob = null
        articleReloadClickListener = null
        super.onDestroy()
    }

    // endregion

    // region View Methods

    private fun logStoryContinuesTap() {
        // Does nothing when no content is bound.
        content?.let {
            ArticleTrackingUtils.logStoryContinuesTapEvent(
                it.uuid,
                StringUtils.reportedType(it),
                StringUtils.reportedContentType(it),
                it.requestId,
                additionalTrackingParams
            )
        }
    }


    /**
     * With freezeHtmlEmbedsOnPause, the page's own caasInstance is told to resume instead of
     * resuming the whole WebView, and onPause mirrors this. Both paths request a layout.
     */
    override fun onResume() {
        if (articleViewConfig?.featureConfig?.freezeHtmlEmbedsOnPause == true) {
            binding.articleUiSdkCustomWebView.evaluateJavascript("window.caasInstance.componentShouldResume()", null)
        } else {
            binding.articleUiSdkCustomWebView.onResume()
        }
        binding.articleUiSdkCustomWebView.requestLayout()
    }

    override fun onPause() {
        if (articleViewConfig?.featureConfig?.freezeHtmlEmbedsOnPause == true) {
            binding.articleUiSdkCustomWebView.evaluateJavascript("window.caasInstance.componentShouldFreeze()", null)
            // Leaves any fullscreen video view when freezing the embeds.
            hideCustomView()
        } else {
            binding.articleUiSdkCustomWebView.onPause()
        }
    }

    /**
     * Loads content on attach unless a page has already been revealed.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
        if (readyToShow.not()) {
            initContentOrSummary()
        }
    }

    /**
     * A forced refresh reloads the current body and clears readyToShow, so the next finished load
     * runs the reveal steps again.
     */
    override fun updateView(content: ArticleContent, forceRefresh: Boolean) {
        super.updateView(content, forceRefresh)

        if (forceRefresh) {
            reloadContentBody(content)
            readyToShow = false
        }
    }

    /**
     * ArticleWebView checks for an article model in `onAttachedToWindow`,
     * if readyToShow is false, this will fall back to `initContentOrSummary`
     */
    protected open fun initContentOrSummary() {
        // Does nothing without content. Otherwise it restarts the render timer and loads the body.
        content?.let { content ->
            readyToShow = false
            startLoadTime = System.currentTimeMillis()
            loadContent(content)
        }
    }

    /**
     * Both clients get a weak reference to this view.
     */
    protected open fun setWebViewClients() {
        webViewClient = ArticleWebViewClient(WeakReference(this))
        webChromeClient = ArticleWebChromeClient(WeakReference(this))
    }

    /**
     * An empty body hides the WebView and returns without loading. Otherwise the night-mode theme
     * is applied, and the view stays invisible until readyToShow reveals it.
     */
    private fun loadContent(content: ArticleContent) {
        var contentBody = content.contentBody
        // The return inside the if branch leaves the method, so contentBody is reassigned only in
        // the themed case.
        contentBody = if (contentBody.isNullOrBlank()) {
            binding.articleUiSdkCustomWebView.visibility = View.GONE
            return
        } else {
            WebResourceUtils.applyThemeToCaaSContent(contentBody, ThemeUtils.isNightMode(context))
        }
        // Disable autoplay
        contentBody =
            contentBody.replace("autoPlay=true", "autoPlay=false")
        binding.articleUiSdkCustomWebView.visibility = View.INVISIBLE
        // content.link is the base URL, so relative resources in the body resolve against the
        // article link.
        binding.articleUiSdkCustomWebView.loadDataWithBaseURL(
            content.link, contentBody, "text/html", "UTF-8", null
        )
    }


    /**
     * Reload the current content body into the webview without fetching it again.
     */
    private fun reloadContentBody(content: ArticleContent) {
        // Same preparation as loadContent, but the visibility and start time are left alone, so an
        // already visible page stays visible during the reload.
        var contentBody = content.contentBody
        contentBody = if (contentBody.isNullOrBlank()) {
            binding.articleUiSdkCustomWebView.visibility = View.GONE
            return
        } else {
            WebResourceUtils.applyThemeToCaaSContent(contentBody, ThemeUtils.isNightMode(context))
        }
        // Disable autoplay
        contentBody =
            contentBody.replace("autoPlay=true", "autoPlay=false")
        binding.articleUiSdkCustomWebView.loadDataWithBaseURL(
            content.link, contentBody, "text/html", "UTF-8", null
        )
    }

    /**
     * Overrides must call super so the stored host stays in sync.
     */
    @CallSuper
    internal open fun setArticleWebViewHost(evtListener: IArticleWebViewHost?) {
        articleWebViewHost = evtListener
    }

    /**
     * Converts the font size to a text zoom percentage; for example, LARGE sets textZoom to 130,
     * that is, 130% of normal text size.
     */
    override fun onFontSizeChanged(fontSize: FontSize) {
        val percent = fontSizeToPercent(fontSize)
        binding.articleUiSdkCustomWebView.settings.textZoom = percent
    }

    /**
     * Any value not listed, including the default size, maps to 100.
     */
    private fun fontSizeToPercent(fontSize: FontSize) = when (fontSize) {
        FontSize.EXTRA_EXTRA_SMALL -> 90
        FontSize.SMALL -> 110
        FontSize.MEDIUM -> 120
        FontSize.LARGE -> 130
        FontSize.EXTRA_LARGE -> 140
        FontSize.EXTRA_EXTRA_LARGE -> 150
        else -> 100
    }

    /**
     * Multiplies the cached base size by the system font scale. For example, a base of 16 with
     * fontScale 1.3 gives 20.8, which is then rounded with safeRoundToInt.
     */
    private fun applyFontScale() {
        val fontScale = resources.configuration.fontScale
        val baseSize = baseDefaultFontSize
            ?: binding.articleUiSdkCustomWebView.settings.defaultFontSize.also { baseDefaultFontSize = it }
        binding.articleUiSdkCustomWebView.settings.defaultFontSize =
            (baseSize * fontScale).safeRoundToInt()
    }

    /**
     * Called when page progress passes 99; the flag makes the steps run once per load.
     */
    private fun readyToShow() {
        if (readyToShow) return
        readyToShow = true
        val webTime = System.currentTimeMillis() - startLoadTime

        binding.articleUiSdkCustomWebView.let { web ->
            web.setBackgroundColor(0x00000000)
            web.visibility = View.VISIBLE
            web.updateOrCreateLayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Reapplies the stored padding to the newly loaded page body.
            updatePaddingTop(web)
            if (PreferenceUtils.hasFontSizeChanged(web.context)) {
                applyFontScale()
            }
            // The screen Y of the WebView at this moment becomes topOffset, which scrollToHref
            // adds to page coordinates.
            binding.articleUiSdkCustomWebView.let { webView ->
                val locationOnScreen = IntArray(2)
                webView.getLocationOnScreen(locationOnScreen)
                topOffset = locationOnScreen[1] // Y-coordinate of the top of the webview
            }
            // Logs the time between the latest loadContent start and this reveal; a reload through
            // reloadContentBody keeps the earlier start time.
            ArticleTrackingUtils.logWebViewRenderDuration(
                webTime,
                additionalTrackingParams
            )
        }
    }

    // Applies the top padding to the page body
    private fun updatePaddingTop(web: WebView) {
        // Loading a javascript: URL runs the snippet in the current page, setting the body's top
        // padding to 20px or 0px.
        val paddingTop = if (paddingEnabled) "20px" else "0px"
        val javascriptCode = "javascript:(function(){ document.body.style.paddingTop = '$paddingTop'})();"
        web.loadUrl(javascriptCode)
    }

    // Toggles the top padding of the webview content
    fun adjustPadding(addPadding: Boolean) {
        // Stores the flag before applying it, so a later readyToShow keeps the choice after a
        // reload.
        binding.articleUiSdkCustomWebView.let {
            paddingEnabled = addPadding
            updatePaddingTop(it)
        }
    }

    /**
     * Locates the jump link heading for [href] in the page and scrolls to its
     * position, scaled by the webview's `scale` factor.
     */
    fun scrollToHref(href: String) {
        // Does nothing unless jump links are enabled. The selector adds the heading class to the
        // href, so "#intro" becomes "#intro.caas-jump-link-heading", and JSONObject.quote escapes
        // it into a JavaScript string literal.
        if (articleViewConfig?.featureConfig?.jumpLinksEnabled == true) {
            // scale converts the page's CSS pixels into view pixels, so the script's Y position
            // can be used by the scroll container.
            val scale = binding.articleUiSdkCustomWebView.scale
            val trimmedHref = "$href.caas-jump-link-heading"
            val script = """
            (function() {
            var link = document.querySelector(${JSONObject.quote(trimmedHref)});
                if (link) {
                    var rect = link.getBoundingClientRect();
                    var yPosition = (rect.top + window.pageYOffset) * $scale;
                    return yPosition
                }
                return null;
            })();
            """.trimIndent()

            // The result arrives as a string. A missing element yields "null", whose toFloat
            // throws and is caught below. For example, a result of 1200 with topOffset 150
            // requests a scroll to 1200 + 150 - 300 = 1050.
            binding.articleUiSdkCustomWebView.evaluateJavascript(script) { height ->
                //offset by topOffset for summary sdk module position
                if (height.isNotEmpty()) {
                    try {
                        scrollViewDelegate.scrollToYCoordinate(
                            (height.toFloat()
                                .safeRoundToInt())
                                .plus(topOffset)
                                .minus(300),
                            true
                        )
                    } catch (e: Exception) {
                        ViewUtils.logDebug(
                            "ArticleWebView",
                            "Unable to scroll tapping on a jump link - ${e.message}"
                        )
                    }
                }
            }
        }
    }

    /**
     * Bridge callbacks arrive off the main thread, so the scroll is launched on Dispatchers.Main.
     * GlobalScope is not cancelled by onDestroy.
     */
    override fun onJumpLinkClicked(href: String) {
        GlobalScope.launch(Dispatchers.Main) {
            scrollToHref(href)
        }
    }

    /**
     * Missing keys become empty strings through optString before being passed to the share call.
     */
    override fun onY4CShareButtonClicked(context: Context, jsonObject: JSONObject) {
        val href = jsonObject.optString("href")
        val blogPostTitle = jsonObject.optString("blogPostTitle")
        ContentUtils.shareArticle(null, context, true, Pair(blogPostTitle, href))
    }

    /**
     * Shows the app chooser only when some activity can handle a mailto: SENDTO intent; otherwise
     * the tap does nothing.
     */
    private fun sendEmail(context: Context, emailAddress: String) {
        // Construct the intent with ACTION_SENDTO
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // Only email apps should handle this
            data = Uri.parse("mailto:")

            // Set the recipient's email in the extras
            putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
        }

        // Check if there's any app that can handle this intent
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(Intent.createChooser(intent, ""))
        }
    }

    /**
     * Shows the blocking UI, starts the opt-in, and logs the opt-in tap right away without waiting
     * for the result.
     */
    internal fun optInPCEConsent(context: Context) {
        inlinePCECallback.invoke(InlinePCEActions.SHOW_BLOCKING_UI)
        PrivacyUtils.optInPCEConsent(
            context,
            content?.uuid,
            content?.requestId
        ) { optInSuccess ->
            onOptInResult(optInSuccess)
        }
        ArticleTrackingUtils.logInlinePCEConsentOptIn(content?.uuid, content?.requestId)
    }

    /**
     * On success, the article reload runs in this view's coroutine context; on failure, the inline
     * consent UI switches to its error state.
     */
    private fun onOptInResult(optInSuccess: Boolean) {
        if (optInSuccess) {
            launch(coroutineContext) {
                articleReloadClickListener?.onArticleReloadClicked()
            }
        } else {
            inlinePCECallback.invoke(InlinePCEActions.SHOW_ERROR_UI)
        }
    }

    /**
     * The listener removes itself on the first layout pass and reports the WebView's bottom in
     * screen coordinates; for example, a top Y of 200 and a height of 1500 give 1700.
     */
    internal fun getWebViewBottomPosition(callback: (Int) -> Unit) {
        // Reports the bottom of the webview once it has been laid out
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                articleWebView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val location = IntArray(2)
                articleWebView.getLocationOnScreen(location)
                callback(location[1] + articleWebView.height)
            }
        }
        articleWebView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Finds the last element matching the selector and reports its document-relative position as
     * Point(left, top). A missing element returns "null", which JSONObject rejects, so the caller
     * gets Point(0, 0).
     */
    internal fun getParentDivByClassName(querySelector: String, result: (Point) -> Unit) {
        val script = """
            (function() {
                var timestamps = document.querySelectorAll(${JSONObject.quote(querySelector)});
                var lastTimestamp = timestamps[timestamps.length - 1];
                if (lastTimestamp) {
                    var rect = lastTimestamp.getBoundingClientRect();
                    var scrollTop = window.pageYOffset || document.documentElement.scrollTop;
                    var scrollLeft = window.pageXOffset || document.documentElement.scrollLeft;
                    return { top: rect.top + scrollTop, left: rect.left + scrollLeft };
                }
                return null;
            })();
        """.trimIndent()

        // A missing top or left key defaults to 0.0; a null result string gives a null object and
        // therefore zero coordinates.
        binding.articleUiSdkCustomWebView.evaluateJavascript(script) { resultStr ->
            val point = try {
                // Parse the result string as JSON
                val jsonObject = resultStr?.let { JSONObject(it) }
                val top = jsonObject?.optDouble("top", 0.0)
                val left = jsonObject?.optDouble("left", 0.0)

                // Convert to integer and create a new Point object
                Point(
                    left?.toFloat()?.safeRoundToInt() ?: 0,
                    top?.toFloat()?.safeRoundToInt() ?: 0
                )
            } catch (e: JSONException) {
                Log.e("JSON Parsing Error", "Error parsing JSON: ${e.message}")
                Point(0, 0)
            }

            result(point)
        }
    }

    /**
     * Reports the document-relative top of the element whose data-id equals divId, or 0 when no
     * such element exists. Unlike scrollToHref, the value is in CSS pixels and is not multiplied
     * by scale.
     */
    internal fun getDivPosition(divId: String, callback: (Int) -> Unit) {
        val script = """
                (function() {
                    var div = document.querySelector('[data-id="' + ${JSONObject.quote(divId)} + '"]');
                    if (div) {
                        var rect = div.getBoundingClientRect();
                        var topPosition = rect.top;
                        var scrollTop = window.pageYOffset || document.documentElement.scrollTop;
                        var absoluteTopPosition = topPosition + scrollTop;
                        return absoluteTopPosition;
                    } else {
                        return 0;
                    }
                })();
        """.trimIndent()

        binding.articleUiSdkCustomWebView.evaluateJavascript(script) {
            Log.d("TAG", "calculateAndScrollScript: " + it)
            callback(it.toFloat().safeRoundToInt())
        }
    }


    /**
     * The completion callback posts initContentOrSummary to the main thread whatever the error
     * code, so the content loads even when registration reports an error. If trackWebView throws,
     * the exception is logged and nothing is posted.
     */
    private fun registerWebViewWithAnalytics() {
        try {
            OathAnalytics.trackWebView(
                articleWebView,
                object : OathAnalytics.CompletionCallback {
                    override fun onCompleted(errorCode: Int) {
                        if (errorCode != 0) {
                            YCrashManager.logHandledException(Exception("Failed to register webview with Analytics"))
                        }
                        Handler(Looper.getMainLooper()).post {
                            initContentOrSummary()
                        }
                    }
                }
            )
        } catch (ex: Exception) {
            YCrashManager.logHandledException(ex)
        }
    }

    // endregion

    // region Properties (Internal / Protected)

    internal val articleWebView: CustomWebView
        get() = binding.articleUiSdkCustomWebView

    /**
     * The setter only replaces the stored field; initialize reads it when configuring the WebView,
     * so a value set after initialize does not reach the WebView.
     */
    protected var articleWebViewClient: WebViewClient?
        get() = webViewClient
        set(value) {
            webViewClient = value
        }

    protected var articleWebChromeClient: WebChromeClient?
        get() = webChromeClient
        set(value) {
            webChromeClient = value
        }

    fun setWebViewListener(articleWebViewListener: IArticleWebViewListener?) {
        this.articleWebViewListener = articleWebViewListener
    }

    /**
     * Goes through the stored chrome client, so it does nothing once onDestroy has cleared it.
     */
    fun hideCustomView() {
        webChromeClient?.onHideCustomView()
    }

    // endregion

    // region Inner Types

    open class ArticleWebChromeClient(
        val hostRef: WeakReference<out ArticleWebView>
    ) : WebChromeClient() {

        override fun getDefaultVideoPoster(): Bitmap? {
            return super.getDefaultVideoPoster()
        }

        /**
         * Tells the listener that fullscreen has ended (null view), notifies the WebView through
         * the saved callback, then drops the callback so it is used only once.
         */
        override fun onHideCustomView() {
            hostRef.get()?.let { host ->
                host.articleWebViewListener?.onToggleFullScreenVideo(null)
                host.customViewCallback?.onCustomViewHidden()
                host.customViewCallback = null
            }
        }

        /**
         * Only progress 100 passes the check; readyToShow itself ignores repeated calls for the
         * same load.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

            hostRef.get()?.let { host ->
                if (newProgress > 99) {
                    host.readyToShow()
                }
            }
        }

        /**
         * Hands the fullscreen view to the listener and keeps the WebView's callback for
         * onHideCustomView.
         */
        override fun onShowCustomView(
            customView: View,
            customViewCallback: WebChromeClient.CustomViewCallback
        ) {
            hostRef.get()?.let { host ->

                host.articleWebViewListener?.onToggleFullScreenVideo(
                    customView
                )
                host.customViewCallback = customViewCallback
            }
        }
    }

    // endregion

    companion object
}
