/*
 * Hosts a pencil ad inside an inflated ComposeView. bind runs the base binding and then marks
 * webpage articles, which are hidden at once. initAdPlacement stores the configs and, if pencil
 * ads are enabled with a non-blank unit, builds and initializes the placement with this view as
 * callback. The placement then calls onAdReady, which gets the ad view and passes it to onAdShow.
 * onAdShow adds padding and composes PencilAdComposable around it. initAdPlacement must run before
 * any ad is shown, because setContent reads the lateinit adsConfig.
 */
package com.valsatec.article.ui.view.sections.compose.ads

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.AdsConfig
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkPencilAdBinding
import com.valsatec.article.ui.databinding.ArticleUiSdkPencilAdComposeBinding
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.view.sections.ArticleAdView
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference
import org.json.JSONObject

class ArticlePencilAdComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    internal val showDividers: Boolean = false
) : ArticleAdView(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the parent attaches the layout to this view.
     */
    private val binding: ArticleUiSdkPencilAdComposeBinding = ArticleUiSdkPencilAdComposeBinding.inflate(LayoutInflater.from(context), this)

    private lateinit var adsConfig: AdsConfig
    private lateinit var featureConfig: FeatureConfig
    /**
     * Set in bind; when true, onAdReady hides instead of showing.
     */
    private var webPageContent: Boolean = false

    private fun setContent(view: View) {
        binding.pencilAdComposeView.apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, not when
            // the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Reads the lateinit adsConfig, which throws if initAdPlacement has not assigned
                // it.
                PencilAdComposable(view = view, adsConfig = adsConfig)
            }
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
        // Webpage articles are hidden right after the base bind. The flag also makes any later
        // onAdReady hide again.
        webPageContent = if (content.type == ArticleType.WEBPAGE) {
            onAdHide()
            true
        } else
            false
    }

    fun initAdPlacement(featureConfig: FeatureConfig, adMeta: JSONObject?) {
        this.featureConfig = featureConfig
        adsConfig = featureConfig.adsConfig
        val isPencilAdsEnabled = adsConfig.adsEnabled && adsConfig.pencilAdEnabled
        val adUnitName = adsConfig.pencilAdUnitName
        // The section is hidden when ads or pencil ads are off, or when the unit name is blank.
        if (!(isPencilAdsEnabled && adUnitName.isNotBlank())) {
            onAdHide()
            return
        }

        smAdPlacementConfig = SMAdPlacementConfig.Builder()
            .setAdUnitString(adUnitName)
            .setArticleAdMeta(adMeta)
            .setAdPlacementCallback(this)
            .setEnableRefillAdIfBelowLimit(false)
            .createAdPlacementConfig()
        // If the placement is null, init is skipped and onAdReady never runs.
        smAdPlacement?.init(smAdPlacementConfig)
    }

    override fun onAdHide() {
        super.onAdHide()
        //we don't need margin since no ad is involved.
        binding.pencilAdComposeView.setPaddingRelative(
            paddingStart,
            paddingTop,
            paddingEnd,
            0)
    }

    override fun onAdReady() {
        if (!webPageContent && smAdPlacementConfig != null && SMAdManager.getInstance().canAdBeShown(smAdPlacementConfig)) {
            try {
                // The pencil ad layout is passed so the non-Taboola path can bind it below.
                val adView: View? = smAdPlacement?.getAdForContainer(this, R.layout.article_ui_sdk_pencil_ad, 0)
                // With Taboola support, any non-null ad view is shown as is. Otherwise only a
                // large card is shown, with its type label filled in.
                if (SMAdManager.getInstance().isTaboolaSupportEnabled()) {
                    adView?.let {
                        onAdShow(adView)
                    }
                } else {
                    val pencilAdBinding = if (adView != null) ArticleUiSdkPencilAdBinding.bind(adView) else null
                    // A non-large card or a null view leaves the section neither shown nor hidden.
                    if (adView != null && smAdPlacement?.isLargeCard == true) {
                        val adTemplate = resources.getString(R.string.article_ui_sdk_ad)
                        // The ad-type label is built by putting the ad string into the type
                        // template.
                        pencilAdBinding?.articleUiSdkPencilAdType?.text = resources.getString(R.string.article_ui_sdk_ad_type_template, adTemplate)
                        onAdShow(adView)
                    }
                }
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
                onAdHide()
            }
        } else {
            // The section is hidden for webpage content, a missing config or an ad the manager
            // will not show.
            onAdHide()
        }
    }
    override fun onAdShow(view: View) {
        val bottomMargin = resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_bottom_margin)
        val leftRightMargin = resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_start_end_margin)
        // Padding goes on this view: start and end use the same margin, the top is kept and the
        // bottom gets the bottom margin.
        setPaddingRelative(
            leftRightMargin,
            paddingTop,
            leftRightMargin,
            bottomMargin)
        // Composes the ad view into the ComposeView; this needs adsConfig to be set already.
        setContent(view)
    }

    override fun onResume() {
        super.onResume()
        // The ComposeView's current composition is disposed after the base resume handling, and
        // the ComposeView stays in the layout.
        binding.pencilAdComposeView.disposeComposition()
    }
}
