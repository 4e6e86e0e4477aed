/*
 * Shows a bottom sheet dialog that hosts a WebView for an embed URL, focused on one entity and
 * given a dark theme in night mode. A header bar grows or shrinks as the surrounding scroll view
 * passes a threshold, and a grabber shrinks as the sheet is pulled open. Link taps in the page are
 * routed first to the recirculation callback, then to onLinkClicked, and last to an external
 * loader. All coroutines share one Main-thread job, which dismiss cancels along with the sheet
 * callback, the header animation and the JavaScript bridge.
 */
package com.valsatec.article.ui.xray.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMarginsRelative
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valsatec.article.ui.R
import com.valsatec.article.ui.databinding.ArticleUiSdkXrayDetailBinding
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.utils.ThemeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs

@SuppressLint("SetJavaScriptEnabled", "InflateParams", "ClickableViewAccessibility")
class ArticleXRayBottomSheetDialog(
    context: Context,
    private val embedUrl: String,
    var activeEntityId: String,
    private val onRecirculationStoriesClicked: (index: Int, uuids: List<String>) -> Unit,
    private val onLinkClicked: suspend (url: String, loadInApp: Boolean) -> Boolean,
    private val entityIdToNameMap: Map<String, String> = emptyMap(),
) : BottomSheetDialog(context, R.style.ArticleUiSdkXRayDetailBottomSheetDialogTheme), CoroutineScope {

    /**
     * Kept so a new header animation can cancel a running one, and so dismiss can stop it.
     */
    private var headerAnimator: ValueAnimator? = null

    /**
     * Pending job that turns sheet dragging back on; each scroll event replaces it.
     */
    private var scrollJob: Job? = null

    private val binding = ArticleUiSdkXrayDetailBinding.inflate(LayoutInflater.from(context))

    /**
     * Orientation that the current peek height was computed for; onConfigurationChanged compares
     * against it.
     */
    private var orientation: Int = context.resources.configuration.orientation

    /**
     * Single parent Job on the Main dispatcher, so cancelling it in dismiss stops every coroutine
     * launched by this dialog.
     */
    private val jobContext = Job() + Dispatchers.Main

    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    init {
        setContentView(binding.root)
        updatePeekHeight()
        // setupListeners also calls updateTitle, so the title shows the name of the initial
        // activeEntityId before the page loads.
        setupListeners()
        setupWebView(binding.articleUiSdkXrayDetailWebView)

        val grabberHeight = binding.root.resources.getDimensionPixelSize(R.dimen.article_ui_sdk_xray_detail_grabber_height)
        val grabberMarginVertical = binding.root.resources.getDimensionPixelSize(R.dimen.article_ui_sdk_xray_detail_grabber_margin_vertical)
        bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Only offsets from 0 to 1 (peek to expanded) are handled. The grabber shrinks as
                // the sheet opens: with a 20 px grabber and offset 0.25, height becomes 15 px and
                // alpha 0.75.
                if (slideOffset >= 0) {
                    val reverseSlideOffset = 1 - slideOffset
                    binding.articleUiSdkXrayDetailGrabber.apply {
                        updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            height = (grabberHeight * reverseSlideOffset).toInt()
                            val verticalMargin = (grabberMarginVertical * reverseSlideOffset).toInt()
                            updateMarginsRelative(top = verticalMargin, bottom = verticalMargin)
                        }
                        alpha = reverseSlideOffset
                    }
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // If a drag starts while the web content is scrolled down, the sheet is set back
                // to expanded rather than following the drag.
                if (newState == BottomSheetBehavior.STATE_DRAGGING && binding.articleUiSdkXrayDetailWebView.scrollY > 0) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }.also {
            behavior.addBottomSheetCallback(it)
        }
    }

    private fun updatePeekHeight() {
        val resources = context.resources
        orientation = resources.configuration.orientation
        val peekOffset = resources.getDimensionPixelSize(R.dimen.article_ui_sdk_xray_detail_peek_offset)
        // Peek height is the screen height minus a fixed offset. For example, 2000 px minus 200 px
        // gives a peek of 1800 px and a progress bar top margin of 900 px, which places the bar
        // halfway down the visible part.
        val peekHeight = resources.displayMetrics.heightPixels - peekOffset
        behavior.peekHeight = peekHeight
        val topOffset = peekHeight / 2
        binding.articleUiSdkXrayDetailProgressBar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            updateMarginsRelative(top = topOffset)
        }
    }

    private fun setupListeners() {
        updateTitle()
        with(binding) {
            articleUiSdkXrayDetailCloseButton.setOnClickListener { dismiss() }
            val resources = context.resources
            // The header shows once the scroll view passes 10% of the screen height, for example
            // 200 px on a 2000 px screen.
            val maxScrollOffset = resources.displayMetrics.heightPixels * 0.1
            val headerHeight = resources.getDimensionPixelSize(R.dimen.article_ui_sdk_xray_detail_header_height)
            articleUiSdkXrayDetailNestedScrollView.setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener { _, _, scrollY: Int, _, _ ->
                    val showHeader = scrollY > maxScrollOffset
                    // Animates only when the threshold is crossed, not on every scroll event.
                    if (showHeader != this@ArticleXRayBottomSheetDialog.showHeader) {
                        this@ArticleXRayBottomSheetDialog.showHeader = showHeader
                        animateHeaderHeight(headerHeight)
                    }
                }
            )
        }
    }

    private var showHeader = false
    private fun animateHeaderHeight(headerHeight: Int) {
        headerAnimator?.cancel()
        // Starts from the header's current height, so a reversed animation continues from wherever
        // the previous one stopped.
        headerAnimator = ValueAnimator.ofInt(binding.articleUiSdkXrayDetailHeader.height, if (showHeader) headerHeight else 0).apply {
            duration = 200
            addUpdateListener {
                (it.animatedValue as? Int)?.let { height ->
                    with(binding) {
                        // Title opacity follows the height fraction: a 100 px header at 50 px
                        // gives alpha 0.5.
                        articleUiSdkXrayDetailTitleTextView.alpha = height / headerHeight.toFloat()
                        articleUiSdkXrayDetailHeader.layoutParams = articleUiSdkXrayDetailHeader.layoutParams.apply {
                            this.height = height
                        }
                    }
                }
            }
        }.also {
            it.start()
        }
    }

    private fun setupWebView(webView: WebView) {
        // The parameter begins with "&", so embedUrl is expected to already carry a query string.
        // Night mode adds "&theme=dark" after the entity id.
        val activeEntityIdParam = String.format("&activeEntityId=%1\$s", activeEntityId)
        val embedUrlWithActiveEntityId = embedUrl + activeEntityIdParam
        if (ThemeUtils.isNightMode(webView.context)) {
            webView.loadUrl("$embedUrlWithActiveEntityId&theme=dark")
        } else {
            webView.loadUrl(embedUrlWithActiveEntityId)
        }
        webView.setBackgroundColor(ContextCompat.getColor(webView.context, R.color.article_ui_sdk_xray_detail_background_color))
        webView.settings.javaScriptEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                with(binding) {
                    // Once loading ends, the progress bar is hidden, the WebView is shown, and the
                    // page gets the active-entity listener script.
                    articleUiSdkXrayDetailProgressBar.visibility = View.GONE
                    view?.apply {
                        visibility = View.VISIBLE
                        ArticleXRayBottomSheetDialogJS.loadActiveEntityIdListener(this)
                        if (ThemeUtils.isNightMode(webView.context)) {
                            webView.setBackgroundColor(Color.White.toArgb())
                        }
                    }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Every request with a non-null view and request returns true below, so the
                // WebView never navigates by itself. Requests without a user gesture are simply
                // dropped.
                if (view == null || request == null) return super.shouldOverrideUrlLoading(view, request)
                if (request.hasGesture()) {
                    launch {
                        val url = request.url?.toString().orEmpty()
                        var isHandled = false
                        // Asks the page for an article uuid for this URL. If that uuid appears in
                        // the related-stories list, for example b in [a, b, c], the recirculation
                        // callback receives index 1 and the full list.
                        val uuid = ArticleXRayBottomSheetDialogJS.getArticleUuidFromUrl(view, url)
                        if (uuid.isNullOrBlank()
                            .not()
                        ) {
                            ArticleXRayBottomSheetDialogJS.getRelatedStoriesUuids(view)
                                .orEmpty()
                                .let { uuids ->
                                    uuids.indexOf(uuid).let { index ->
                                        if (index != -1) {
                                            onRecirculationStoriesClicked.invoke(index, uuids)
                                            isHandled = true
                                        }
                                    }
                                }
                        }
                        // loadInApp is true whenever the URL resolved to an article uuid, even one
                        // missing from the related list.
                        var loadInApp = !uuid.isNullOrBlank()
                        if (!isHandled) {
                            isHandled = onLinkClicked.invoke(url, loadInApp)
                        }
                        // The isActive check stops an external load if the dialog was dismissed
                        // while onLinkClicked was suspended.
                        if (!isHandled && isActive) {
                            ContentUtils.loadExternalArticle(webView.context, url)
                        }
                    }
                }
                return true
            }
        }

        val scaledTouchSlop = ViewConfiguration.get(webView.context).scaledTouchSlop
        val gestureDetector = GestureDetector(webView.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // Sheet is draggable only while the horizontal scroll exceeds the touch slop; re-enabled after a short delay
                behavior.isDraggable = abs(distanceX) > scaledTouchSlop
                scrollJob?.cancel()
                // Because each scroll cancels the previous job, dragging is turned back on only
                // 300 ms after the last scroll event.
                scrollJob = launch {
                    delay(300)
                    behavior.isDraggable = true
                }
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        })
        webView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            // Returning false lets the WebView still handle the touch itself; the gesture detector
            // only observes it.
            false
        }

        // When the page reports a new active entity, the id is stored and the title refresh is
        // posted to the title view's thread.
        ArticleXRayBottomSheetDialogJS.addJavascriptInterface(webView, { entityId: String ->
            activeEntityId = entityId
            binding.articleUiSdkXrayDetailTitleTextView.post {
                updateTitle()
            }
        })
    }

    private fun updateTitle() {
        // Ids missing from entityIdToNameMap leave the current title text unchanged.
        binding.articleUiSdkXrayDetailTitleTextView.apply {
            entityIdToNameMap[activeEntityId]?.apply {
                text = this
            }
        }
    }

    override fun dismiss() {
        // The sheet callback is removed before the scope and animations are cancelled, so no slide
        // events touch the views during teardown.
        bottomSheetCallback?.also {
            behavior.removeBottomSheetCallback(it)
        }
        coroutineContext.cancel()
        scrollJob?.cancel()
        headerAnimator?.cancel()
        // The JavaScript bridge is detached before super.dismiss closes the dialog.
        ArticleXRayBottomSheetDialogJS.removeJavascriptInterface(binding.articleUiSdkXrayDetailWebView)
        super.dismiss()
    }

    override val coroutineContext: CoroutineContext
        get() = jobContext

    fun onConfigurationChanged(newConfig: Configuration) {
        // The host must forward configuration changes here. The peek height is recomputed only
        // when the orientation differs from the stored one, because the display height changes
        // with it.
        if (newConfig.orientation != orientation) {
            updatePeekHeight()
        }
    }

    companion object
}
