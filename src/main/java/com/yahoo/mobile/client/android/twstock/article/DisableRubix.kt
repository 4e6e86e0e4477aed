/*
 * Supplies article page settings, passing both config builders through disableRubix and returning
 * no slots for any numSlots. The Ticker module goes after the ad when enableAd returns true and
 * after the body otherwise. enableAd is called on every getter read, so the placement follows its
 * current value.
 */
package com.yahoo.mobile.client.android.twstock.article

import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.config.NCPRequestConfig
import com.valsatec.article.ui.viewmodel.SlotInfo

/**
 * Use [enableAd] to show ad in different layout when AD is enabled
 */
class DisableRubix(private val enableAd: () -> Boolean) : RubixControl {
    override val cassFeature: String = "darkmode,enableArticle2,ncp,enableNativeVideo"

    override fun applyRubixConfig(builder: NCPRequestConfig.Builder): NCPRequestConfig.Builder = builder.disableRubix()

    override val afterAdModules: List<RubixControl.Module>
        get() = if (enableAd()) listOf(RubixControl.Module.Ticker)
        else listOf()

    override val afterBodyModules: List<RubixControl.Module>
        get() = if (enableAd()) listOf()
        else listOf(RubixControl.Module.Ticker)

    override fun getSlotConfig(numSlots: Int): List<SlotInfo> = listOf()

    override fun applyRubixConfig(builder: FeatureConfig.Builder): FeatureConfig.Builder = builder.disableRubix()
}
