/*
 * Shows a survey in a JavaScript-enabled web view and reports the outcome through the activity
 * result and analytics events. onCreate reads the survey URL and instance id from intent extras,
 * then sets up the web view, progress bar, allowed-host list and toolbar before loading the
 * survey. Every navigation the page starts passes through SurveyWebViewClient into
 * handleSurveyResponse. Allowed hosts stay in the web view, and any other URL ends the survey as
 * done. Back presses walk the web view history first and cancel the survey only once that history
 * is empty.
 */
package com.quatador.mobile.analytics.nps

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.quatador.mobile.analytics.nps.EventLogger.NPSSurveyEvents.Companion.EVENT_NPS_SURVEY_CANCELED
import com.quatador.mobile.analytics.nps.EventLogger.NPSSurveyEvents.Companion.EVENT_NPS_SURVEY_DONE
import com.quatador.mobile.analytics.nps.EventLogger.NPSSurveyEvents.Companion.EVENT_NPS_SURVEY_SHOWN
import com.quatador.mobile.analytics.nps.EventLogger.PARAM_KEY_DONE_URL
import com.quatador.mobile.analytics.nps.EventLogger.PARAM_KEY_SURVEY_INSTANCE_ID
import com.quatador.mobile.analytics.nps.EventLogger.PARAM_KEY_SURVEY_URL
import com.quatador.mobile.analytics.nps.EventLogger.logEvent
import io.embrace.android.embracesdk.WebViewClientSwazzledHooks
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.JvmField

class OASurveyActivity : AppCompatActivity() {

    lateinit var webView: WebView
    private var surveyUrl: String? = null
    private var surveyInstanceId: String? = null

    /**
     * Created on first access and reused afterwards, so the web view and any caller of
     * surveyWebViewClient share one client and its isSurveyHistoryUpdated flag.
     */
    private var webViewClient: SurveyWebViewClient? = null
    internal val surveyWebViewClient: SurveyWebViewClient
        get() {
            if (webViewClient == null) {
                webViewClient = SurveyWebViewClient()
            }
            return webViewClient!!
        }

    lateinit var progressBar: ProgressBar
    lateinit private var toolbar: Toolbar
    lateinit private var language: String
    lateinit private var redirectAllowedUrls: List<String>
    internal val surveyURL: String?
        get() = surveyUrl


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.nps_survey)

        surveyUrl = intent.getStringExtra(SURVEY_BASE_URL)
        surveyInstanceId = intent.getStringExtra(SURVEY_INSTANCE_ID)

        // This runs before progressBar and redirectAllowedUrls are assigned. That order is safe
        // only because no page loads until the loadUrl call at the end of onCreate.
        initWebView()

        progressBar = findViewById(R.id.survey_progressbar)

        // The allowed hosts come straight from the resource array, so domains saved through
        // OASurveyCache.putAllowedSurveyDomains have no effect on this screen.
        val uniqueUrls = resources.getStringArray(R.array.allowed_survey_domains)
        redirectAllowedUrls = uniqueUrls.toList()

        setupToolbar()

        language = Locale.getDefault().language

        // With no base-url extra, nothing is loaded and the screen stays on the progress bar.
        surveyURL?.let {
            webView.loadUrl(it)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        webView = findViewById(R.id.survey_webview)
        webView.webViewClient = surveyWebViewClient
        webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        val webSettings = webView.settings

        webSettings.javaScriptEnabled = true
    }

    /**
     * It only acts on a visible bar, and it is called on every finished page, so the bar stays
     * gone after the first load.
     */
    private fun hideProgressBar(progressBar: ProgressBar?) {
        if (progressBar != null && progressBar.visibility == View.VISIBLE) {
            progressBar.visibility = View.GONE
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.survey_toolbar)
        setSupportActionBar(toolbar)

        val ab = supportActionBar
        if (ab != null) {
            // Allow the intent to hide the toolbar
            val toolbarStatus = intent.getBooleanExtra(TOOLBAR_STATUS, true)
            if (!toolbarStatus) {
                ab.hide()
            }

            // The title is hidden even when the toolbar stays visible.
            ab.setDisplayShowTitleEnabled(false)
        }
    }

    companion object {

        const val SURVEY_INSTANCE_ID = "com.quatador.mobile.analytics.nps.OASurveyActivity.survey-instance-id"
        const val SURVEY_BASE_URL = "com.quatador.mobile.analytics.nps.OASurveyActivity.base-url"
        const val TOOLBAR_STATUS = "toolbar_status"
        // End of terminating a survey path
        const val DONEURL = "https://s.yimg.com/uc/sf/nps/html/endpage_en.html"
    }

    /**
     * The Intent sent back is empty, so the caller receives only the result code.
     */
    internal fun setSurveyResult(result: Int) {
        setResult(result, Intent())
    }

    /**
     * Always returns true, so the web view never follows a link on its own. Allowed URLs are
     * loaded again explicitly, and everything else finishes the activity with RESULT_OK and a done
     * event.
     */
    internal fun handleSurveyResponse(uri: Uri): Boolean {
        val paramList = HashMap<String, Any?>()
        val url = uri.toString()
        // This is an exact string match, so the done page with any added query or fragment falls
        // through to the host check below.
        if (url == DONEURL) {
            setSurveyResult(RESULT_OK)
            // Reacting to endpage_{lang} as the survey is done
            paramList[PARAM_KEY_SURVEY_URL] = surveyURL
            paramList[PARAM_KEY_DONE_URL] = uri.toString()
            logEvent(EVENT_NPS_SURVEY_DONE, paramList)
            finish()
            return true
        }

        var shouldLoadUrl = false
        // With an entry example.com, the host example.com or a.example.com matches, but
        // badexample.com does not. An entry written as .example.com matches any host ending in
        // .example.com.
        for (redirectUrl in redirectAllowedUrls) {
            val host = uri.host
            // A host matches when it equals a listed entry or is a subdomain of it. A URI with no
            // host never matches, so it ends the survey as done.
            if (host != null && (host == redirectUrl || host.endsWith(".$redirectUrl") ||
                    (redirectUrl.startsWith(".") && host.endsWith(redirectUrl)))) {
                shouldLoadUrl = true
                break
            }
        }
        // Hosts on the allowed list stay in the web view, anything else ends the survey
        if (shouldLoadUrl) {
            webView.loadUrl(uri.toString())
        } else {
            setSurveyResult(RESULT_OK)
            paramList[PARAM_KEY_SURVEY_URL] = surveyURL
            paramList[PARAM_KEY_DONE_URL] = uri.toString()
            logEvent(EVENT_NPS_SURVEY_DONE, paramList)
            finish()
        }
        return true
    }

    @Deprecated("Deprecated in Java")
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {

        // Back goes through web history first. Only when no history remains is RESULT_CANCELED set
        // and the cancel event logged, and both happen before the default back handling closes the
        // screen so the result is delivered.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            // When user presses the back button to close the survey
            setSurveyResult(RESULT_CANCELED)
            val paramList = HashMap<String, Any?>()
            paramList[PARAM_KEY_SURVEY_URL] = surveyURL
            logEvent(EVENT_NPS_SURVEY_CANCELED, paramList)
            super.onBackPressed()
        }
    }

    internal inner class SurveyWebViewClient : WebViewClient() {
        /**
         * Ensures the history entry and the shown event are recorded at most once for this client,
         * even if the survey URL finishes loading again after back navigation.
         */
        @JvmField
        var isSurveyHistoryUpdated: Boolean = false

        @Deprecated("Will be removed when min version is Android 24+ (7.0)")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleSurveyResponse(Uri.parse(url))
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return handleSurveyResponse(request.url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // The Embrace hook runs before the default page-start handling.
            WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon)
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            hideProgressBar(progressBar)
            super.onPageFinished(view, url)

            // Only an exact match with the survey URL counts, so pages reached from inside the
            // survey never add history or log a shown event.
            if (url == surveyURL && !isSurveyHistoryUpdated) {
                isSurveyHistoryUpdated = true

                OASurveyCache.addToSurveyHistory(applicationContext, Uri.parse(url))

                //Log event
                val paramList = HashMap<String, Any?>()
                paramList[PARAM_KEY_SURVEY_URL] = url
                paramList[PARAM_KEY_SURVEY_INSTANCE_ID] = surveyInstanceId
                logEvent(EVENT_NPS_SURVEY_SHOWN, paramList)
            }
        }
    }
}
