/*
 * Shows a sponsored-moments ad in an article module slot. bindView builds an SMAdPlacementConfig
 * from the bound article's link and ad metadata, plus a fixed ad unit and position, and passes it
 * to a new SMAdPlacement. When the placement reports that an ad is ready, its callback replaces
 * this frame's children with the ad view. The view returns itself as the module view, and the
 * refresh and listener setters do nothing.
 */
package com.yahoo.mobile.client.android.twstock.article.admodule

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.android.twstock.ads.SMAdFetcher

class ArticleAdModuleView(context: Context, override val moduleType: String) : FrameLayout(context), IModuleView {
    companion object {
        private val TAG: String? = ArticleAdModuleView::class.simpleName
    }

    override fun bindView(
        data: Any,
        viewConfig: ModuleViewConfig?,
        viewLoadListener: IModuleViewLoadListener?,
        viewActionListener: IModuleViewActionListener?,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?
    ) {
        // A non-article payload gives null here, so the url becomes an empty string and no ad
        // metadata is set, but an ad is still requested.
        val articleContent = data as? ArticleContent
        // A new placement is made on every bind, and the callback below captures it to fetch the
        // ad view.
        val adPlacement = SMAdPlacement(context)
        val initParams = SMAdPlacementConfig.Builder()
            .setPageContextParams(hashMapOf(
                "loc" to arrayListOf("mid_center_10"),
                "pct" to arrayListOf("story"),
                "url" to arrayListOf(articleContent?.link ?: "")
            ))
            .setAdUnitString(SMAdFetcher.Type.ArticleSlotAd.adUnitString)
            .setAdPosition(10)
            .apply {
                val meta = articleContent?.adMeta
                // Metadata is added only when present, so the builder keeps its own default
                // otherwise.
                if (meta != null) {
                    setArticleAdMeta(meta)
                }
            }
            .setAdPlacementCallback(object : SMAdPlacementConfig.ISMAdPlacementCallback {
                override fun onAdReady() {
                    // The ad view is requested with this frame as its container, then placed here
                    // as the frame's only child.
                    val adView = adPlacement.getAdForContainer(this@ArticleAdModuleView)
                    // Clearing first keeps the frame from stacking an older ad view, or any other
                    // earlier child, under the new one.
                    removeAllViews()
                    addView(adView)
                }

                // Errors and the premium, ad-free and hide events are ignored, so the frame keeps
                // its current children.
                override fun onAdError(errorCode: Int) {}

                override fun onGoPremium() {}

                override fun onGoAdFree() {}

                override fun onAdHide() {}
            })
            .setEnableRefillAdIfBelowLimit(false)
            .setEnableGamAdPlaceholder(true)
            .createAdPlacementConfig()
        // Called only after the config is fully built, because the callback above is part of it.
        adPlacement.init(initParams)
    }

    override fun getView(): View = this

    override fun refreshView(
        context: String,
        data: Any?,
        viewConfig: ModuleViewConfig?
    ) {}

    override fun setViewLoadListener(viewLoadListener: IModuleViewLoadListener?) {}

    override fun setViewActionListener(viewActionListener: IModuleViewActionListener?) {}
}
