/*
 * Defines the contract an article screen uses to configure the article SDK, plus default members
 * built on it. Implementations supply feature flags, builder adjustments, ad slots and two lists
 * of Module entries. extraModulesConfig, supportedModules and getModuleConfig are all derived from
 * those two lists, and getModuleView maps a module name back to a view. create picks the
 * implementation from a flag and passes the ad callback through to it.
 */
package com.yahoo.mobile.client.android.twstock.article

import android.content.Context
import com.valsatec.android.module.modulesdk.config.ModuleConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.article.ui.config.ExtraModulesConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.config.NCPRequestConfig
import com.valsatec.article.ui.viewmodel.ArticleModule
import com.valsatec.article.ui.viewmodel.SlotInfo
import com.yahoo.mobile.client.android.twstock.article.admodule.ArticleAdModuleView
import com.yahoo.mobile.client.android.twstock.article.tickermodule.ArticleTickerModuleView

interface RubixControl {

    val cassFeature: String

    fun applyRubixConfig(builder: NCPRequestConfig.Builder): NCPRequestConfig.Builder

    fun applyRubixConfig(builder: FeatureConfig.Builder): FeatureConfig.Builder

    fun getSlotConfig(numSlots: Int): List<SlotInfo>

    val afterBodyModules: List<Module>

    val afterAdModules: List<Module>

    /**
     * Builds a new config on each access. The ids are moduleName strings, so they must match the
     * names getModuleView recognises.
     */
    val extraModulesConfig: ExtraModulesConfig
        get() = ExtraModulesConfig.Builder()
            .afterBodyModules(afterBodyModules.map { ArticleModule.Builder().id(it.moduleName).build() })
            .afterAdModules(afterAdModules.map { ArticleModule.Builder().id(it.moduleName).build() })
            .build()

    fun getModuleConfig(appName: String, appID: String): Map<String, ModuleConfig> {
        return supportedModules.toModuleTypeToConfigMap(appName, appID)
    }

    /**
     * Body modules come first, then ad modules. A name present in both lists appears twice here
     * but becomes a single key in getModuleConfig's map.
     */
    val supportedModules: List<String>
        get() {
            return (afterBodyModules + afterAdModules).map { it.moduleName }
        }

    /**
     * Any name without a branch gives null, so a new Module entry needs a matching branch here to
     * get a view.
     */
    fun getModuleView(context: Context, moduleType: String): IModuleView? {
        return when (moduleType) {
            Module.Ticker.moduleName -> ArticleTickerModuleView(context, moduleType)

            Module.Ad.moduleName -> ArticleAdModuleView(context, moduleType)

            else -> null
        }
    }

    /**
     * moduleName, not the constant name, is the id used in configs and lookups. For example,
     * Ticker is looked up as "customModule1".
     */
    enum class Module(val moduleName: String) {
        Ticker("customModule1"),
        Ad("customModule2")
    }

    companion object {

        /**
         * Comma-separated base flags that implementations extend by appending further entries.
         */
        const val CASS_FEATURE: String = "darkmode,enableArticle2,ncp,enableNativeVideo"

        fun create(enableRubix: Boolean, enableAd: () -> Boolean): RubixControl {
            return if (enableRubix) EnableRubix(enableAd) else DisableRubix(enableAd)
        }
    }
}
