/*
 * Shows a web page inside the app, after cookies are attached to the WebView, and logs tracking
 * events for what the user does there. The companion's launchIntent decides where a link opens:
 * URLs that pass the pattern and domain checks open here, and all other URLs go to an ACTION_VIEW
 * intent. onCreate reads the intent extras, builds the toolbar and WebView, then calls
 * attachCookies, whose success callback loads the page. Back navigation from the key or the
 * toolbar sets two shared flags that onPageFinished consumes to log one back event. logFlurryEvent
 * reads the extras bundle for every event.
 */
package com.valsatec.article.ui.view.authwebview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.quatador.mobile.analytics.OathAnalytics
import com.valsatec.article.ui.R
import com.valsatec.article.ui.databinding.ArticleUiSdkAuthWebViewBinding
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.tracking.ArticleTrackingUtils.FlurryEvents
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class AuthenticatedWebViewActivity : AppCompatActivity() {

    private lateinit var webView: AuthWebView
    /**
     * Replaced in onCreate by intent.extras, which may be null; when null, logFlurryEvent logs
     * nothing.
     */
    private var extras: Bundle? = bundleOf()
    private lateinit var url: String
    private lateinit var pageTitle: String

    private var binding: ArticleUiSdkAuthWebViewBinding? = null
    /**
     * backNavigated and logPending are set together before goBack and cleared together in
     * onPageFinished.
     */
    private var backNavigated = false
    private var logPending = false
    private var previousUrl = ""
    private var currentUrl = ""

    companion object {
        const val TAG = "AuthWebViewActivity"
        const val URL = "url"
        const val PAGE_TITLE = "page_title"
        const val LOG_DELAY = 3L
        const val ARTICLE_UUID = "article_uuid"
        const val REQUEST_ID = "request_id"
        const val CONTENT_TYPE = "content_type"
        const val ARTICLE_CONTENT_TYPE = "article_content_type"
        const val TRACKING_PARAMS = "tracking_params"

        /**
         * TextUtils.isEmpty short-circuits, so "" returns false without running the matcher, and
         * any matcher exception also gives false.
         */
        private fun isValidUrl(text: String): Boolean {
            return !TextUtils.isEmpty(text) && try {
                Patterns.WEB_URL.matcher(text).matches()
            } catch (throwable: Throwable) {
                Log.e(TAG, "Url is not valid.", throwable)
                false
            }
        }

        fun launchIntent(
            context: Context,
            content: ArticleContent,
            url: String,
            title: String,
            trackingParams: Map<String, String>?
        ) {
            // A string like "not a url" fails the pattern and goes to the else branch, where
            // Uri.parse builds an ACTION_VIEW intent.
            if (isValidUrl(url) && url.isYahooOrOathDomain()) {
                val bundle = bundleOf(
                    ARTICLE_UUID to content.uuid,
                    REQUEST_ID to content.requestId,
                    CONTENT_TYPE to StringUtils.reportedType(content),
                    ARTICLE_CONTENT_TYPE to StringUtils.reportedContentType(content),
                    URL to url,
                    PAGE_TITLE to title,
                    TRACKING_PARAMS to trackingParams
                )

                val intent = Intent(context, AuthenticatedWebViewActivity::class.java).apply {
                    putExtras(bundle)
                }
                context.startActivity(intent)
            } else {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // If no app handles the intent, startActivity throws; the catch logs it and
                    // nothing opens.
                    context.startActivity(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "Error launching url in mobile browser", e)
                }
            }
        }
    }

    private val webViewClientListener = object : WebViewClientListener {
        override fun onLoadResource() {
            if (webView.canGoBack()) {
                // Assigning displayOptions replaces every option flag with only the up flag, so
                // the toolbar title display stays off.
                supportActionBar?.displayOptions = (ActionBar.DISPLAY_HOME_AS_UP)
            } else {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
            }
        }

        override fun onPageFinished(url: String?) {
            // A blank page_title extra makes takeIf return null, so the WebView's own title is
            // shown; for example, "" shows the loaded document's title.
            binding?.articleUiSdkAuthWebViewTitle?.text = pageTitle.takeIf(String::isNotBlank) ?: webView.title

            // Both flags must be set by a back navigation, so one back-click event is logged per
            // back step. Ordinary page loads log nothing here. The flags are reset on the
            // UI thread before the coroutine is launched.
            if (backNavigated && logPending) {
                backNavigated = false
                logPending = false
                CoroutineScope(Dispatchers.IO).launch {
                    delay(LOG_DELAY)
                    // currentUrl is set here, inside the launched coroutine, so it is assigned
                    // only just before the back event reads it through logFlurryEvent.
                    currentUrl = url.toString()
                    logFlurryEvent(FlurryEvents.AUTH_WEB_VIEW_BACK_CLICK)
                    Log.d(TAG, "Now logging, delayed for 3 seconds, previous url: $previousUrl && current url: $url")
                }
            }
        }

        override fun onUrlClicked(host: String?, url: Uri) {
            logFlurryEvent(FlurryEvents.AUTH_WEB_VIEW_CONTEXTUAL_CLICK, host, url)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the intent has no extras, url and pageTitle are never assigned, and both are
        // lateinit.
        extras = intent.extras
        extras?.let {
            url = it.getString(URL, "")
            pageTitle = it.getString(PAGE_TITLE, "")
        }

        binding = ArticleUiSdkAuthWebViewBinding.inflate(layoutInflater)
        binding?.let { setContentView(it.root) }
        setUpToolbar()

        webView = AuthWebView(this)
        // The listener must be set before attachCookies, so page callbacks reach it from the first
        // load.
        webView.initWebViewClient(webViewClientListener)

        attachCookies()
    }

    private fun attachCookies() {
        try {
            OathAnalytics.trackWebView(webView) { result ->
                when (result) {
                    // Only a result of 0 loads the page; any other result logs a message, and the
                    // WebView is never added to the container.
                    0 -> {
                        val mainHandler = Handler(Looper.getMainLooper())
                        // Posting to the main looper runs loadUrl, addView and the screen event on
                        // the UI thread, whatever thread the callback uses.
                        mainHandler.post {
                            loadUrl()
                            logFlurryEvent(FlurryEvents.AUTH_WEB_VIEW_SCREEN)
                        }
                    }
                    else -> {
                        Log.d(TAG, "Failed to attach cookies to webview")
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception while attaching cookies to webview: $e")
        }
    }

    private fun loadUrl() {
        webView.loadUrl(url)
        // The WebView is added to the layout only after cookies are attached, so the container
        // stays empty until then.
        binding?.articleUiSdkAuthWebViewContainer?.addView(webView)
    }

    @Suppress("UNCHECKED_CAST")
    private fun logFlurryEvent(flurryEvent: FlurryEvents, host: String? = null, url: Uri? = null) {
        extras?.let {
            val params = it[TRACKING_PARAMS]
            // Missing tracking params become an empty map. The cast is unchecked, so a stored
            // value that is not a Map throws ClassCastException here.
            val map = if (params != null) params as Map<String, Any> else emptyMap()
            when (flurryEvent) {
                // getString(...).toString() turns a missing key into the text "null", but
                // REQUEST_ID is passed as a nullable String.
                FlurryEvents.AUTH_WEB_VIEW_SCREEN -> ArticleTrackingUtils.logAuthWebViewScreenView(
                    it.getString(ARTICLE_UUID).toString(),
                    it.getString(URL).toString(),
                    it.getString(CONTENT_TYPE).toString(),
                    it.getString(ARTICLE_CONTENT_TYPE).toString(),
                    it.getString(REQUEST_ID),
                    flurryEvent,
                    map
                )

                FlurryEvents.AUTH_WEB_VIEW_CONTEXTUAL_CLICK -> ArticleTrackingUtils.logAuthWebViewContextualClick(
                    host.toString(),
                    url.toString(),
                    it.getString(ARTICLE_UUID).toString(),
                    it.getString(CONTENT_TYPE).toString(),
                    it.getString(ARTICLE_CONTENT_TYPE).toString(),
                    it.getString(REQUEST_ID),
                    flurryEvent,
                    map
                )

                // previousUrl comes from the last back action. currentUrl is the page URL when the
                // event came from onPageFinished, and still holds its last value, or "", when it
                // came from onKeyDown with no history left.
                FlurryEvents.AUTH_WEB_VIEW_BACK_CLICK -> ArticleTrackingUtils.logAuthWebViewBackClick(
                    previousUrl,
                    currentUrl,
                    it.getString(ARTICLE_UUID).toString(),
                    it.getString(CONTENT_TYPE).toString(),
                    it.getString(ARTICLE_CONTENT_TYPE).toString(),
                    it.getString(REQUEST_ID),
                    flurryEvent,
                    map
                )

                FlurryEvents.AUTH_WEB_VIEW_DISMISS -> ArticleTrackingUtils.logAuthWebViewScreenDismiss(
                    it.getString(ARTICLE_UUID).toString(),
                    it.getString(CONTENT_TYPE).toString(),
                    it.getString(ARTICLE_CONTENT_TYPE).toString(),
                    it.getString(REQUEST_ID),
                    flurryEvent,
                    map
                )

                else -> {
                }
            }
        }
    }

    private fun setUpToolbar() {
        setSupportActionBar(binding?.articleUiSdkAuthWebViewToolbar)
        // Toolbar title display is turned off because the title is shown in a separate view set in
        // onPageFinished.
        supportActionBar?.let {
            with(it) {
                setHomeAsUpIndicator(R.drawable.article_ui_sdk_auth_web_view_back_arrow)
                setHomeActionContentDescription(getString(R.string.article_ui_sdk_back))
                setDisplayShowTitleEnabled(false)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.article_ui_sdk_menu_authenticated_web_view, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // History is cleared before destroy, while the WebView can still take calls.
        webView.clearHistory()
        webView.destroy()
        binding = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()) {
            // The flags and previousUrl must be set before goBack, so the following onPageFinished
            // sees them and logs the back event with the URL being left.
            logPending = true
            previousUrl = webView.url.toString()
            backNavigated = true
            Log.d(TAG, "Device back button clicked")
            webView.goBack()
            // Returning true consumes the key, so the activity stays open while the WebView steps
            // back.
            return true
        }
        // This is reached when there is no page history to return to, or for a key other than
        // back. The event is logged for the back key only, then the key goes to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Log.d(TAG, "Now logging, previous url: $previousUrl && current url: $url")
            logFlurryEvent(FlurryEvents.AUTH_WEB_VIEW_BACK_CLICK)
        }

        // For the back key, the default handling finishes the activity once the WebView history is
        // empty.
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.auth_web_view_action_close) {
            finish()
            // The dismiss event is logged after finish(); extras are still readable because the
            // activity is not destroyed yet.
            logFlurryEvent(FlurryEvents.AUTH_WEB_VIEW_DISMISS)
        } else {
            // Any item other than close is handled as the toolbar home button, which goes back one
            // page like the back key.
            if (webView.canGoBack()) {
                previousUrl = webView.url.toString()
                logPending = true
                backNavigated = true
                webView.goBack()
                Log.d(TAG, "Nav back button clicked")
            }
            // Called directly to update the up arrow at once, since canGoBack may have changed
            // after goBack.
            webViewClientListener.onLoadResource()
        }
        // Returning true for every item marks each selection as handled.
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The pairs are built but not stored in outState.
        URL to url
        PAGE_TITLE to pageTitle
        ARTICLE_UUID to extras?.getString(ARTICLE_UUID)
        REQUEST_ID to extras?.getString(REQUEST_ID)
        CONTENT_TYPE to extras?.getString(CONTENT_TYPE)
        ARTICLE_CONTENT_TYPE to extras?.getString(ARTICLE_CONTENT_TYPE)
        TRACKING_PARAMS to extras?.get(TRACKING_PARAMS)
        super.onSaveInstanceState(outState)
    }
}
