/*
 * Supplies the article setup used when the richer layout is on. It appends two feature flags to
 * the shared base string and lists the ticker module after the body, preceded by the ad module
 * when the ad callback allows. It turns on multiple ads with one in-article placement module and
 * builds one slot descriptor per requested ad. The placement id given to the feature builder is
 * the same module id every slot names, and the NCP request builder passes through unchanged.
 */
package com.yahoo.mobile.client.android.twstock.article

import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.config.InArticleModulePlacementConfig
import com.valsatec.article.ui.config.NCPRequestConfig
import com.valsatec.article.ui.viewmodel.ArticleModule
import com.valsatec.article.ui.viewmodel.SlotInfo
import com.yahoo.mobile.client.android.twstock.ads.SMAdFetcher

class EnableRubix(
    private val enableAd: () -> Boolean
) : RubixControl {

    /**
     * The base flags from RubixControl with two more appended, comma-joined with no spaces to
     * match the base format.
     */
    override val cassFeature: String = RubixControl.CASS_FEATURE + ",enableNativeModule,enableAdSlotsForTWHK"

    /**
     * Recomputed on every read because enableAd is called each time, so a change in ad state shows
     * up the next time the list is read: true gives [Ad, Ticker] and false gives [Ticker].
     */
    override val afterBodyModules: List<RubixControl.Module>
        get() = if (enableAd()) listOf(RubixControl.Module.Ad, RubixControl.Module.Ticker) else listOf(
            RubixControl.Module.Ticker)

    override val afterAdModules: List<RubixControl.Module> = emptyList()

    override fun applyRubixConfig(builder: FeatureConfig.Builder): FeatureConfig.Builder {
        return builder.multiAdsEnabled(true)
                .inArticleModulePlacementConfig(InArticleModulePlacementConfig.Builder()
                        .enabled(true)
                        .modules(listOf(ArticleModule.Builder().id("gamAd").build()))
                        .build()
                )
    }

    override fun applyRubixConfig(builder: NCPRequestConfig.Builder): NCPRequestConfig.Builder {
        return builder
    }

    override fun getSlotConfig(numSlots: Int): List<SlotInfo> {
        // With numSlots 3 this gives locations mid_center, mid_center_2 and mid_center_3 at
        // positions 0, 1 and 2. A numSlots of 0 or less gives an empty range and an empty list.
        return (0 until numSlots).map { index ->
            val adLocation = if (index == 0) {
                "mid_center"
            } else {
                "mid_center_${index + 1}"
            }

            // Every slot shares the ArticleSlotAd unit and the "gamAd" module id registered in
            // applyRubixConfig; only position and location differ between slots.
            SlotInfo.Builder()
                .adUnitName(SMAdFetcher.Type.ArticleSlotAd.adUnitString)
                .adPosition(index)
                .adLocation(adLocation)
                .articleModule("gamAd")
                .build()
        }
    }
}
