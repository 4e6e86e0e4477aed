/*
 * Shows a sponsored-moments ad in an article section and reports through onSMAdShown whether it is
 * visible. bind keeps only the action listener and tracking params. initAdPlacement checks the ad
 * settings, builds a placement config with this view as the callback, stores it and hands it to
 * the placement's init. The placement then calls onAdReady, which asks for an ad view for this
 * container and either shows it or hides the section.
 */
package com.valsatec.article.ui.view.sections.compose.ads

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
internal class ArticleGamAdComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override var onSMAdShown: ((showAd: Boolean) -> Unit)?
) : ArticleSponsoredMomentsAdComposeView(context, attrs, defStyleAttr, null, onSMAdShown) {

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        // bind does not call super, so only these two values are taken from the arguments.
        this.articleActionListener = articleActionListener
        additionalTrackingParams = articleViewConfig.additionalTrackingParams
    }

    override fun initAdPlacement(
        featureConfig: FeatureConfig,
        content: ArticleContent,
        adUnitName: String,
        adPosition: Int,
        adLocation: String
    ) {
        val adsConfig = featureConfig.adsConfig
        // A blank argument falls back to the configured unit, so "" resolves to
        // adsConfig.gamAdUnitName.
        val adUnit = adUnitName.takeIf { it.isNotBlank() } ?: adsConfig.gamAdUnitName
        // All four checks must pass, so a section with no slots is hidden even when ads are
        // enabled.
        if (!(adsConfig.adsEnabled && adsConfig.gamAdEnabled && adUnit.isNotBlank() && content.slots.isNotEmpty())) {
            onAdHide()
            return
        }

        val articleMeta = content.adMeta
        val config = SMAdPlacementConfig.Builder()
            .setAdPlacementCallback(this)
            .run {
                // run returns the builder either way; position and page context are set only when
                // multiple ads are enabled.
                if (featureConfig.multiAdsEnabled) {
                    setAdPosition(adPosition)
                    // A null link is passed as an empty string.
                    setPageContextParams(getPageContextParams(adLocation, content.link ?: ""))
                } else {
                    this
                }
            }
            .setAdUnitString(adUnit)
            .setArticleAdMeta(articleMeta)
            .setEnableRefillAdIfBelowLimit(false)
            .setEnableGamAdPlaceholder(true)
            .createAdPlacementConfig()
        // Stored so onAdReady can check it before asking for an ad.
        this.smAdPlacementConfig = config
        // If the placement is null, init is skipped and no callback arrives.
        smAdPlacement?.init(smAdPlacementConfig)
    }

    override fun onAdShow() {
        visibility = View.VISIBLE
        onSMAdShown?.invoke(true)
    }

    override fun onAdReady() {
        if (!hideAd && smAdPlacementConfig != null && SMAdManager.getInstance().canAdBeShown(smAdPlacementConfig)) {
            try {
                val adView: View? = smAdPlacement?.getAdForContainer(this)
                // A null ad view leaves the section neither shown nor hidden.
                adView?.let {
                    isAdReady = true
                    onAdShow(it)
                }
            } catch (e: Exception) {
                // Any failure while fetching the ad is logged, and the section is hidden.
                YCrashManager.logHandledException(e)
                onAdHide()
            }
        } else {
            // Reached when the ad is hidden, the config is missing or the manager refuses to show
            // it.
            onAdHideTransient()
        }
    }
}
