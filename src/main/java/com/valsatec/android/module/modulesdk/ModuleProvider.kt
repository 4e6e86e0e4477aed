/*
 * Routes module requests by a string type to the controller registered for it, acting as a
 * process-wide registry. Callers first register a controller under one or more types, and each
 * later view, composable, prefetch, data check or config call is forwarded to that controller with
 * the type passed along. Controllers are held only weakly, so once a controller is collected,
 * calls for its types return null or false or do nothing. The shared map is a plain HashMap with
 * no locking.
 */
package com.valsatec.android.module.modulesdk

import android.content.Context
import androidx.compose.runtime.Composable
import com.valsatec.android.module.modulesdk.config.ModuleConfig
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.enums.ModuleEnvironment
import com.valsatec.android.module.modulesdk.interfaces.IAuthDelegate
import com.valsatec.android.module.modulesdk.interfaces.IModuleController
import com.valsatec.android.module.modulesdk.interfaces.IModuleSpecificConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleTrackingDelegate
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import java.lang.ref.WeakReference
import java.util.Locale

object ModuleProvider {

    /**
     * Maps each module type to a weak reference; several types may point at the same controller,
     * and a key stays after its controller is collected.
     */
    private val controllersByType = hashMapOf<String, WeakReference<IModuleController>>()

    @JvmStatic
    fun registerModule(moduleTypes: List<String>, moduleController: IModuleController) {
        moduleTypes.forEach {
            // Registering a type again overwrites its entry, so the last controller registered for
            // that type wins.
            controllersByType[it] = WeakReference(moduleController)
        }
    }

    @JvmStatic
    fun unRegisterModule(moduleTypes: List<String>) {
        moduleTypes.forEach {
            // Cleanup runs once per listed type, so a controller unregistered under two of its
            // types gets cleanup twice; a collected controller is skipped but its key is still
            // removed.
            controllersByType[it]?.get()?.cleanup()
            controllersByType.remove(it)
        }
    }

    /**
     * Hidden level keeps the method in the compiled class so existing compiled callers still link,
     * while Kotlin sources cannot call it; it forwards with a default ModuleViewConfig.
     */
    @Deprecated(message = "Superseded by getModuleView() with viewConfig parameter", level = DeprecationLevel.HIDDEN)
    @JvmStatic
    fun getModuleView(
        moduleType: String,
        context: Context,
        data: Any? = null,
        viewLoadListener: IModuleViewLoadListener? = null,
        viewActionListener: IModuleViewActionListener? = null,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder? = null
    ): IModuleView? {
        return controllersByType[moduleType]?.get()?.getModuleView(
            moduleType,
            context,
            data,
            ModuleViewConfig(),
            viewLoadListener,
            viewActionListener,
            additionalTrackingParamsBuilder
        )
    }

    @JvmStatic
    fun getModuleView(moduleType: String,
                      context: Context,
                      data: Any? = null,
                      viewConfig: ModuleViewConfig = ModuleViewConfig(),
                      viewLoadListener: IModuleViewLoadListener? = null,
                      viewActionListener: IModuleViewActionListener? = null,
                      additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder? = null): IModuleView? {
        // Yields null when the type is unregistered, when its controller was collected, or when
        // the controller itself returns null.
        return controllersByType[moduleType]?.get()?.getModuleView(
            moduleType,
            context,
            data,
            viewConfig,
            viewLoadListener,
            viewActionListener,
            additionalTrackingParamsBuilder
        )
    }

    @JvmStatic
    fun getSimpleComposableModule(moduleType: String): (@Composable () -> Unit)? {
        return controllersByType[moduleType]?.get()?.getSimpleComposableModule(moduleType)
    }

    @JvmStatic
    fun getComposableWrapperModule(moduleType: String): (@Composable (content: @Composable () -> Unit) -> Unit)? {
        return controllersByType[moduleType]?.get()?.getComposableWrapperModule(moduleType)
    }

    @JvmStatic
    fun getComposableWrapperModuleMap(moduleType: String): (@Composable (map: Map<String, @Composable () -> Unit>) -> Unit)? {
        return controllersByType[moduleType]?.get()?.getComposableWrapperModuleMap(moduleType)
    }

    @JvmStatic
    fun prefetchModuleContent(moduleType: String, context: Context, data: Any? = null) {
        // Does nothing when no live controller is registered for the type.
        controllersByType[moduleType]?.get()?.prefetchModuleContent(moduleType, context, data)
    }

    @JvmStatic
    fun canModuleHandleData(moduleType: String, context: Context, data: Any? = null): Boolean {
        // An unregistered type or collected controller yields false rather than null.
        return controllersByType[moduleType]?.get()?.canModuleHandleData(moduleType, context, data) ?: false
    }

    @JvmStatic
    fun getModuleController(moduleType: String): IModuleController? {
        return controllersByType[moduleType]?.get()
    }

    @JvmStatic
    fun getRegisteredModules(): List<String> {
        // Lists keys, which can include types whose controller was collected; the returned list is
        // a copy, not a view of the map.
        return controllersByType.keys.toList()
    }

    @JvmStatic
    fun checkTypeExistence(moduleType: String): Boolean {
        // Checks only the key, so this can be true while getModuleController returns null for a
        // collected controller.
        return controllersByType.containsKey(moduleType)
    }


    //=================== Update Module Config flow ===================//

    /**
     * @suppress
     */
    @JvmStatic
    fun updateModuleConfig(moduleType: String, context: Context, locale: Locale) {
        // Each overload forwards one kind of config to the controller for the type, and with no
        // live controller the update is silently dropped.
        controllersByType[moduleType]?.get()?.updateModuleConfig(moduleType, context, locale)
    }

    @JvmStatic
    fun updateModuleConfig(moduleType: String, context: Context, moduleTrackingDelegate: IModuleTrackingDelegate) {
        controllersByType[moduleType]?.get()?.updateModuleConfig(moduleType, context, moduleTrackingDelegate)
    }

    @JvmStatic
    fun updateModuleConfig(moduleType: String, context: Context, moduleSpecificConfig: IModuleSpecificConfig) {
        controllersByType[moduleType]?.get()?.updateModuleConfig(moduleType, context, moduleSpecificConfig)
    }

    @JvmStatic
    fun updateModuleConfig(moduleType: String, context: Context, authDelegate: IAuthDelegate) {
        controllersByType[moduleType]?.get()?.updateModuleConfig(moduleType, context, authDelegate)
    }

    @JvmStatic
    fun updateModuleConfig(moduleType: String, context: Context, moduleConfig: ModuleConfig) {
        controllersByType[moduleType]?.get()?.updateModuleConfig(moduleType, context, moduleConfig)
    }

    @JvmStatic
    fun updateModuleConfig(moduleType: String, context: Context, moduleEnvironment: ModuleEnvironment) {
        controllersByType[moduleType]?.get()?.updateModuleConfig(moduleType, context, moduleEnvironment)
    }
}
