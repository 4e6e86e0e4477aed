/*
 * Keeps native floating module views aligned with their marker slots inside an article web view.
 * Page events from the web view client, the chrome client and a JavaScript bridge registered as
 * "Android" start debounced jobs. Size jobs push each slot's module height and the web view's size
 * into the page through Android.syncNativeModule. Location jobs ask the page where each slot is,
 * and a valid JSON reply becomes a position update handed to the host. Pending work is kept per
 * slot id, so a newer request replaces an older one and an identical repeat is dropped, and
 * releaseResources cancels all of it.
 */
package com.valsatec.article.ui.view.rubix

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleReloadClickListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ActivityUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.inlinepce.InlinePCEActions
import com.valsatec.article.ui.view.js.RubixCaaSJavascriptBridge
import com.valsatec.article.ui.view.sections.ArticleWebView
import com.valsatec.article.ui.view.sections.IArticleWebViewHost
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/*
* Rubix Integration
* */
@SuppressLint("ViewConstructor")
class ArticleWebViewWithFloatingModules @JvmOverloads constructor(
    context: Context,
    articleReloadClickListener: IArticleReloadClickListener?,
    inlinePCECallback: (action: InlinePCEActions) -> Unit,
    scrollViewDelegate: ArticleView.ScrollViewDelegate,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleWebView(
    context,
    articleReloadClickListener,
    inlinePCECallback,
    scrollViewDelegate,
    attrs,
    defStyleAttr
) {

    companion object {
        /**
         * Parses the page's reply to a location request. optInt gives 0 for a missing key, so a
         * reply without a positive window size is ignored instead of placing the module at zero;
         * {"left":10,"top":400,"windowWidth":360,"windowHeight":640} schedules a position of (10,
         * 400) in a 360x640 window.
         */
        private fun handleModuleLocationResult(
            articleWebView: ArticleWebViewWithFloatingModules,
            id: String,
            result: String?
        ) {
            // evaluateJavascript reports a null JavaScript result as the text "null", which is not
            // a JSON object, so JSONObject throws and the catch below logs it.
            if (!result.isNullOrBlank() && result.isNotEmpty()) {
                try {
                    val obj = JSONObject(result)
                    val left: Int = obj.optInt("left")
                    val top: Int = obj.optInt("top")
                    val winX: Int = obj.optInt("windowWidth")
                    val winY: Int = obj.optInt("windowHeight")
                    if (winX > 0 && winY > 0) {
                        articleWebView.schedulePositionUpdate(id, left, top, winX, winY)
                    }
                } catch (t: Throwable) {
                    // A malformed reply is only logged and produces no position update.
                    Log.e(
                        ArticleWebViewWithFloatingModules::class.java.simpleName,
                        "Rubix- exception in doGetHtmlMarkerLocation(), $t"
                    )
                }
            }
        }

        /**
         * Queues a location request for every slot the host knows; nothing happens when the host
         * or its slot list is null.
         */
        private fun debounceAllSlotLocations(articleWebView: ArticleWebViewWithFloatingModules) {
            articleWebView.articleWebViewHost?.htmlSlotsList?.forEach {
                articleWebView.scheduleSlotLocationRequest(it.id)
            }
        }
    }

    /**
     * Gates getHtmlMarkerLocation: bind clears it and sets it again 500 ms later only if the
     * activity is still valid.
     */
    private var markerLocationEnabled: Boolean = false
    private var debugMode: Boolean = false
    private var windowLoaded: Boolean = false
    /**
     * Becomes true once syncModuleSize gets past its height check; after that, bind and the
     * bridge's third callback skip their size sync, while the window-loaded, page-finished and
     * progress paths still sync.
     */
    private var htmlSizeUpdated: Boolean = false
    /**
     * The single pending debounce of updateModuleViewSizeToHtml, replaced on each call.
     */
    private var moduleViewSizeJob: Job? = null

    // Both the page commit and the page finished events must have been received
    // before module sizes and positions are synced with the page.
    var hasWebContentPageFinished = false
    /**
     * Set by onPageCommitVisible and also by onPageFinished, so a finished page alone satisfies
     * both flags.
     */
    var wasPageCommitVisible = false

    /**
     * Pending position updates keyed by slot id, with the numbers each was scheduled with.
     */
    private val positionJobs: HashMap<String, JobWrapper> = hashMapOf()
    private val sizeJobs: HashMap<String, JobWrapper> = hashMapOf()
    /**
     * Pending location requests keyed by slot id; their four numbers are stored as -1 because only
     * the job is used.
     */
    private val slotLocationJobs: HashMap<String, JobWrapper> = hashMapOf()

    /**
     * Pairs a pending job with the four numbers it was scheduled with, so a repeat with equal
     * numbers can be ignored while the first still waits; the first two are left/top for positions
     * and wi/hi for sizes.
     */
    class JobWrapper(
        val job: Job,
        val firstInt: Int,
        val secondInt: Int,
        val width: Int,
        val height: Int
    )

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        // If bind runs again within 500 ms, the flag goes false again, so locations wait for the
        // later coroutine.
        launch(Dispatchers.Main) {
            // marker locations are disabled on each bind and only re-enabled after a delay,
            // provided the activity is still valid
            markerLocationEnabled = false
            delay(500)
            // When no valid activity is found, the coroutine ends here with markerLocationEnabled
            // still false.
            ActivityUtils.ensureValidActivity(context) ?: return@launch
            markerLocationEnabled = true
            if (!htmlSizeUpdated) {
                updateModuleViewSizeToHtml()
            }
            getHtmlMarkerLocation()
        }
    }

    fun getHtmlMarkerLocation() {
        if (!markerLocationEnabled) { return }
        // Posting defers the requests until the web view's queued work has run.
        articleWebView.post { debounceAllSlotLocations(this) }
    }

    /**
     * Lets the chrome client skip size syncing until the web view has a measured height.
     */
    internal val webViewHeight: Int
        get() = articleWebView.measuredHeight

    override fun initialize() {
        super.initialize()
        // JavaScript interface methods are called off the main thread, so the position,
        // window-loaded and third callbacks post their work to the web view before touching jobs
        // and flags.
        articleWebView.addJavascriptInterface(
            RubixCaaSJavascriptBridge(
                {
                    (articleActionListener?.get())?.onPCEConsentLinkClicked(context)
                },
                { trackStoryContinuesTap() },
                { onY4CShareButtonClicked(context, it) },
                { optInPCEConsent(context) },
                { href -> onJumpLinkClicked(href) },
                { id, left, top, winX, winY ->
                    articleWebView.post {
                        schedulePositionUpdate(id, left, top, winX, winY)
                    }
                },
                {
                    // On window loaded, the module view sizes are synced into the page again
                    articleWebView.post {
                        windowLoaded = true
                        articleWebViewHost?.onWebViewWindowLoaded()
                        updateModuleViewSizeToHtml()
                    }
                },
                {
                    articleWebView.post {
                        // Ignored until both page events have been seen, so early calls from the
                        // page do nothing.
                        if (hasWebContentPageFinished && wasPageCommitVisible) {
                            if (!htmlSizeUpdated) {
                                updateModuleViewSizeToHtml()
                            }
                            getHtmlMarkerLocation()
                        }
                    }
                }),
            "Android"
        )
    }

    override fun onDestroyView() {
        // Jobs and the bridge are released before the base class tears the view down.
        releaseResources()
        super.onDestroyView()
    }

    private fun releaseResources() {
        // Remove all the javascript binded objects
        articleWebView.removeJavascriptInterface("Android")

        // Remove all webview client
        articleWebViewClient = null
        articleWebChromeClient = null

        // Cancel pending size, position and slot location jobs
        sizeJobs.forEach { it.value.job.cancel() }
        sizeJobs.clear()
        positionJobs.forEach { it.value.job.cancel() }
        positionJobs.clear()
        slotLocationJobs.forEach { it.value.job.cancel() }
        slotLocationJobs.clear()
        moduleViewSizeJob?.cancel()

    }

    override fun onJumpLinkClicked(
        href: String
    ) {
        // Runs outside this view's own jobs, so releaseResources does not cancel a scroll already
        // launched.
        GlobalScope.launch(Dispatchers.Main) {
            scrollToHref(href)
        }

    }

    override fun setArticleWebViewHost(evtListener: IArticleWebViewHost?) {
        super.setArticleWebViewHost(evtListener)
        // debugMode changes only when the host is the floating-modules host type; any other host
        // leaves its previous value.
        val host = evtListener as? ArticleViewWithFloatingModules.ArticleWebViewHost
        if (host != null) {
            val featureConfig = host.hostRef?.get()?.getArticleViewConfig()?.featureConfig
            debugMode = featureConfig?.debugMode ?: false
        }
    }

    /**
     * The literal has unquoted keys; JSONObject parses it and its string form is strict JSON, so
     * slot "s1" becomes
     * Android.syncNativeModule({"id":"s1","type":"nativeModule","stringify":false}), with key
     * order possibly differing.
     */
    private fun requestModuleLocation(articleWebView: WebView, id: String) {
        val jsCallParams = String.format(
            "{\nid: '%s'," +
                    "type: 'nativeModule'," +
                    "stringify: false" +
                    "}",
            id
        )
        val jsCall = "Android.syncNativeModule(${JSONObject(jsCallParams)})"
        // The reply arrives on the main thread and goes to handleModuleLocationResult with the
        // same id.
        articleWebView.evaluateJavascript("$jsCall") { result ->
            handleModuleLocationResult(this, id, result)
        }
    }

    private fun scheduleSlotLocationRequest(id: String) {
        // Requests for the same id within 50 ms collapse into one; each new call restarts the
        // wait.
        slotLocationJobs[id]?.job?.cancel()
        slotLocationJobs[id] = JobWrapper(
            launch {
                delay(50)
                // Removing the entry before requesting lets a call during the request schedule a
                // fresh one.
                slotLocationJobs.remove(id)
                requestModuleLocation(articleWebView, id)
            },
            -1, -1, -1, -1
        )
    }

    // Debounces the positioning of a floating module at its marker in the page
    private fun schedulePositionUpdate(id: String, left: Int, top: Int, winX: Int, winY: Int) {
        // A repeat with equal numbers keeps the existing timer; changed numbers restart it.
        // Sending (s1, 10, 400, 360, 640) twice within 150 ms gives one update, while a later top
        // of 420 cancels it and fires 150 ms after that call.
        positionJobs[id]?.let {
            if (it.firstInt != left || it.secondInt != top || it.width != winX || it.height != winY) {
                it.job.cancel()
            } else {
                return
            }
        }
        positionJobs[id] = JobWrapper(
            launch {
                delay(150)
                positionJobs.remove(id)
                articleWebViewHost?.positionView(articleWebView, id, left, top, winX, winY)
            }, left, top, winX, winY
        )
    }

    private fun scheduleElementSizeUpdate(
        id: String,
        wi: Int,
        hi: Int,
        width: Int,
        height: Int
    ) {
        // The same duplicate rule as positions, with a 50 ms wait.
        sizeJobs[id]?.let {
            if (it.firstInt != wi || it.secondInt != hi || it.width != width || it.height != height) {
                it.job.cancel()
            } else {
                return
            }
        }
        sizeJobs[id] = JobWrapper(
            launch {
                delay(50)
                sizeJobs.remove(id)
                // The web view's size is read again when the job fires, not taken from the stored
                // width and height.
                syncModuleSize(articleWebView, id, wi, hi, articleWebView.measuredWidth, articleWebView.measuredHeight)
            },
            wi,
            hi,
            width,
            height
        )
    }

    private fun syncModuleSize(articleWebView: WebView, id: String, wi: Int, hi: Int, width: Int, height: Int) {
        // as a precaution, Android may have 'onFinish/onDestroy' the caller already; in that case,
        // the webView object may already be disposed
        val activity = ActivityUtils.getActivityContext(context) as? Activity
        // Returns early only when the activity is both finishing and destroyed.
        if (activity?.isFinishing == true && activity.isDestroyed) { return }

        // A zero height means the web view is not laid out; returning here leaves htmlSizeUpdated
        // false so later syncs still run.
        if (height <= 0) {
            return
        }

        // Only the module height goes to the page, with the web view's size; hi 250 in a 1080x1920
        // view sends height '250', viewWidth '1080', viewHeight '1920', all as strings.
        val jsCallParams = String.format(
            "{\nstringify: false," +
                    "id: '%s'," +
                    "type: 'nativeModule'," +
                    "height: '%s'," +
                    "viewWidth: '%s'," +
                    "viewHeight: '%s'}",
            id,
            hi.toString(),
            width.toString(),
            height.toString()
        )

        val jsCall = "Android.syncNativeModule(${JSONObject(jsCallParams)})"
        // Exceptions from the JavaScript call or the manager update are swallowed, and
        // htmlSizeUpdated is still set afterwards.
        runCatching {
            articleWebView.evaluateJavascript(jsCall, null)
            (articleWebViewHost as? ArticleViewWithFloatingModules.ArticleWebViewHost)?.hostRef?.get()?.floatingModuleMgr?.updateModuleSize(
                id, wi, hi, width, height)
        }
        htmlSizeUpdated = true
    }

    private fun trackStoryContinuesTap() {
        // Nothing is tracked until content has been bound.
        content?.let { content ->
            ArticleTrackingUtils.logStoryContinuesTapEvent(
                content.uuid,
                StringUtils.reportedType(content),
                StringUtils.reportedContentType(content),
                content.requestId,
                additionalTrackingParams
            )
        }
    }

    private fun scheduleSlotSizeUpdate(id: String, wi: Int, hi: Int) {
        // use the webView dimensions
        scheduleElementSizeUpdate(id, wi, hi, articleWebView.measuredWidth, articleWebView.measuredHeight)
    }

    /**
     * Size jobs are scheduled per slot, then the host is told at once, before those 50 ms jobs
     * have run.
     */
    internal fun updateModuleViewSizesInHtml() {
        // Syncs the size of every html slot of the page with its module view
        articleWebViewHost?.htmlSlotsList?.forEach { scheduleSlotSizeUpdate(it.id, it.width, it.height) }
        articleWebViewHost?.onUpdateHtmlSlotWithModuleViewSize()
    }

    /**
     * Synchronized makes cancel-and-replace of the single job one step, so calls within the
     * debounce window coalesce into one sync after the last call.
     */
    @Synchronized
    internal fun updateModuleViewSizeToHtml(debounceTime: Long = 150) {
        moduleViewSizeJob?.cancel()
        moduleViewSizeJob = launch {
            delay(debounceTime)
            updateModuleViewSizesInHtml()
        }
    }

    private class FloatingModulesChromeClient(hostRef: WeakReference<ArticleWebViewWithFloatingModules>) : ArticleWebChromeClient(hostRef) {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            val parent = hostRef.get() as? ArticleWebViewWithFloatingModules?
            parent?.let {
                it.articleWebViewHost?.onWebViewProgressChanged(newProgress)

                // Reaching 100 alone does not sync; both page flags and a measured height are also
                // needed.
                if (newProgress == 100 && it.hasWebContentPageFinished && it.wasPageCommitVisible && it.webViewHeight > 0) {
                    it.updateModuleViewSizeToHtml()
                }
            }
        }

        /**
         * Method to consume console message raised from the embedded JS code
         */
        override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
            val parent = hostRef.get() as? ArticleWebViewWithFloatingModules?
            parent?.let {
                if (it.debugMode) { Log.d(
                    ArticleWebViewWithFloatingModules::class.java.simpleName,
                    String.format(
                        "Rubix- onConsoleMessage(), %s @ %d: %s",
                        cm.message(),
                        cm.lineNumber(),
                        cm.sourceId()
                    )
                ) }
            }
            // Returning true marks every console message as handled; it is logged only in debug
            // mode.
            return true
        }
    }

    private class FloatingModulesWebViewClient(hostRef: WeakReference<ArticleWebViewWithFloatingModules>) : ArticleWebViewClient(hostRef) {
        companion object {
            private fun requestModuleSizeUpdate(parent: ArticleWebViewWithFloatingModules) {
                parent.updateModuleViewSizeToHtml()
            }
        }

        /**
         * The base implementation is not called, so page starts do nothing here.
         */
        override fun onPageStarted(view: WebView, url: String, facIcon: Bitmap?) {
            // Do nothing
        }

        override fun onPageFinished(view: WebView, url: String) {
            val parent = hostRef.get() as? ArticleWebViewWithFloatingModules?
            parent?.let {
                it.wasPageCommitVisible = true
                // Only the first finished event posts a size sync; later ones just set the commit
                // flag.
                if (!it.hasWebContentPageFinished) {
                    it.hasWebContentPageFinished = true
                    it.articleWebView.post {
                        requestModuleSizeUpdate(parent)
                    }
                }
            }
        }

        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            val parent = hostRef.get() as? ArticleWebViewWithFloatingModules?
            parent?.let {
                it.wasPageCommitVisible = true
            }
        }
    }

    override fun setWebViewClients() {
        // Both clients hold this view weakly, so they do not keep it alive.
        articleWebViewClient = FloatingModulesWebViewClient(WeakReference(this))
        articleWebChromeClient = FloatingModulesChromeClient(WeakReference(this))
    }
}
