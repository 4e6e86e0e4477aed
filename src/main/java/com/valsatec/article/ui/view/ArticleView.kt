/*
 * Hosts one article as a scrollable stack of section views, with a back button, engagement bar,
 * error screens, next-article banner and full-screen video container. Construction inflates the
 * layout and installs the scroll listener and the optional bottom-sheet behavior. bindView then
 * builds, attaches and binds the sections and schedules handleArticleContentLoaded, which fades
 * out the progress overlay and restores scroll. Scroll events drive back-button styling, banner
 * visibility, engagement-bar height through EngagementBarState, and scroll-percentage callbacks.
 * The host forwards lifecycle calls, which fan out to every section, register or unregister the
 * preference listener and log tracking events.
 */
package com.valsatec.article.ui.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.AdsConfigPerArticle
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkArticleViewBinding
import com.valsatec.article.ui.databinding.ArticleUiSdkErrorMessageBinding
import com.valsatec.article.ui.enums.CustomArticleViewStyle
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.extensions.toVisibleOrGone
import com.valsatec.article.ui.fragment.ArticleViewModel
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleReloadClickListener
import com.valsatec.article.ui.interfaces.IArticleView
import com.valsatec.article.ui.interfaces.IArticleWebViewListener
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.valsatec.article.ui.interfaces.IFontSizeChangeListener
import com.valsatec.article.ui.interfaces.events.listeners.IArticleEventListener
import com.valsatec.article.ui.swipe.ArticleSwipeItem
import com.valsatec.article.ui.swipe.interfaces.ISwipeActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ActivityUtils
import com.valsatec.article.ui.utils.AnimationUtils
import com.valsatec.article.ui.utils.CommonDisplayUtils
import com.valsatec.article.ui.utils.PreferenceUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.utils.YCrashManagerUtils
import com.valsatec.article.ui.view.behavior.ArticleCoordinatorLayoutBehavior
import com.valsatec.article.ui.view.inlinepce.ArticleInlinePCEViews
import com.valsatec.article.ui.view.inlinepce.InlinePCEActions
import com.valsatec.article.ui.view.sections.Article360ImageView
import com.valsatec.article.ui.view.sections.ArticleEngagementBarUpsellContainer
import com.valsatec.article.ui.view.sections.ArticleHeaderUpsellContainer
import com.valsatec.article.ui.view.sections.ArticlePlayerVideoView
import com.valsatec.article.ui.view.sections.ArticleRecirculationStoriesView
import com.valsatec.article.ui.view.sections.ArticleSectionView
import com.valsatec.article.ui.view.sections.ArticleSectionsBuilder
import com.valsatec.article.ui.view.sections.ArticleWebView
import com.valsatec.article.ui.view.sections.compose.ArticlePlayerAudioComposeView
import com.valsatec.article.ui.view.sections.compose.ads.ArticleGamAdComposeView
import com.valsatec.article.ui.view.sections.compose.ads.ArticlePencilAdComposeView
import com.valsatec.article.ui.view.sections.compose.ads.ArticleSponsoredMomentsAdComposeView
import com.valsatec.article.ui.view.state.ArticleViewSavedState
import com.valsatec.article.ui.view.theme.ThemeDelegate
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.SlotInfo
import com.yahoo.android.comments.CommentsSDK
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.seconds
import kotlin.math.roundToInt

/**
 * The action listener, event listener and cookie provider are held only through WeakReferences;
 * createView wraps a plain action listener for callers.
 */
open class ArticleView @JvmOverloads constructor(
    context: Context,
    protected var articleViewConfig: ArticleViewConfig = ArticleViewConfig(),
    articleActionListener: WeakReference<IArticleActionListener>? = null,
    cookieProvider: WeakReference<ICookieProvider>? = null,
    articleEventListener: WeakReference<IArticleEventListener>? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes),
    IArticleView,
    IArticleWebViewListener,
    IFontSizeChangeListener,
    ArticleCoordinatorLayoutBehavior.BottomSheetCallback,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Replaced by bindView and setArticleActionListener. A collected or null listener silences the
     * scroll callbacks, and sections receive this same reference when they are bound.
     */
    private var actionListenerRef: WeakReference<IArticleActionListener>? = articleActionListener
    private var cookieProviderRef: WeakReference<ICookieProvider>? = cookieProvider
    private val eventListenerRef: WeakReference<IArticleEventListener>? = articleEventListener
    /**
     * Sections attached to the content container, in display order. They are rebuilt by each
     * bindView and receive every lifecycle, font-size, orientation and reset call.
     */
    protected var articleSections: List<ArticleSectionView> = emptyList()
    protected var articleWebViews: List<ArticleWebView> = emptyList()
    /**
     * Restored from saved state and passed to the section builder together with playerId, so
     * rebuilt players get the ids they had before.
     */
    private var audioPlayerId: String? = null
    /**
     * The last ArticleWebView among the bound sections; anchor scrolling and div scrolling query
     * it.
     */
    internal var webView: ArticleWebView? = null
    /**
     * Assigned in setupUiElement during construction. An override of initView or setupUiElement
     * must still assign it before any other member touches binding.
     */
    internal lateinit var binding: ArticleUiSdkArticleViewBinding
    /**
     * Captured once from the constructor's config. bindView replaces articleViewConfig but not
     * this value, so code that reads featureConfig keeps the constructor's flags, while code that
     * reads articleViewConfig.featureConfig sees the bound ones.
     */
    private val featureConfig = articleViewConfig.featureConfig
    /**
     * -1 means nothing has been reported yet, so the first real value, even 0, is delivered.
     */
    private var lastScrollPercent = -1
    private var content: ArticleContent? = null
    private var errorMessageBinding: ArticleUiSdkErrorMessageBinding? = null
    private var bottomSheetBehavior: ArticleCoordinatorLayoutBehavior<View>? = null
    /**
     * Latches once the reported percentage reaches 100; after that every report is pinned to 100.
     */
    private var scrolledToEnd = false
    /**
     * Set in onScrollChanged when the page is past 90 percent; updateForScroll reads it to keep
     * the engagement bar at full height.
     */
    private var scrolledPastThreshold = false
    /**
     * True once bindNextArticleView has set up banner content. It gates the banner's visibility
     * both on scroll and on non-recoverable errors.
     */
    private var nextArticleBannerShown = false
    /**
     * Becomes false after a non-recoverable displayError; bindNextArticleView then shows the
     * banner at once.
     */
    private var recoverableError = true
    /**
     * Set when the user taps retry; it suppresses the render-duration event for later loads.
     */
    private var userReloaded = false
    /**
     * startLoadingTime and contentLoadedTime bracket the span from bindView to content loaded, and
     * their difference is the logged render duration. contentLoadedTime also starts the reading
     * time reported in onDestroyView.
     */
    private var startLoadingTime = 0L
    private var contentLoadedTime = 0L
    /**
     * Becomes true on the first onResume and is never reset. It decides whether bindView logs the
     * page view itself and whether ads may refresh.
     */
    private var resumed = false
    /**
     * Target of the scroll restore in handleArticleContentLoaded, filled from saved state; it is 0
     * when no state was saved.
     */
    private var scrollPositionY = 0
    private var playerId: String? = null
    protected var slots: List<SlotInfo> = emptyList()
    internal val scrollDelegate = ScrollViewDelegate()
    private var sponsoredMomentsAd: ArticleSponsoredMomentsAdComposeView? = null
    private var gamAd: ArticleGamAdComposeView? = null
    private var articleViewModel: WeakReference<ArticleViewModel>? = null
    private var headerUpsellContainer: ArticleHeaderUpsellContainer? = null
    private var engagementBarState: EngagementBarState? = null
    private var backButtonListener: BackButtonClickListener? = null
    /**
     * Last orientation seen, so sections are notified only when the orientation really changes.
     */
    private var orientation: Int

    init {
        // Lets onSaveInstanceState and onRestoreInstanceState carry the scroll position and player
        // ids.
        setSaveEnabled(true)
        YCrashManagerUtils.addTags()
        // Recorded before initView, so handleOrientationChange compares later values against the
        // starting orientation.
        orientation = resources.configuration.orientation
        // Calls an open method from the constructor, so an override runs before the subclass's own
        // property initializers have run.
        initView()
    }

    /**
     * Only the blocking and error actions are tracked, with the bound content's uuid and request
     * id; every other action is ignored.
     */
    private fun logInlinePCEAnalytics(action: InlinePCEActions) {
        when (action) {
            InlinePCEActions.SHOW_BLOCKING_UI -> ArticleTrackingUtils.logInInlinePCEConsentBlockShown(content?.uuid, content?.requestId)
            InlinePCEActions.SHOW_ERROR_UI -> ArticleTrackingUtils.logInlinePCEConsentErrorToastShown(content?.uuid, content?.requestId)
            else -> {}
        }
    }

    /**
     * Reads and rewrites the counter. It runs both when the tip appears on screen and when the tip
     * is dismissed, so one showing can add 2.
     */
    private fun incrementCommentsTipShown() {
        val shown =
            PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "COMMENTS_TIP_SHOWN",
                0
            ) + 1
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt("COMMENTS_TIP_SHOWN", shown).apply()
    }

    /**
     * Forwards the action to the view model and launches the resulting engagement-bar update on
     * Dispatchers.Main, so views are touched on the main thread whatever thread the callback uses.
     * It then logs the action and replaces the shared compose slot with the PCE views, which
     * overwrites any live blog poll view shown there.
     */
    private fun onInlinePCEAction(action: InlinePCEActions) {
        articleViewModel?.get()?.onInlinePCEAction(action) { showCMPUI ->
            CoroutineScope(Dispatchers.Main).launch {
                updateEngagementBar(showCMPUI)
            }
        }

        logInlinePCEAnalytics(action)

        reusableComposeView.setContent {
            ArticleInlinePCEViews(articleViewModel?.get())
        }
    }

    /**
     * Updates the stored orientation before notifying sections, and does nothing when the
     * orientation is unchanged.
     */
    private fun handleOrientationChange(newOrientation: Int) {
        if (orientation != newOrientation) {
            orientation = newOrientation
            articleSections.forEach { it.onOrientationChanged() }
        }
    }

    /**
     * Runs on every scroll change of the nested scroll view and uses two measures.
     * computeScrollMetrics (viewport bottom against content up to the web view) drives the banner
     * and the listener. getScrollPercentage (scroll offset against scrollable range) drives the
     * engagement bar.
     */
    private fun onScrollChanged(scrollY: Int) {
        val isSMAdInViewport = sponsoredMomentsAd?.isSMAdInViewport() ?: false
        val isGamAdInViewport = gamAd?.isSMAdInViewport() ?: false
        val scrollPercentage = computeScrollMetrics().first
        // The banner shows only past 50 percent with no sponsored moments or GAM ad in the
        // viewport; for example, 60 percent with an ad on screen keeps it gone.
        if (nextArticleBannerShown) {
            binding.articleUiSdkNextArticleBanner.visibility =
                if (!isSMAdInViewport && !isGamAdInViewport && scrollPercentage > 50) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        // 360 articles keep the back-button style that bindView set.
        if (!is360Format()) {
            val backImage = binding.articleUiSdkBackButton
            toVisibleOrGone(backImage, featureConfig.backButtonEnabled)

            // The tag caches which background was last applied, so the drawable is swapped only
            // when the state flips and not on every scroll event.
            if (scrollY == 0) {
                // At the very top the button turns transparent unless a hero image or a visible
                // video sits behind it. Once scrolled, it gets the solid button drawable.
                if (backImage.tag != android.R.color.transparent && !hasImageOrVideo()) {
                    backImage.tag = android.R.color.transparent
                    setThemedBackgroundOrDefault(backImage, true)
                }
            } else {
                if (backImage.tag != R.drawable.article_ui_sdk_back_button) {
                    backImage.tag = R.drawable.article_ui_sdk_back_button
                    setThemedBackgroundOrDefault(backImage, false)
                }
            }
        }

        val isLargeUpsellOnScreen = headerUpsellContainer?.isVisibleOnScreen() ?: false

        // Back at the top, the engagement bar's crypto upsell collapses to the plain bar height.
        if (getScrollPercentage() == 0) engagementBarState?.hideEngagementBarCryptoUpsell(
            isLargeUpsellOnScreen
        )

        // scrolledPastThreshold is recomputed only while the engagement bar is not VISIBLE. Past
        // 90 percent, with neither ad in view, it asks for the bar to be shown.
        if (binding.articleUiSdkEngagementBar.visibility != View.VISIBLE) {
            scrolledPastThreshold = !isSMAdInViewport && !isGamAdInViewport && getScrollPercentage() > 90
            if (scrolledPastThreshold) {
                updateEngagementBar(true)
            }
        }

        notifyScrollPercentage(scrollPercentage)
    }

    /**
     * Reports only when the scroll view has a child, content is bound and the value differs from
     * the last one. Example: reports of 40 and then 100, followed by scrolling back to 70, give
     * another 100 because of the pin, and that repeat is suppressed.
     */
    private fun notifyScrollPercentage(scrollPercent: Int) {
        var scrollPercentage = scrollPercent
        if (binding.articleUiSdkScrollView.childCount > 0) {
            if (!scrolledToEnd) {
                if (scrollPercentage >= 100) {
                    scrolledToEnd = true
                }
            } else {
                scrollPercentage = 100
            }

            content?.let {
                if (lastScrollPercent != scrollPercentage) {
                    lastScrollPercent = scrollPercentage
                    actionListenerRef?.get()?.onArticleViewScrolled(scrollPercentage, it, context)
                }
            }
        }
    }

    /**
     * Blank ids and a disabled or missing auto-scroll flag do nothing. The web view's scale and
     * on-screen y are read once and reused by three attempts run 5, 7 and 9 seconds later, so
     * content that shifts after loading gets retried.
     */
    private fun autoScrollToAnchor(anchorUuid: String) {
        if (anchorUuid.isBlank()) return
        articleViewConfig?.featureConfig?.liveBlogAutoScrollingEnabled?.let { enabled ->
            if (enabled) {
                val scale = webView?.articleWebView?.scale
                val positions = IntArray(2)
                // positions receives the on-screen x and y; only y is used.
                webView?.articleWebView?.getLocationOnScreen(positions)
                val locationY = positions[1]
                var i = 0
                while (i < 3) {
                    handler.postDelayed({
                        scrollToAnchorWithJs(anchorUuid, scale, locationY)
                    }, (5000L + i * 2000L))
                    i++
                }
            }
        }
    }

    /**
     * The script finds the post by data-id, falls back to getElementById when the selector cannot
     * be parsed, and returns the post's document y times the web view scale, or 0 when the post is
     * not found. A null scale is written into the script as null, which makes the product 0.
     * Example: a result of 1200.4 with locationY 150 scrolls to 1200 + 150 - 300 = 1050.
     */
    private fun scrollToAnchorWithJs(anchorUuid: String, scale: Float?, locationY: Int) {
        // Escape the id so it cannot break out of the script's string literals
        val escapedAnchorUuid = anchorUuid
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
        val js = """
            (function() {
                var link = null;
                try {
                    link = document.querySelector('[data-id="$escapedAnchorUuid"]')
                } catch (error) {
                    link = document.getElementById('$escapedAnchorUuid');
                }
                if (link) {
                    var rect = link.getBoundingClientRect();
                    var yPosition = (rect.top + window.pageYOffset) * $scale;
                    return yPosition;
                }
                return 0;
            })();
                """.trimIndent()

        // evaluateJavascript delivers the return value as a string. A NaN result rounds to 0
        // through safeRoundToInt and is ignored, only positive values scroll, and exceptions
        // thrown while scrolling are logged.
        webView?.articleWebView?.evaluateJavascript(js) { result ->
            if (result.isNotEmpty() && result.toFloat().safeRoundToInt() > 0) {
                try {
                    scrollDelegate.scrollToYCoordinate(result.toFloat().safeRoundToInt() + locationY - 300, true)
                } catch (e: Exception) {
                    ViewUtils.logDebug("ArticleWebView", "Unable to scroll to anchor link - ${e.message}")
                }
            }
        }
    }

    /**
     * Chains three asynchronous web-view queries: the post's div position is written into divPos,
     * then the parent live-blog post's point is fetched, then the web view's bottom. The innermost
     * callback reads divPos, so it depends on getDivPosition's callback having run first; if it
     * has not, position is still 0 and the else branch runs.
     */
    internal fun scrollToDiv(postUuid: String) {
        val divPos = Ref.IntRef()

        webView?.getDivPosition(postUuid) { divPos.element = it }
        webView?.getParentDivByClassName(".caas-liveblogpost") { point ->
            webView?.getWebViewBottomPosition { webViewHeight ->
                val position = divPos.element
                val screenHeight = resources.displayMetrics.heightPixels
                val autoScrollingFeatureEnabled = featureConfig.liveBlogAutoScrollingEnabled
                // Example with auto-scroll on: position 400, point y 900 and webViewHeight 1000
                // give divPosition 1300, which exceeds 1000, so the view scrolls smoothly to 1300.
                // A divPosition at or below the web view bottom does nothing.
                if (position > 0) {
                    val divPosition = position + (point?.y ?: 0)
                    when {
                        divPosition > webViewHeight && autoScrollingFeatureEnabled -> {
                            scrollDelegate.scrollToYCoordinate(divPosition, true)
                        }

                        // With auto-scroll off, a negative position plus point y scrolls to one
                        // screen height above the div position; otherwise it scrolls to the web
                        // view bottom plus both offsets. A null point does nothing.
                        !autoScrollingFeatureEnabled -> {
                            when {
                                point != null && position + point.y < 0 -> binding.articleUiSdkScrollView.smoothScrollTo(
                                    0,
                                    position - screenHeight
                                )

                                point != null -> binding.articleUiSdkScrollView.smoothScrollTo(
                                    0,
                                    webViewHeight + position + point.y
                                )
                            }
                        }
                    }
                } else {
                    // Without a div position, the parent post's y below the web view bottom is
                    // used. It is scrolled to when auto-scroll is off, and otherwise handed to
                    // saveYCoordinate instead.
                    point?.let {
                        when {
                            !autoScrollingFeatureEnabled -> scrollDelegate.scrollToYCoordinate(
                                webViewHeight + point.y,
                                true
                            )

                            else -> scrollDelegate.saveYCoordinate(webViewHeight + point.y, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the host weakly so the back button's listener does not keep the view alive; onDestroy
     * clears the reference.
     */
    private class BackButtonClickListener(
        private var hostRef: WeakReference<ArticleView>?
    ) : OnClickListener {
        /**
         * Logs the back click and presses back only when the context resolves to an active
         * Activity; with a cleared host reference the click does nothing.
         */
        override fun onClick(v: View?) {
            hostRef?.get()?.let { articleView ->
                val activity = ActivityUtils.getActivityContext(articleView.context) as? Activity
                if (ActivityUtils.isActive(activity)) {
                    ArticleTrackingUtils.logArticleBackClick(
                        articleView.content?.uuid ?: "",
                        StringUtils.reportedType(articleView.content),
                        StringUtils.reportedContentType(articleView.content),
                        articleView.content?.requestId,
                        articleView.getArticleViewConfig().additionalTrackingParams
                    )
                    activity?.onBackPressed()
                }
            }
        }

        fun setHostRef(hostRef: WeakReference<ArticleView>?) {
            this.hostRef = hostRef
        }
    }

    /**
     * Sets a transparent or a solid background. When ThemeDelegate.isGtAmerica(), the solid one is
     * recoloured, which takes effect only when the drawable is a GradientDrawable.
     */
    private fun setThemedBackgroundOrDefault(imageView: ImageView, isTransparent: Boolean) {
        val resource = if (isTransparent) android.R.color.transparent else R.drawable.article_ui_sdk_back_button
        imageView.background = ContextCompat.getDrawable(imageView.context, resource)
        if (ThemeDelegate.isGtAmerica()) {
            val gtBackButtonColor = ContextCompat.getColor(
                imageView.context,
                R.color.article_ui_sdk_gt_america_back_button_background_color
            )
            try {
                (imageView.background as? GradientDrawable)?.setColor(gtBackButtonColor)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Synchronized on this view. It shows the tip anchored to the comments icon when
     * shouldShowCommentsTip allows it, and otherwise dismisses any tip already showing.
     */
    @Synchronized
    private fun setupCommentsTooltip(articleContent: ArticleContent) {
        if (shouldShowCommentsTip(articleContent)) {
            val toolTipView = LayoutInflater.from(context)
                .inflate(R.layout.article_ui_sdk_comments_tip_view, null)
            val anchor =
                findViewById<View>(R.id.article_ui_sdk_engagement_bar_comments_icon)
            binding.tooltipLayout.run {
                tooltipView = toolTipView
                showToolTip(anchor)
                // The counter is bumped right away only if the article is already on screen; the
                // dismiss listener bumps it again when the tip closes.
                if (ViewUtils.isViewOnScreen(this@ArticleView)) {
                    incrementCommentsTipShown()
                }
                setDismissListener {
                    incrementCommentsTipShown()
                }
            }
        } else {
            binding.tooltipLayout.dismiss()
        }
    }

    /**
     * Every condition must hold: comments and comment hints enabled in the currently bound config,
     * the comments SDK initialized, comments allowed with a non-blank uuid, and the tip never
     * counted as shown.
     */
    private fun shouldShowCommentsTip(articleContent: ArticleContent): Boolean {
        return (articleViewConfig.featureConfig.commentsEnabled &&
                articleViewConfig.featureConfig.commentsHintEnabled &&
                CommentsSDK.isInitialized() &&
                articleContent.commentsAllowed &&
                articleContent.uuid.isNotBlank() &&
                PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt("COMMENTS_TIP_SHOWN", 0) <= 0)
    }

    /**
     * Compose error screen used when ThemeDelegate.isGtAmerica(). Recoverable errors offer retry;
     * non-recoverable ones offer back and reveal the next-article banner if one was set up. The
     * composition is disposed when the view tree's lifecycle is destroyed.
     */
    private fun showComposeErrorView(recoverable: Boolean, callback: () -> Unit) {
        var message = ""
        var buttonTitle = ""
        if (recoverable) {
            message = resources.getString(R.string.article_ui_sdk_recoverable_error_message)
            buttonTitle = resources.getString(R.string.article_ui_sdk_try_again)
        } else {
            message = resources.getString(R.string.article_ui_sdk_content_error_message)
            buttonTitle = resources.getString(R.string.article_ui_sdk_back)
            if (nextArticleBannerShown) {
                binding.articleUiSdkNextArticleBanner.visibility = VISIBLE
            }
        }
        binding.composeErrorView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ArticleErrorContent(
                    message = message,
                    buttonTitle = buttonTitle,
                    onClick = callback
                )
            }
        }
    }

    /**
     * Pushes refreshed content to every existing section without rebuilding them.
     */
    override fun updateContent(content: ArticleContent, forceRefresh: Boolean) {
        articleSections.forEach { it.updateView(content, forceRefresh) }
    }

    /**
     * Does nothing unless both the engagement-bar animation flag and the global animation flag are
     * on, and nothing while the bar is GONE. show reaches EngagementBarState as its scrollIsUpward
     * argument.
     */
    private fun updateEngagementBar(show: Boolean) {
        if (featureConfig.engagementBarAnimationEnabled && featureConfig.animationsEnabled) {
            if (binding.articleUiSdkEngagementBar.visibility == View.GONE) return
            val isCryptoUpsellEnabled =
                featureConfig.articleUpsellConfig.engagementBarUpsellEnabled
            val isBringYourBottomUpsellEnabled =
                featureConfig.articleUpsellConfig.headerUpsellEnabled
            engagementBarState?.setEngagementBarState(
                isBringYourBottomUpsellEnabled,
                isCryptoUpsellEnabled,
                show
            )
        }
    }

    /**
     * 360 articles get the bottom-margin size only when their 360 image section is GONE, and 0
     * when it is visible or missing. Prestige layouts get 0. Other articles with no hero image and
     * no visible video reserve the header bar height when the back button is enabled.
     */
    internal fun getTopPadding(): Int {
        if (is360Format()) {
            val visibleView = articleSections.firstOrNull {
                it is Article360ImageView
            }
            return if (visibleView?.visibility == GONE) {
                resources.getDimensionPixelSize(R.dimen.article_ui_sdk_bottom_margin)
            } else {
                0
            }
        } else if (isPrestigeLayout()) {
            return 0
        } else if (!hasImageOrVideo() && featureConfig.backButtonEnabled) {
            return resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_header_bar_height)
        }
        return 0
    }

    /**
     * Applies getTopPadding to the content container and keeps its other paddings; it is open so
     * subclasses can change how the padding is applied.
     */
    internal open fun setTopPadding() {
        binding.articleUiSdkContentContainer.apply {
            val top = getTopPadding()
            setPaddingRelative(
                paddingStart,
                top,
                paddingEnd,
                paddingBottom
            )
        }
    }

    /**
     * One compose slot shared by the PCE views and the live blog poll view. Each access re-applies
     * its composition strategy, and each setContent replaces whatever the slot showed.
     */
    private val reusableComposeView: ComposeView
        get() = binding.articleUiSdkReusableComposeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
        }

    /**
     * Scroll offset as a share of the scrollable range. Example: scrollY 500, a 3000 px child and
     * a 2000 px screen give 500 / 1000 * 100 = 50.
     */
    private fun getScrollPercentage(): Int {
        val scrollView: NestedScrollView = binding.articleUiSdkScrollView
        val screenHeight = resources.displayMetrics.heightPixels
        val scrollY = scrollView.scrollY
        val childHeight = scrollView.getChildAt(0).height
        return ((scrollY.toFloat() / (childHeight - screenHeight)) * 100.0).toInt()
    }

    /**
     * Returns the percent read, the last visible pixel and the content height. Content height
     * counts the visible children up to and including the last ArticleWebView, skipping sponsored
     * moments ads. The web view is searched for among the scroll child's children, then inside a
     * LinearLayout at index 0.
     */
    private fun computeScrollMetrics(): Triple<Int, Int, Int> {
        val sv = binding.articleUiSdkScrollView
        val screen = resources.displayMetrics.heightPixels
        val scrollYpx = sv.scrollY

        val content = sv.getChildAt(0) as ViewGroup
        var webIndex = -1
        content.children.forEachIndexed { i, v ->
            if (v is ArticleWebView) webIndex = i
        }

        val group: ViewGroup =
            if (webIndex < 0) {
                val nested = content.getChildAt(0)
                if (nested is LinearLayout) {
                    nested.also {
                        it.children.forEachIndexed { i, v ->
                            if (v is ArticleWebView) webIndex = i
                        }
                    }
                } else {
                    content
                }
            } else {
                content
            }

        // Example: visible heights of 400 and 1200, with the web view at index 1, give
        // contentHeight 1600. With scrollY 200 and a 1000 px screen the viewport bottom is 1200,
        // so lastVisiblePx is 1200 and the percent is 75.
        var contentHeight = 0
        for (i in 0..webIndex) {
            val v = group.getChildAt(i)
            if (v.visibility != View.VISIBLE) continue
            if (v is ArticleSponsoredMomentsAdComposeView) continue
            contentHeight += v.height
        }

        val viewportBottom = scrollYpx + screen
        val lastVisiblePx = minOf(viewportBottom, contentHeight)

        // With no web view found the loop range is empty, so the height is 0; this return then
        // reports 0 percent without dividing.
        if (contentHeight == 0) return Triple(0, lastVisiblePx, contentHeight)

        // Clamped at 100 once the viewport bottom passes the end of the web view.
        val pct = ((viewportBottom.toFloat() / contentHeight) * 100.0).toInt().coerceAtMost(100)
        return Triple(pct, lastVisiblePx, contentHeight)
    }

    /**
     * Only the second web view, when there is one, is adjusted. bindView calls this, and sections
     * reach it through the callback handed to the builder.
     */
    private fun adjustSecondWebViewPadding(adjust: Boolean) {
        if (articleWebViews.size > 1) {
            articleWebViews[1].adjustPadding(adjust)
        }
    }

    /**
     * Shows the poll update view in the shared slot only for live content with polling enabled in
     * the currently bound config; otherwise it leaves the slot untouched.
     */
    internal fun createLiveBlogPollUpdateView() {
        val pollingEnabled = articleViewConfig.featureConfig.liveBlogPollConfig?.isPollingEnabled ?: false
        val isLiveContent = content?.isLive ?: false
        if (isLiveContent && pollingEnabled) {
            reusableComposeView.setContent {
                ArticleLiveBlogPollUpdate()
            }
        }
    }

    /**
     * Open hook for producing the section list. The default delegates to ArticleSectionsBuilder
     * with the nested scroll view, the saved player ids, scrollDelegate, and callbacks for
     * second-web-view padding and PCE actions.
     */
    internal open fun buildArticleSections(
        content: ArticleContent,
        articleReloadClickListener: IArticleReloadClickListener?,
        adsConfigPerArticle: AdsConfigPerArticle?,
        slots: List<SlotInfo>
    ): List<ArticleSectionView> {
        return ArticleSectionsBuilder.buildArticleSections(
            context,
            articleViewConfig,
            scrollDelegate.getNestedScrollViewRef().get(),
            { adjust ->
                adjustSecondWebViewPadding(adjust)
            },
            content,
            playerId,
            audioPlayerId,
            articleReloadClickListener,
            scrollDelegate,
            { action ->
                onInlinePCEAction(action)
            },
            adsConfigPerArticle,
            slots
        )
    }

    /**
     * Rebinds this view to new content, in this order: record the start time and replace config
     * and listener; clear the old section views; build the sections; attach and bind each one;
     * bind the engagement bar; log the page view if already resumed; schedule
     * handleArticleContentLoaded. If building fails, it logs, runs the loaded path with error
     * true, shows a toast and stops.
     */
    override fun bindView(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: IArticleActionListener?,
        fragment: Fragment?,
        adsConfigPerArticle: AdsConfigPerArticle?,
        slots: List<SlotInfo>
    ) {
        startLoadingTime = System.currentTimeMillis()
        this.content = content
        this.articleViewConfig = articleViewConfig
        // A null listener clears the reference rather than keeping the old one.
        this.actionListenerRef = articleActionListener?.let { WeakReference(it) }
        this.slots = slots
        binding.articleUiSdkContentContainer.removeAllViews()
        ViewUtils.logDebug("ViewLoadTime", "ArticleView: bindView")

        // A hideAdTypes entry of all turns ads off in the per-article config before the sections
        // are built.
        if (content.hideAdTypes.contains("all")) {
            adsConfigPerArticle?.adsEnabled = false
        }

        // The fragment is cast to IArticleReloadClickListener. A null or non-matching fragment
        // makes the cast throw, which ends in the same failure branch as a builder error.
        articleSections = try {
            buildArticleSections(
                content,
                fragment as IArticleReloadClickListener,
                adsConfigPerArticle,
                slots
            )
        } catch (e: Exception) {
            YCrashManager.logHandledException(Exception("Failed to build article sections"))
            handleArticleContentLoaded(true)
            Toast.makeText(context,"Failed to load article", Toast.LENGTH_LONG).show()
            return
        }
        // The first sponsored moments, GAM and header upsell sections are kept for viewport checks
        // during scrolling.
        sponsoredMomentsAd =
            articleSections.filterIsInstance<ArticleSponsoredMomentsAdComposeView>().firstOrNull()
        gamAd = articleSections.filterIsInstance<ArticleGamAdComposeView>().firstOrNull()
        headerUpsellContainer =
            articleSections.filterIsInstance<ArticleHeaderUpsellContainer>().firstOrNull()
        articleWebViews = articleSections.filterIsInstance<ArticleWebView>()
        // With sponsored moments ads on, the second web view's padding is adjusted before the
        // sections are attached.
        if (featureConfig.adsConfig.sponsoredMomentsAdEnabled) adjustSecondWebViewPadding(true)
        articleSections.forEach {
            binding.articleUiSdkContentContainer.addView(it)
        }

        // Positions start at 2 because the index is bumped before it is captured: the first
        // section is bound with 2, the next with 3.
        var sectionIndex = 1
        for (section in articleSections) {
            // If there are several web views, the last one becomes webView; each one reports back
            // to this view as its listener.
            if (section is ArticleWebView) {
                section.setWebViewListener(this)
                webView = section
            }

            sectionIndex++
            val position = sectionIndex
            // Each section's bind is deferred by 10 ms, after all sections have been added to the
            // container.
            section.postDelayed({
                section.bind(
                    content,
                    articleViewConfig,
                    actionListenerRef,
                    fragment,
                    position
                )
            }, 10)
        }
        // 360 articles always get the solid back-button background, since onScrollChanged skips
        // them.
        if (is360Format()) {
            binding.articleUiSdkBackButton.apply {
                tag = R.drawable.article_ui_sdk_back_button
                setThemedBackgroundOrDefault(this, false)
            }
        }

        binding.articleUiSdkEngagementBar.bind(
            content,
            articleViewConfig,
            actionListenerRef,
            fragment
        )

        // Before the first onResume, the page view is left to onResume. At view-stack depth 1, the
        // tracking origin is first set from the origin param.
        if (resumed) {
            if (ArticleTrackingUtils.getCurrentViewStackDepth(articleViewConfig.additionalTrackingParams) == 1) {
                articleViewConfig.additionalTrackingParams["origin"]?.let {
                    ArticleTrackingUtils.setOrigin(it)
                }
            }
            ArticleTrackingUtils.logArticlePageView(
                itemUuid = content.uuid,
                itemType = StringUtils.reportedType(content),
                itemContentType = StringUtils.reportedContentType(content),
                requestId = content.requestId ?: "",
                numSlots = content.slots.size,
                userParams = articleViewConfig.additionalTrackingParams,
                isCreatorContent = content.isCreatorContent
            )
        }
        setTopPadding()
        // Registered here and in onResume and unregistered in onPause and onDestroyView, so
        // font-size preference changes reach the sections while the view is shown.
        PreferenceManager.getDefaultSharedPreferences(context)
            .registerOnSharedPreferenceChangeListener(this@ArticleView)
        // Posted 10 ms later on the main looper, after the section binds were posted.
        Handler(Looper.getMainLooper()).postDelayed({
            handleArticleContentLoaded()
        }, 10)

        setupCommentsTooltip(content)

        // Theme-specific and sports-redesign colours override the background colours set in
        // setupUiElement.
        if (ThemeDelegate.isGtAmerica()) {
            binding.articleUiSdkContentContainer.findViewById<LinearLayout>(R.id.article_ui_sdk_content_container)
                .setBackgroundColor(context.getColor(R.color.article_ui_sdk_background_layout))
        }

        if (featureConfig.sportsRedesignEnabled) {
            binding.articleUiSdkArticleContainer.findViewById<ConstraintLayout>(R.id.article_ui_sdk_article_container)
                .setBackgroundColor(context.getColor(R.color.article_ui_sdk_sports_background_layout))
        }
    }

    /**
     * Runs only when ad refresh is enabled and after the first resume; only pencil ads and
     * recirculation stories are refreshed.
     */
    private fun refreshAds() {
        if (featureConfig.adsConfig.refreshAdsEnabled && resumed) {
            articleSections.forEach { if (it is ArticlePencilAdComposeView) it.refreshAd() }
            articleSections.forEach { if (it is ArticleRecirculationStoriesView) it.refreshAds() }
        }
    }

    /**
     * Waits 500 ms before looking up the post's div.
     */
    override fun delayedScroll(postUuid: String) {
        handler.postDelayed({ scrollToDiv(postUuid) }, 500)
    }

    /**
     * Shows a retry or back screen, then runs the loaded path with error true, which hides the
     * progress overlay and the back button. When ThemeDelegate.isGtAmerica(), the compose error
     * view is used. Otherwise the XML error layout is inflated once, reused, and added to the
     * article container only when it has no parent.
     */
    override fun displayError(
        requestedId: String?,
        recoverable: Boolean,
        articleReloadClickListener: IArticleReloadClickListener?
    ) {
        recoverableError = recoverable
        if (ThemeDelegate.isGtAmerica()) {
            showComposeErrorView(recoverable, callback = {
                handleErrorAction(
                    recoverable = recoverable,
                    requestedId = requestedId,
                    articleReloadClickListener = articleReloadClickListener
                )

            })
        } else if (errorMessageBinding?.root?.parent == null) {
            errorMessageBinding = errorMessageBinding ?: ArticleUiSdkErrorMessageBinding.inflate(
                LayoutInflater.from(context),
                this,
                false
            )
            binding.articleUiSdkArticleContainer.addView(errorMessageBinding!!.root)
        }
        // Runs only when the XML binding exists. Under the isGtAmerica theme it may still be null,
        // and then only the compose screen is set up.
        errorMessageBinding?.run {
            val textView = articleUiSdkErrorMessageTextView
            val buttonView = articleUiSdkErrorMessageButton
            if (recoverable) {
                textView.text =
                    resources.getString(R.string.article_ui_sdk_recoverable_error_message)
                buttonView.text = resources.getString(R.string.article_ui_sdk_try_again)
                // Retry sets userReloaded so the reload's render time is not logged, then asks the
                // fragment to reload.
                buttonView.setOnClickListener {
                    userReloaded = true
                    articleReloadClickListener?.onArticleReloadClicked(articleViewConfig.additionalTrackingParams)
                }
            } else {
                textView.text = resources.getString(R.string.article_ui_sdk_content_error_message)
                buttonView.text = resources.getString(R.string.article_ui_sdk_back)
                // Back logs the license back click and presses back only for an active Activity.
                buttonView.setOnClickListener {
                    val activity: Activity? = ActivityUtils.getActivityContext(context) as? Activity

                    ArticleTrackingUtils.logLicenseBackClick(
                        requestedId,
                        articleViewConfig.additionalTrackingParams
                    )

                    if (ActivityUtils.isActive(activity)) {
                        activity?.onBackPressed()
                    }
                }
                if (nextArticleBannerShown) {
                    binding.articleUiSdkNextArticleBanner.visibility = VISIBLE
                }
            }
        }
        handleArticleContentLoaded(true)
    }

    /**
     * Detaches the bottom-sheet behavior and the back button's host reference before destroying
     * the sections and the engagement bar, then empties the article container.
     */
    override fun onDestroy() {
        detachBottomSheetBehavior()
        backButtonListener?.setHostRef(null)
        backButtonListener = null
        articleSections.forEach { it.onDestroy() }
        binding.articleUiSdkEngagementBar.onDestroy()
        binding.articleUiSdkArticleContainer.removeAllViews()
    }

    /**
     * Reading progress is measured first, while the section views are still in place. Its duration
     * runs from the last content-loaded time.
     */
    override fun onDestroyView() {
        val (_, lastVisiblePx, totalHeightPx) = computeScrollMetrics()
        val diffTime = System.currentTimeMillis() - contentLoadedTime
        ArticleTrackingUtils.logArticleContentProgression(
            itemUuid = content?.uuid ?: "",
            itemType = StringUtils.reportedType(content),
            itemContentType = StringUtils.reportedContentType(content),
            maxHeight = totalHeightPx,
            usedHeight = lastVisiblePx,
            duration = diffTime,
            requestId = content?.requestId,
            userParams = articleViewConfig.additionalTrackingParams
        )
        binding.articleUiSdkScrollView.onDestroy()
        // Tells the behavior that its host view is gone; onResume sets this back to false.
        bottomSheetBehavior?.setHostViewDestroyed(true)
        articleSections.forEach { it.onDestroyView() }
        binding.articleUiSdkEngagementBar.onDestroyView()
        PreferenceManager.getDefaultSharedPreferences(context)
            .unregisterOnSharedPreferenceChangeListener(this@ArticleView)
    }

    /**
     * Consumes the key only on ACTION_UP of back while the full-screen container is VISIBLE,
     * hiding the custom view in every web view. Everything else goes to the superclass.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Back key leaves full screen video first
        if (event != null && event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.articleUiSdkFullScreenVideoContainer.visibility == View.VISIBLE) {
                articleWebViews.forEach { it.hideCustomView() }
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Stops font-preference callbacks and dismisses the tip while the view is paused.
     */
    override fun onPause() {
        articleSections.forEach { it.onPause() }
        PreferenceManager.getDefaultSharedPreferences(context)
            .unregisterOnSharedPreferenceChangeListener(this@ArticleView)
        binding.tooltipLayout.dismiss()
    }

    /**
     * Resumes the sections, refreshes the upsell modules and ads, marks the view resumed and logs
     * a page view for bound content. It then applies a font size changed elsewhere and disposes
     * the compositions of the compose error view, the shared slot and the banner.
     */
    override fun onResume() {
        PreferenceManager.getDefaultSharedPreferences(context)
            .registerOnSharedPreferenceChangeListener(this)
        bottomSheetBehavior?.setHostViewDestroyed(false)
        // The header upsell gets refreshModuleViewOnResume with the bound content in place of
        // onResume.
        for (section in articleSections) {
            // On resume we need to refresh only header upsell ad container
            if (section is ArticleHeaderUpsellContainer) {
                headerUpsellContainer?.refreshModuleViewOnResume(content)
                continue
            }
            section.onResume()
        }

        binding.articleUiSdkEngagementBar.engagementBarUpsellContainerRef()?.get()?.refreshModuleView(
            content
        )

        binding.tooltipLayout.dismiss()
        // Ad refresh is skipped entirely when taboolaAdEnabled is set.
        if (!featureConfig.adsConfig.taboolaAdEnabled) {
            refreshAds()
        }
        resumed = true

        content?.run {
            ArticleTrackingUtils.logArticlePageView(
                itemUuid = uuid,
                itemType = StringUtils.reportedType(content),
                itemContentType = StringUtils.reportedContentType(content),
                requestId = requestId ?: "",
                numSlots = slots.size,
                userParams = articleViewConfig.additionalTrackingParams,
                isCreatorContent = isCreatorContent
            )
        }

        // Catches font-size changes made while the preference listener was unregistered.
        if (PreferenceUtils.hasFontSizeChanged(context)) {
            articleSections.forEach { it.onFontSizeChanged(PreferenceUtils.getFontSize(context)) }
        }
        binding.composeErrorView.disposeComposition()
        binding.articleUiSdkReusableComposeView.disposeComposition()
        binding.articleUiSdkNextArticleBanner.disposeComposition()
    }

    /**
     * super.onSaveInstanceState must return non-null. Player ids are read from whichever player
     * sections are present, and are null when there are none.
     */
    override fun onSaveInstanceState(): Parcelable {
        return ArticleViewSavedState(super.onSaveInstanceState()!!).apply {
            scrollPositionY = binding.articleUiSdkScrollView.scrollY
            playerId = (articleSections.find { it is ArticlePlayerVideoView } as? ArticlePlayerVideoView)?.playerId
            audioPlayerId = (articleSections.find { it is ArticlePlayerAudioComposeView } as? ArticlePlayerAudioComposeView)?.getPlayerId()
        }
    }

    /**
     * Other state types go straight to the superclass. The restored values are read by the next
     * bindView and by the scroll restore after loading.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is ArticleViewSavedState) {
            super.onRestoreInstanceState(state.superState)
            scrollPositionY = state.scrollPositionY
            playerId = state.playerId
            audioPlayerId = state.audioPlayerId
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * A non-null view enters full screen: it is added and the container fades in over 250 ms. Null
     * exits by clearing the container and fading it out, and does nothing when the container is
     * already empty.
     */
    override fun onToggleFullScreenVideo(videoView: View?) {
        val container = binding.articleUiSdkFullScreenVideoContainer
        videoView?.let {
            container.addView(videoView)
            container.alpha = 0f
            container.animate().alpha(1f).setDuration(250).withEndAction {
                container.visibility = View.VISIBLE
            }
        } ?: run {
            if (container.childCount > 0) {
                container.removeAllViews()
                container.animate().alpha(0f).setDuration(250).withEndAction {
                    container.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Sections learn of orientation changes only through handleOrientationChange, which skips
     * unchanged values.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.let { handleOrientationChange(it.orientation) }
    }

    /**
     * Shared end of loading for both success and error. It records contentLoadedTime, shows the
     * content, and shows the back button only when there is no hero media and no error. It opens
     * the engagement bar, removes any error screen on success, and fades the progress overlay over
     * 500 ms before restoring the scroll position or auto-scrolling to a live blog post.
     */
    protected open fun handleArticleContentLoaded(error: Boolean = false) {
        contentLoadedTime = System.currentTimeMillis()
        binding.articleUiSdkContentContainer.visibility = View.VISIBLE
        toVisibleOrGone(
            binding.articleUiSdkBackButton,
            featureConfig.backButtonEnabled && !hasImageOrVideo() && !error
        )
        updateEngagementBar(true)
        if (!error) removeErrorMessageView()

        binding.articleUiSdkProgressBarContainer.animate()
            .alpha(0f)
            .setDuration(500)
            .withEndAction {
                binding.articleUiSdkProgressBarContainer.visibility = View.GONE
                // Without a post uuid, or with auto-scroll off, it scrolls to the restored
                // position (0 by default). Otherwise anchor scrolling is scheduled, but only when
                // a web view exists.
                if (content?.postUuid.isNullOrEmpty() || !featureConfig.liveBlogAutoScrollingEnabled) {
                    binding.articleUiSdkScrollView.smoothScrollTo(0, scrollPositionY)
                } else {
                    var divId = ""

                    if (webView != null) {
                        divId = content?.postUuid!!
                        autoScrollToAnchor(divId)
                    }
                }
            }

        // Example: bindView at 1000 ms and loading done at 1450 ms logs 450 ms. Nothing is logged
        // after a user retry.
        if (!userReloaded) {
            val diffTime = contentLoadedTime - startLoadingTime
            ViewUtils.logDebug("ViewLoadTime", "handleArticleContentLoaded: $diffTime ms")
            ArticleTrackingUtils.logArticleRenderDuration(
                content?.uuid ?: "",
                StringUtils.reportedType(content),
                StringUtils.reportedContentType(content),
                diffTime,
                content?.requestId ?: "",
                articleViewConfig.additionalTrackingParams
            )
        }
    }

    /**
     * Removes both error screens when the XML one is attached to a window or
     * ThemeDelegate.isGtAmerica() holds.
     */
    private fun removeErrorMessageView() {
        if (errorMessageBinding?.root?.isAttachedToWindow == true || ThemeDelegate.isGtAmerica()) {
            binding.articleUiSdkArticleContainer.removeView(errorMessageBinding?.root)
            binding.articleUiSdkArticleContainer.removeView(binding.composeErrorView)
        }
    }

    internal fun getArticleActionListener(): WeakReference<IArticleActionListener>? {
        return actionListenerRef
    }

    internal open fun getArticleEventListener(): WeakReference<IArticleEventListener>? {
        return eventListenerRef
    }

    internal fun getArticleSections(): List<ArticleSectionView> {

        return articleSections
    }

    internal fun getArticleStartLoadingTime(): Long {
        return startLoadingTime
    }

    internal fun getArticleViewConfig(): ArticleViewConfig {

        return articleViewConfig
    }

    internal fun getArticleViewModel(): WeakReference<ArticleViewModel>? {
        return articleViewModel
    }

    internal fun getArticleWebViews(): List<ArticleWebView> {
        return articleWebViews
    }

    internal fun getCookieProvider(): WeakReference<ICookieProvider>? {
        return cookieProviderRef
    }

    internal fun getSlots(): List<SlotInfo> {

        return slots
    }

    /**
     * Inflates the article layout into this view and hands the binding to setupUiElement; an
     * override must still lead to binding being assigned.
     */
    @SuppressLint("NewApi", "ClickableViewAccessibility")
    protected open fun initView() {
        val articleUiSdkArticleViewBinding = ArticleUiSdkArticleViewBinding.inflate(
            LayoutInflater.from(context),
            this
        )
        setupUiElement(articleUiSdkArticleViewBinding)
    }

    @Deprecated("Please use setupUiElement with binding")
    protected open fun setupUiElement(articleViewLayoutId: Int) {
    }

    /**
     * Stores the binding and creates the engagement-bar state. It takes focus so that key events
     * such as back reach onKeyUp, and applies the background colour. It then installs the scroll
     * listener, the optional bottom-sheet behavior, the back-button listener and the launch
     * animation.
     */
    protected open fun setupUiElement(
        binding: ArticleUiSdkArticleViewBinding
    ) {
        this.binding = binding

        engagementBarState = EngagementBarState()

        isFocusableInTouchMode = true
        requestFocus()
        // A custom background colour from the style config wins. If that resource cannot be
        // resolved, the default background is used for the same three views.
        try {
            ContextCompat.getColor(
                context,
                (featureConfig.customViewStyleConfig[CustomArticleViewStyle.ARTICLE_VIEW_BACKGROUND_COLOR] as Int?)
                    ?: R.color.article_ui_sdk_background
            ).apply {
                binding.articleUiSdkArticleContainer.setBackgroundColor(this)
                binding.articleUiSdkEngagementBar.setBackgroundColor(this)
                binding.articleUiSdkProgressBarContainer.setBackgroundColor(this)
            }
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getColor(
                context,
                R.color.article_ui_sdk_background
            ).apply {
                binding.articleUiSdkArticleContainer.setBackgroundColor(this)
                binding.articleUiSdkEngagementBar.setBackgroundColor(this)
                binding.articleUiSdkProgressBarContainer.setBackgroundColor(this)
            }
        }
        binding.articleUiSdkScrollView.addOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            onScrollChanged(scrollY)
        }
        // The behavior is attached only when animations are on and at least one of the launch,
        // dismiss or engagement-bar animations is enabled. It also needs the container's layout
        // params to be CoordinatorLayout params.
        if (featureConfig.animationsEnabled && (featureConfig.launchAnimationEnabled || featureConfig.dismissAnimationEnabled || featureConfig.engagementBarAnimationEnabled)) {
            bottomSheetBehavior =
                ArticleCoordinatorLayoutBehavior<View>().apply {
                    setBottomSheetCallback(this@ArticleView)
                    // With peek height 0 and dragging allowed only for the dismiss animation, this
                    // view receives onSlide, onPreScroll and onStateChanged.
                    peekHeight = 0
                    allowDragging = featureConfig.dismissAnimationEnabled
                }
            (binding.articleUiSdkArticleContainer.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior =
                bottomSheetBehavior
        }
        // The listener is kept in a field so onDestroy can clear its host reference.
        backButtonListener = BackButtonClickListener(WeakReference(this))
        binding.articleUiSdkBackButton.setOnClickListener(backButtonListener)
        playLaunchAnimation()
    }

    /**
     * Counts as having an image when the image url is non-blank, or, when that url is blank, when
     * the original url is non-blank.
     */
    private fun hasImage(): Boolean {
        val imageUrl = content?.let { content ->
            content.image?.let { image ->
                if (image.url.isNullOrBlank()) {
                    image.originalUrl ?: ""
                } else {
                    image.url
                }
            }
        }

        return !imageUrl.isNullOrBlank()
    }

    /**
     * A video counts only while its player section is VISIBLE.
     */
    private fun hasImageOrVideo(): Boolean {
        val videoView = articleSections.firstOrNull { it is ArticlePlayerVideoView }
        return hasImage() || videoView?.visibility == View.VISIBLE
    }

    /**
     * Runs only when both the launch animation and the global animations are enabled.
     */
    private fun playLaunchAnimation() {
        if (featureConfig.launchAnimationEnabled && featureConfig.animationsEnabled) {
            AnimationUtils.scaleOut(binding.articleUiSdkArticleContainer, 0f, 1f, 0f, 1f, 0.5f, 0.3f, 500)
            AnimationUtils.fadeInToAlpha(binding.dimBackground, 500, 0.6f)
        }
    }

    /**
     * Clears the callback and the layout-param behavior, so the behavior no longer calls back into
     * this view.
     */
    private fun detachBottomSheetBehavior() {
        bottomSheetBehavior?.setBottomSheetCallback(null)
        (binding.articleUiSdkArticleContainer.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior =
            null
        bottomSheetBehavior = null
    }

    override fun onModuleStateChanged(eventData: Any?) {}

    /**
     * The same actions as the XML error buttons, used by the compose error screen. Retry sets
     * userReloaded and reloads; back logs and presses back for an active Activity.
     */
    private fun handleErrorAction(
        recoverable: Boolean,
        requestedId: String?,
        articleReloadClickListener: IArticleReloadClickListener?
    ) {
        if (recoverable) {
            userReloaded = true
            articleReloadClickListener?.onArticleReloadClicked(articleViewConfig.additionalTrackingParams)
        } else {
            val activity = ActivityUtils.getActivityContext(context) as? Activity

            ArticleTrackingUtils.logLicenseBackClick(
                requestedId,
                articleViewConfig.additionalTrackingParams
            )

            if (ActivityUtils.isActive(activity)) {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Needs both the feature flag and content flagged 360, so it is false before any content is
     * bound.
     */
    private fun is360Format(): Boolean {
        return featureConfig.format360Enabled && content?.is360 == true
    }

    /**
     * The size is read again through PreferenceUtils rather than from the changed preferences.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Update view components with new font size value
        if (key == context?.getString(R.string.article_ui_sdk_font_size_pref)) {
            sharedPreferences?.let { onFontSizeChanged(PreferenceUtils.getFontSize(context)) }
        }
    }

    /**
     * Tracking reports the size as its ordinal plus one, so the first FontSize value is reported
     * as 1.
     */
    override fun onFontSizeChanged(fontSize: FontSize) {
        articleSections.forEach { it.onFontSizeChanged(fontSize) }
        ArticleTrackingUtils.logArticleFontChangeCompleted(
            content?.uuid ?: "",
            StringUtils.reportedType(content),
            StringUtils.reportedContentType(content),
            fontSize.ordinal + 1,
            content?.requestId,
            articleViewConfig.additionalTrackingParams
        )
    }

    /**
     * The dim alpha is 0.9 times the slide offset, and the container scales by 1 minus 0.55 of top
     * over the display height. Example: top 1000 on a 2000 px display gives 1 - 0.275 = 0.725.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float, top: Int) {
        if (featureConfig.dismissAnimationEnabled && featureConfig.animationsEnabled) {
            context?.let {
                binding.dimBackground.alpha = 0.9f * slideOffset
                val scalePercentage: Float =
                    1 - (0.55f * top) / CommonDisplayUtils.getDisplayHeightPixels(context)
                binding.articleUiSdkArticleContainer.apply {
                    scaleX = scalePercentage
                    scaleY = scalePercentage
                }
            }
        }
    }

    /**
     * Passes true as show only when no sponsored moments ad is in the viewport and upward is
     * false.
     */
    override fun onPreScroll(bottomSheet: View, upward: Boolean) {
        updateEngagementBar(sponsoredMomentsAd?.isSMAdInViewport() != true && !upward)
    }

    /**
     * Only state 4 is handled: with an active Activity it logs a swipe dismissal and presses back.
     */
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == 4) {
            val activity = ActivityUtils.getActivityContext(context) as? Activity
            if (ActivityUtils.isActive(activity)) {
                ArticleTrackingUtils.logArticleSwipeDismiss(
                    content?.uuid ?: "",
                    StringUtils.reportedType(content),
                    StringUtils.reportedContentType(content),
                    articleViewConfig.additionalTrackingParams
                )
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Hides the banner first, then sets it up only in portrait, with show true, the swipe-banner
     * flag on and a non-blank title. The swipe item, config, title and listener are asserted
     * non-null when the banner is built. It becomes visible right away only after a
     * non-recoverable error; otherwise onScrollChanged reveals it past 50 percent.
     */
    override fun bindNextArticleView(
        show: Boolean,
        nextArticleBannerTitle: String?,
        nextArticleBannerHeader: String?,
        content: ArticleContent?,
        articleViewConfig: ArticleViewConfig?,
        swipeActionListener: ISwipeActionListener?,
        fragment: Fragment,
        nextArticleSwipeItem: ArticleSwipeItem?
    ) {
        val showNextArticleBanner = (
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
                show && articleViewConfig?.featureConfig?.nextArticleBannerForSwipeEnabled == true
            )
        val contentTitle = content?.title
        val titleMissing = contentTitle == null || contentTitle.isBlank()
        binding.articleUiSdkNextArticleBanner.visibility = View.GONE
        val shouldShowNextArticleBanner = showNextArticleBanner && !titleMissing
        if (shouldShowNextArticleBanner) {
            binding.articleUiSdkNextArticleBanner.apply {
                setContent {
                    ArticleNextArticleBanner(
                        articleContent = content,
                        nextArticleSwipeItem = nextArticleSwipeItem!!,
                        articleViewConfig = articleViewConfig!!,
                        nextArticleBannerTitle = nextArticleBannerTitle!!,
                        swipeActionListener = swipeActionListener!!
                    )
                }
            }
            nextArticleBannerShown = true
            if (!recoverableError) {
                binding.articleUiSdkNextArticleBanner.visibility = View.VISIBLE
            }
            binding.articleUiSdkEngagementBar.updateTopDividerColor()
        }
    }

    /**
     * Resets the sections and the engagement bar, then notifies the sections if the orientation
     * differs from the last one seen.
     */
    override fun reset() {
        articleSections.forEach { it.reset() }
        binding.articleUiSdkEngagementBar.reset()
        handleOrientationChange(resources.configuration.orientation)
    }

    /**
     * These setters only replace fields; nothing is rebuilt, rebound or re-registered, so
     * setArticleSections, for example, does not add any views to the container.
     */
    internal fun setArticleActionListener(articleActionListenerRef: WeakReference<IArticleActionListener>?) {
        actionListenerRef = articleActionListenerRef
    }

    internal fun setArticleSections(articleSections: List<ArticleSectionView>) {
        this.articleSections = articleSections
    }

    internal fun setArticleStartLoadingTime(startLoadingTime: Long) {
        this.startLoadingTime = startLoadingTime
    }

    internal fun setArticleViewConfig(articleViewConfig: ArticleViewConfig) {
        this.articleViewConfig = articleViewConfig
    }

    internal fun setArticleViewModel(articleViewModel: WeakReference<ArticleViewModel>?) {
        this.articleViewModel = articleViewModel
    }

    internal fun setArticleWebViews(articleWebViews: List<ArticleWebView>) {
        this.articleWebViews = articleWebViews
    }

    internal fun setCookieProvider(cookieProviderRef: WeakReference<ICookieProvider>?) {
        this.cookieProviderRef = cookieProviderRef
    }

    internal fun setSlots(slots: List<SlotInfo>) {
        this.slots = slots
    }

    /**
     * Chooses and animates the engagement bar's height from the upsell flags, the scroll direction
     * and what is on screen. It is an inner class so it can read the host's binding, sections and
     * scroll state.
     */
    inner class EngagementBarState {
        /**
         * Animates from the current height to the new one over 100 ms, writing each frame into the
         * bar's layout params.
         */
        private fun animateHeight(currentHeight: Int, newHeight: Int) {
            ValueAnimator.ofInt(currentHeight, newHeight).apply {
                duration = 100
                addUpdateListener {
                    updateEngagementHeight(this, it)
                }
                start()
            }
        }

        private fun updateEngagementHeight(
            animator: ValueAnimator,
            valueAnimator: ValueAnimator
        ) {
            // Assigning the layout params again makes the bar pick up the new height.
            binding.articleUiSdkEngagementBar.layoutParams?.run {
                height = animator.animatedValue as Int
                binding.articleUiSdkEngagementBar.layoutParams = this
            }
        }

        /**
         * Hides the upsell, then opens the bar to its normal height when scrolling up or past the
         * 90 percent threshold. It collapses the bar to 0 for a full-viewport prestige header at
         * the top or for creator content.
         */
        private fun updateForScroll(
            scrollIsUpward: Boolean,
            isPrestigeFullViewHeaderView: Boolean,
            isCreatorViewEnabled: Boolean
        ) {
            toggleUpsellVisibility(false)
            // update height of engagement bar
            val engagementBarAnimationEndHeight = if ((scrollIsUpward || scrolledPastThreshold) &&
                !isPrestigeFullViewHeaderView &&
                !isCreatorViewEnabled
            ) {
                resources.getDimensionPixelSize(R.dimen.article_ui_sdk_engagement_bar_height)
            } else {
                0
            }
            animateHeight(
                currentHeight = binding.articleUiSdkEngagementBar.height,
                newHeight = engagementBarAnimationEndHeight
            )
        }

        /**
         * Wraps the current upsell container in a new WeakReference on each call; get() returns
         * null when the engagement bar has no upsell container.
         */
        private fun getUpsellContainerRef(): WeakReference<ArticleEngagementBarUpsellContainer?> {
            val upsellContainer = binding.articleUiSdkEngagementBar.engagementBarUpsellContainerRef()
                ?.get()
            return WeakReference(upsellContainer)
        }

        /**
         * Scrolling up gives the bar-plus-upsell height when scrolled away from the top with an
         * upsell present, and the plain bar height otherwise. Scrolling down gives the upsell-only
         * height when no sponsored moments ad is in view and an upsell exists, and 0 otherwise.
         */
        private fun updateForUpsell(
            smAdInViewPort: Boolean,
            scrollIsUpward: Boolean,
            upsellModuleIsNull: Boolean
        ) {
            // show upsell when sm ad is not visible on view port
            toggleUpsellVisibility(visible = !smAdInViewPort)
            // update height of engagement bar
            animateHeight(
                currentHeight = binding.articleUiSdkEngagementBar.height,
                newHeight = if (scrollIsUpward) {
                    resources.getDimensionPixelSize(
                        if (getScrollPercentage() != 0 && !upsellModuleIsNull) {
                            R.dimen.article_ui_sdk_engagement_bar_height_with_crypto_upsell
                        } else {
                            R.dimen.article_ui_sdk_engagement_bar_height
                        }
                    )
                } else if (!smAdInViewPort && !upsellModuleIsNull) {
                    resources.getDimensionPixelSize(R.dimen.article_ui_sdk_engagement_bar_crypto_upsell_height)
                } else {
                    0
                }
            )
        }

        private fun toggleUpsellVisibility(visible: Boolean) {
            getUpsellContainerRef().get()?.toggleVisibility(visible)
        }

        /**
         * Shows the bar's upsell only when the large header upsell is not on screen, and returns
         * the bar to its plain height.
         */
        internal fun hideEngagementBarCryptoUpsell(largeUpsellIsVisibleOnScreen: Boolean) {
            toggleUpsellVisibility(!largeUpsellIsVisibleOnScreen)
            animateHeight(
                currentHeight = binding.articleUiSdkEngagementBar.height,
                newHeight = resources.getDimensionPixelSize(R.dimen.article_ui_sdk_engagement_bar_height)
            )
        }

        /**
         * With both upsells enabled, a visible header upsell uses the scroll rules, the top of the
         * page with the header upsell not collapsed hides the bar upsell, and anything else uses
         * the upsell rules. The crypto upsell alone always uses the upsell rules; without the
         * crypto upsell the scroll rules apply.
         */
        internal fun setEngagementBarState(
            isBringYourBottomUpsellEnabled: Boolean,
            isCryptoUpsellEnabled: Boolean,
            scrollIsUpward: Boolean
        ) {
            val isLargeUpsellOnScreen = headerUpsellContainer?.isVisibleOnScreen() ?: false
            val largeUpsellCollapsed = (headerUpsellContainer?.isCollapsed() == true)
            val isSMAdAtTheTop = sponsoredMomentsAd?.isSMAdInViewport() == true
            val upsellModuleIsNull = getUpsellContainerRef().get() == null
            val isPrestigeFullViewHeaderView =
                content?.run {
                    // A full-viewport prestige hero counts only while the page is at the top.
                    isFullViewportPrestige(this) && getScrollPercentage() == 0
                } ?: false
            val isCreatorViewEnabled = featureConfig.articleCreatorContentEnabled &&
                content?.isCreatorContent == true
            when {
                isCryptoUpsellEnabled && isBringYourBottomUpsellEnabled -> {
                    when {
                        isLargeUpsellOnScreen -> {
                            // big header visible case
                            updateForScroll(
                                scrollIsUpward = scrollIsUpward,
                                isPrestigeFullViewHeaderView = isPrestigeFullViewHeaderView,
                                isCreatorViewEnabled = isCreatorViewEnabled
                            )
                        }
                        getScrollPercentage() == 0 && !largeUpsellCollapsed -> {
                            hideEngagementBarCryptoUpsell(
                                largeUpsellIsVisibleOnScreen = true
                            )
                        }
                        else -> {
                            updateForUpsell(
                                smAdInViewPort = isSMAdAtTheTop,
                                scrollIsUpward = scrollIsUpward,
                                upsellModuleIsNull = upsellModuleIsNull
                            )
                        }
                    }
                }

                isCryptoUpsellEnabled && !isBringYourBottomUpsellEnabled -> {
                    updateForUpsell(
                        smAdInViewPort = isSMAdAtTheTop,
                        scrollIsUpward = scrollIsUpward,
                        upsellModuleIsNull = upsellModuleIsNull
                    )
                }

                else -> {
                    updateForScroll(
                        scrollIsUpward = scrollIsUpward,
                        isPrestigeFullViewHeaderView = isPrestigeFullViewHeaderView,
                        isCreatorViewEnabled = isCreatorViewEnabled
                    )
                }
            }
        }
    }

    /**
     * Also requires the prestige flag, unlike isFullViewportPrestige, which checks the content
     * only.
     */
    private fun isPrestigeLayout(): Boolean {
        return featureConfig.prestigeEnabled && content?.presentation == "prestige"
    }

    private fun isFullViewportPrestige(
        content: ArticleContent
    ): Boolean {
        return content.presentation == "prestige" &&
            content.heroModule?.type == "full_viewport"
    }

    /**
     * Scroll helper handed to sections through the builder; each call reaches the nested scroll
     * view through a new WeakReference.
     */
    inner class ScrollViewDelegate {
        private var scrollY = 0

        fun getNestedScrollViewRef(): WeakReference<NestedScrollView> {
            val nestedScrollView = binding.articleUiSdkScrollView
            return WeakReference<NestedScrollView>(nestedScrollView)
        }

        /**
         * Keeps the first coordinate only: y is stored while the saved value is still 0 and
         * overwriteY is true.
         */
        internal fun saveYCoordinate(y: Int, overwriteY: Boolean) {
            if (scrollY == 0 && overwriteY) {
                scrollY = y
            }
        }

        /**
         * Smooth-scrolls to the saved coordinate over one second, which goes to 0 when nothing has
         * been saved.
         */
        internal fun scrollToLastKnownYCoordinate() {
            getNestedScrollViewRef().get()?.smoothScrollTo(
                0,
                scrollY,
                1.seconds.inWholeMilliseconds.toInt()
            )
        }

        /**
         * Smooth scrolls take two seconds by default; with smooth false the view jumps at once.
         */
        internal fun scrollToYCoordinate(
            y: Int,
            smooth: Boolean = true,
            duration: Int = 2.seconds.inWholeMilliseconds.toInt()
        ) {
            if (smooth) {
                getNestedScrollViewRef().get()?.smoothScrollTo(0, y, duration)
            } else {
                getNestedScrollViewRef().get()?.scrollTo(0, y)
            }
        }
    }

    /**
     * Builds the view with a weakly held action listener and binds it right away when content is
     * given; with null content the caller must call bindView later.
     */
    companion object {
        @JvmStatic
        @JvmOverloads
        internal fun createView(
            context: Context,
            content: ArticleContent?,
            articleViewConfig: ArticleViewConfig,
            articleActionListener: IArticleActionListener? = null,
            fragment: Fragment? = null,
            cookieProvider: WeakReference<ICookieProvider>? = null,
            articleEventListener: WeakReference<IArticleEventListener>? = null
        ): ArticleView = ArticleView(
            context,
            articleViewConfig,
            articleActionListener?.let { WeakReference(it) },
            cookieProvider,
            articleEventListener
        ).also {
            content?.let { articleContent ->
                it.bindView(
                    articleContent,
                    articleViewConfig,
                    articleActionListener,
                    fragment
                )
            }
        }
    }
}

/**
 * roundToInt throws on NaN, so NaN maps to 0 instead. Other values round half up: 2.5f gives 3 and
 * -2.5f gives -2.
 */
fun Float.safeRoundToInt(): Int {
    return if (isNaN()) {
        0
    } else {
        roundToInt()
    }
}
