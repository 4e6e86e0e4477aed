/*
 * Routes module-view requests to the xray view. getModuleView builds an ArticleXRayView only when
 * the requested type equals MODULE_TYPE_XRAY, passing the context, data, config, listeners and
 * tracking builder straight through, and returns null for any other type. canModuleHandleData
 * accepts any data for any type, so type filtering happens only in getModuleView and
 * supportedModuleTypes.
 */
package com.valsatec.article.ui.xray

import android.content.Context
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleController
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.valsatec.article.ui.xray.ui.ArticleXRayView

/**
 * Controller that manages creating all the views for the xray module.
 * If needed, check if the modules can handle data and return supported module types.
 * If this module type is not found, null should be returned.
 */
object XRayModuleController: IModuleController {
    /**
     * The single type string this controller answers to; getModuleView and supportedModuleTypes
     * both use it.
     */
    const val MODULE_TYPE_XRAY = "MODULE_TYPE_XRAY"

    override fun getModuleView(moduleType: String,
                               context: Context,
                               data: Any?,
                               viewConfig: ModuleViewConfig,
                               viewLoadListener: IModuleViewLoadListener?,
                               viewActionListener: IModuleViewActionListener?,
                               additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?): IModuleView? {
        // Exact, case-sensitive match, so a type such as "module_type_xray" takes the null branch.
        return if (moduleType == MODULE_TYPE_XRAY) {
            ArticleXRayView.createView(
                context = context,
                data = data,
                viewConfig = viewConfig,
                viewLoadListener = viewLoadListener,
                viewActionListener = viewActionListener,
                additionalTrackingParamsBuilder = additionalTrackingParamsBuilder
            )
        } else null
    }

    override fun canModuleHandleData(moduleType: String, context: Context, data: Any?): Boolean {
        return true
    }

    /**
     * Builds a new one-element list on each read.
     */
    override val supportedModuleTypes: List<String>
        get() = listOf(MODULE_TYPE_XRAY)
}
