/*
 * Shows a sponsored-moments ad inside an article, either as a large card in this container or as a
 * tile hosted by the enclosing NestedScrollView, and renders the ad view through a Compose host.
 * initAdPlacement builds the placement config and starts loading. The ad SDK then calls back
 * onAdReady, which picks the container, marks the ad ready and passes the ad view to onAdShow for
 * display. bind, orientation changes and lifecycle events resize, hide or release the view. Two
 * flags carry state across these calls: hideAd hides the ad for good, while isAdReady lets a
 * hidden ad be shown again later.
 */
package com.valsatec.article.ui.view.sections.compose.ads

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkSmAdComposeViewBinding
import com.valsatec.article.ui.extensions.updateOrCreateLayoutParams
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.CommonDisplayUtils
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.sections.ArticleAdView
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference

/**
 * Ad view for the article. onSMAdShown is called with true when the ad is displayed and with false
 * whenever it is hidden, whether for good or only for now.
 */
@SuppressLint("ViewConstructor")
internal open class ArticleSponsoredMomentsAdComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    internal open var nestedScrollView: NestedScrollView? = null,
    internal open var onSMAdShown: ((Boolean) -> Unit)?
) : ArticleAdView(context, attrs, defStyleAttr) {

    private val binding = ArticleUiSdkSmAdComposeViewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Reused on each viewport check so that getGlobalVisibleRect does not allocate a new Rect on
     * every call.
     */
    private val visibleRect = Rect()

    internal var debugMode: Boolean = false
    /**
     * Set only by onAdHide and never cleared, so once it is true no later callback can show the ad
     * again.
     */
    internal var hideAd: Boolean = false
    internal var isAdReady: Boolean = false
    /**
     * Read from the current configuration on every access, so it reflects a rotation without any
     * caching.
     */
    internal val orientation get() = resources.configuration.orientation

    open fun initAdPlacement(
        featureConfig: FeatureConfig,
        content: ArticleContent,
        adUnitName: String = "",
        adPosition: Int = 0,
        adLocation: String = ""
    ) {
        val adsConfig = featureConfig.adsConfig
        // A blank adUnitName falls back to the unit name from the ads config.
        val smAdUnitString = adUnitName.ifBlank { adsConfig.sponsoredMomentsAdUnitName }

        // Gives up for good unless ads are enabled and either sponsored moments have a non-blank
        // unit, or this is an external article with waterfall ads and a non-blank waterfall unit.
        if (!adsConfig.adsEnabled ||
            !((adsConfig.sponsoredMomentsAdEnabled && smAdUnitString.isNotBlank()) ||
                    (ContentUtils.isExternalArticle(content) && adsConfig.externalArticleWaterfallAd && adsConfig.waterfallAdUnitName.isNotBlank()))) {
            onAdHide()
            return
        }

        val adMeta = content.adMeta
        SMAdPlacementConfig.Builder()
            .setAdPlacementCallback(this)
            .apply {
                if (featureConfig.multiAdsEnabled) {
                    setAdPosition(adPosition)
                    setPageContextParams(getPageContextParams(adLocation, content.link ?: ""))
                }

                // External articles use only the waterfall unit. Other articles get the
                // sponsored-moments unit followed by the waterfall unit when both are enabled, or
                // else the single sponsored-moments unit.
                if (ContentUtils.isExternalArticle(content)) {
                    if (adsConfig.externalArticleWaterfallAd && adsConfig.waterfallAdUnitName.isNotBlank()) {
                        setAdUnitString(adsConfig.waterfallAdUnitName)
                    }
                } else if (adsConfig.sponsoredMomentsAdEnabled && adsConfig.waterfallAdEnabled) {
                    setAdUnitString(arrayOf(smAdUnitString, adsConfig.waterfallAdUnitName))
                } else {
                    setAdUnitString(smAdUnitString)
                }
            }
            .setYOffset(getYOffset())
            .setCTAMarginParams(createCtaMarginParams(featureConfig))
            .setArticleAdMeta(adMeta)
            .setEnableRefillAdIfBelowLimit(false)
            .setEnableGamAdPlaceholder(true)
            .createAdPlacementConfig()
            .let {
                // The config is stored before init so that later checks of canAdBeShown in
                // onAdShow and onAdReady use the same config.
                smAdPlacementConfig = it
                smAdPlacement?.init(smAdPlacementConfig)
            }
    }

    /**
     * Each key maps to a list with a single element, and "pct" is always "story".
     */
    internal fun getPageContextParams(adLocation: String, url: String): HashMap<String, ArrayList<String>> {
        return hashMapOf(
            "loc" to arrayListOf(adLocation),
            "pct" to arrayListOf("story"),
            "url" to arrayListOf(url)
        )
    }

    fun isSMAdInViewport(): Boolean {
        if (hideAd || smAdPlacement?.isLargeCard == true) return false

        // For example, with an opaque status bar 63 px tall, getYOffset is -63, so the ad counts
        // as in view only when its top lies between 64 and the screen height. With a transparent
        // status bar, the lower bound becomes 1.
        val screenOffset = 1 - getYOffset()
        val phoneHeight = resources.displayMetrics.heightPixels
        smAdPlacement?.getGlobalVisibleRect(visibleRect)
        val adTop = visibleRect.top
        return screenOffset <= adTop && adTop < phoneHeight
    }

    override fun onAdShow(placeHolder: View) {
        // The ad is shown only after onAdReady has set isAdReady and the manager still allows this
        // config. Otherwise the view collapses without setting hideAd.
        if (!hideAd && isAdReady && smAdPlacementConfig != null && SMAdManager.getInstance().canAdBeShown(smAdPlacementConfig)) {
            setContent(placeHolder)
            visibility = View.VISIBLE
            onSMAdShown?.invoke(true)
        } else {
            onAdHideTransient()
        }
    }

    private fun setContent(view: View) {
        binding.smAdComposeView.apply {
            // The composition is disposed when the lifecycle of the view tree is destroyed, not
            // when the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SponsoredMomentAdView(view)
            }
        }
    }

    @Composable
    internal fun SponsoredMomentAdView(view: View) {
        val context = LocalContext.current
        // remember keeps the same ConstraintLayout across recompositions, so AndroidView keeps
        // hosting a single container.
        val layout = remember { ConstraintLayout(context) }
        layout.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        // Move the ad view from its current parent into the remembered layout
        LaunchedEffect(view) {
            (view.parent as? ViewGroup)?.removeView(view)
            // A View can have only one parent, so it is detached from the SDK container first, or
            // addView would throw. The effect is keyed on the view, so it runs again only when a
            // different ad view is passed.
            layout.addView(view)
        }

        AndroidView(
            factory = { layout },
        )
    }

    /**
     * Hides the ad permanently, unlike onAdHideTransient.
     */
    override fun onAdHide() {
        hideAd = true
        onSMAdShown?.invoke(false)
        super.onAdHide()
    }

    /**
     * Collapses the view to 0 by 0 and GONE but keeps hideAd false, so a later onAdReady or
     * orientation change can still show it.
     */
    internal fun onAdHideTransient() {
        onSMAdShown?.invoke(false)
        updateOrCreateLayoutParams(this, 0, 0)
        visibility = View.GONE
    }

    override fun onAdReady() {
        if (hideAd || smAdPlacementConfig == null || !SMAdManager.getInstance().canAdBeShown(smAdPlacementConfig)) {
            onAdHideTransient()
            return
        }

        try {
            // Large cards, and any ad shown without a scroll view, are placed in this container.
            // Otherwise the scroll view hosts the ad as a tile.
            val adView = if (smAdPlacement?.isLargeCard == true || nestedScrollView == null) {
                // Show the SM as a LargeCard as a child of this container
                smAdPlacement?.getAdForContainer(this)
            } else {
                // Show the SM as a Tile inside the NestedScrollView
                smAdPlacement?.getAdForContainer(nestedScrollView)
            }
            if (debugMode) {
                // Reads the current ad through reflection on the named field. The creative id is
                // then shown in a debug overlay pinned to all four edges of this container.
                val currentAdField = SMAdPlacement::class.java.getDeclaredField("mCurrentSMAd")
                currentAdField.isAccessible = true
                (currentAdField.get(smAdPlacement) as? SMAd)?.let { ad ->
                    ViewUtils.getSMDebugView(context, ad.creativeId).apply {
                        layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also { params ->
                            params.topToTop = 0
                            params.bottomToBottom = 0
                            params.startToStart = 0
                            params.endToEnd = 0
                        }
                    }.let { view ->
                        this.addView(view)
                    }
                }
            }
            // This must be set before onAdShow, which refuses to display the ad while isAdReady is
            // false.
            isAdReady = true
            adView?.let { onAdShow(it) }
        } catch (ex: Exception) {
            // Any failure while building or showing the ad, including the reflective lookup, is
            // logged and hides the ad permanently.
            YCrashManager.logHandledException(ex)
            onAdHide()
        }
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        debugMode = articleViewConfig.featureConfig.debugMode

        val externalArticleWaterfallAd = articleViewConfig.featureConfig.adsConfig.externalArticleWaterfallAd
        // External articles get no ad at all unless waterfall ads are enabled for them.
        if (ContentUtils.isExternalArticle(content) && !externalArticleWaterfallAd) {
            onAdHide()
            return
        }
        // Resizes only an ad that is ready and not hidden, and only when the engagement bar is off
        // or animated. A static bar is handled instead by the bottom CTA margin.
        if (!hideAd && isAdReady && (!articleViewConfig.featureConfig.engagementBarConfig.enabled ||
                    articleViewConfig.featureConfig.engagementBarAnimationEnabled)
        ) {
            // A large card wraps its content. A tile takes the height reported by the placement,
            // or the full screen height in pixels when the placement is missing.
            val adHeight = if (smAdPlacement?.isLargeCard == true) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                smAdPlacement?.getAdHeight(false, null) ?: run {
                    resources.displayMetrics.heightPixels
                }
            }
            updateOrCreateLayoutParams(this@ArticleSponsoredMomentsAdComposeView, MATCH_PARENT, adHeight)
        }
    }

    override fun onOrientationChanged() {
        // The ad is only shown in portrait and only once it is ready. Landscape collapses it
        // without hiding it for good.
        if (orientation == Configuration.ORIENTATION_PORTRAIT && isAdReady) {
            onAdShow()
        } else {
            onAdHideTransient()
        }
    }

    override fun onDestroy() {
        // Clearing these references means later hide or show paths skip the callback, because it
        // is invoked through a safe call.
        nestedScrollView = null
        onSMAdShown = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        nestedScrollView = null
        onSMAdShown = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        binding.smAdComposeView.disposeComposition()
    }

    private fun createCtaMarginParams(featureConfig: FeatureConfig): ViewGroup.MarginLayoutParams {
        // The width and height are placeholders; the SDK reads only the bottom margin here.
        return ViewGroup.MarginLayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            // The engagement bar overlays the SM ad too when the animation disabled.
            bottomMargin =
                if (featureConfig.engagementBarConfig.enabled && !featureConfig.engagementBarAnimationEnabled) {
                    // The ad's CTA is lifted by the height of the engagement bar so that the
                    // static bar does not cover it.
                    resources.getDimensionPixelSize(R.dimen.article_ui_sdk_engagement_bar_height)
                } else {
                    0
                }
        }
    }

    private fun getYOffset(): Int {
        // With a transparent status bar, content starts at the top of the screen. Otherwise the
        // offset is the negative height of the status bar.
        return if (CommonDisplayUtils.isStatusBarTransparent(context)) {
            0
        } else {
            -CommonDisplayUtils.getStatusBarHeightPixels(context)
        }
    }
}
