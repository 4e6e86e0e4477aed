/*
 * Declares one custom article module (the ticker) and supplies its view to the article module SDK.
 * getExtraModulesConfig places a module with the ticker id after the ad modules, and init
 * registers a ModuleConfig under that same id. When rendering, the controller answers
 * canModuleHandleData, supportedModuleTypes and getModuleView. The shared id string is what ties
 * the layout entry, the config and the view factory together.
 */
package com.yahoo.mobile.client.android.twstock.article

import android.app.Application
import android.content.Context
import com.valsatec.android.module.modulesdk.config.ModuleConfig
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.config.UserAgentConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleController
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.valsatec.article.ui.config.ExtraModulesConfig
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleModule
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.article.tickermodule.ArticleTickerModuleView

object ExtraModuleController : IModuleController {

    /**
     * Used by the layout entry, the config map, supportedModuleTypes and the getModuleView match,
     * so all four stay in step.
     */
    private const val MODULE_ID_TICKER = "customModule1"

    /**
     * Builds a new config on each call, with the ticker as the only module placed after the ad
     * modules.
     */
    internal fun getExtraModulesConfig() = ExtraModulesConfig.Builder()
        .afterAdModules(
            listOf(
                ArticleModule.Builder()
                    .id(MODULE_ID_TICKER)
                    .build()
            )
        ).build()

    /**
     * Maps the ticker id to a config whose user agent carries the app name from resources and the
     * package string.
     */
    internal fun init(application: Application) {
        init(
            application,
            mapOf(
                MODULE_ID_TICKER to ModuleConfig.Builder()
                    .userAgentConfig(
                        UserAgentConfig(
                            application.getString(R.string.stock_app_name),
                            "com.yahoo.mobile.client.android.TWStock"
                        )
                    )
                    .build()
            )
        )
    }

    override fun canModuleHandleData(
        moduleType: String,
        context: Context,
        data: Any?
    ): Boolean {
        // Accepts any ArticleContent whatever the moduleType or context; null or any other data is
        // rejected.
        return data is ArticleContent
    }

    override fun getModuleView(
        moduleType: String,
        context: Context,
        data: Any?,
        viewConfig: ModuleViewConfig,
        viewLoadListener: IModuleViewLoadListener?,
        viewActionListener: IModuleViewActionListener?,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?
    ): IModuleView? {
        // For example, "customModule1" yields an ArticleTickerModuleView, while any other type
        // returns null and gets no view.
        return when (moduleType) {
            MODULE_ID_TICKER -> ArticleTickerModuleView(context, moduleType)
            else -> null
        }
    }

    /**
     * A new one-element list is built on every read.
     */
    override val supportedModuleTypes: List<String>
        get() = listOf(MODULE_ID_TICKER)
}
