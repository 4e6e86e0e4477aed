package com.valsatec.android.module.modulesdk.interfaces

import android.content.Context
import androidx.annotation.CallSuper
import androidx.compose.runtime.Composable
import androidx.core.app.NotificationCompat
import com.valsatec.android.module.modulesdk.ModuleProvider
import com.valsatec.android.module.modulesdk.config.ModuleConfig
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.enums.ModuleEnvironment
import com.valsatec.android.module.modulesdk.notifications.ModuleNotificationInfo
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import java.util.Locale

/**
 * The interface a module should implement.
 * This can be implemented in the module to expose whatever methods are required to interact with that module. e.g. init the module, get a module view, etc..
 */
interface IModuleController {

    /**
     * list of module types which are supported by the module.
     */
    val supportedModuleTypes: List<String>

    /**
     * api that needs to be implemented by the module so it can be used to initialize and get the configuration supported by the module.
     * @return a map of moduleType and its supported configuration
     */
    @CallSuper
    fun init(context: Context, moduleTypeToConfigMap: Map<String, ModuleConfig>): Map<String, ModuleConfig> {
        // filter out unsupported module types
        val map = HashMap<String, ModuleConfig>()
        // Only types this module reports as supported are kept. Unsupported keys are dropped
        // without any error. An empty input, or one with no supported types, gives an empty map
        // and still calls ModuleProvider.registerModule with an empty list.
        for (moduleType in moduleTypeToConfigMap.keys) {
            //check if module supports this module type, if yes, add it to supported map, else skip
            if (isModuleTypeSupported(moduleType)) {
                // The map type forbids null values, but a Java caller can still pass one. Such a
                // key is skipped instead of being registered with no config.
                moduleTypeToConfigMap[moduleType]?.let {
                    map[moduleType] = it
                }
            }
        }

        // register all modules with ModuleProvider
        ModuleProvider.registerModule(map.keys.toList(), this)
        // This is a fresh HashMap, so the input's key order is not kept, either here or in the
        // list handed to ModuleProvider. The returned keys are the types actually registered,
        // which may be fewer than the caller asked for.
        return map
    }

    /**
     * @return whether this module can handle the moduleType passed or not.
     */
    fun isModuleTypeSupported(moduleType: String) = supportedModuleTypes.contains(moduleType)

    /**
     * api that's used to get an IModuleView object that wraps a specific module view
     * @param moduleType The moduleType that is being asked for.
     * @param context The context of wherever you want to display ther module
     */
    fun getModuleView(
        moduleType: String, context: Context, data: Any? = null,
        viewConfig: ModuleViewConfig = ModuleViewConfig(),
        viewLoadListener: IModuleViewLoadListener? = null,
        viewActionListener: IModuleViewActionListener? = null,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder? = null
    ): IModuleView? = null

    /**
     * This will update the config of this specific module type
     * @param moduleType The moduleType that is being asked
     * @param context The context of whichever activity you want the module view to be displayed in
     * @param moduleConfig The configuration that needs to be updated for currently active module.
     */
    fun updateModuleConfig(moduleType: String, context: Context, moduleConfig: ModuleConfig) {}

    /**
     * This will update the config of this specific module type
     * @param moduleType The moduleType that is being asked
     * @param context The context of whichever activity you want the module view to be displayed in
     * @param locale The Locale or Language that needs to be updated for currently active module.
     */
    fun updateModuleConfig(moduleType: String, context: Context, locale: Locale) {}

    /**
     * This will update the config of this specific module type
     * @param moduleType The moduleType that is being asked
     * @param context The context of whichever activity you want the module view to be displayed in
     * @param moduleEnvironment The environment that needs to be updated for currently active module.
     */
    fun updateModuleConfig(moduleType: String, context: Context, moduleEnvironment: ModuleEnvironment) {}

    /**
     * This will update the config of this specific module type
     * @param moduleType The moduleType that is being asked
     * @param context The context of whichever activity you want the module view to be displayed in
     * @param authDelegate The auth delegate that needs to be updated for currently active module.
     */
    fun updateModuleConfig(moduleType: String, context: Context, authDelegate: IAuthDelegate) {}

    /**
     * This will update the config of this specific module type
     * @param moduleType The moduleType that is being asked
     * @param context The context of whichever activity you want the module view to be displayed in
     * @param moduleSpecificConfig The module specific config that needs to be updated for currently active module.
     */
    fun updateModuleConfig(
        moduleType: String,
        context: Context,
        moduleSpecificConfig: IModuleSpecificConfig
    ) {
    }

    /**
     * This will update the config of this specific module type
     * @param moduleType The moduleType that is being asked
     * @param context The context of whichever activity you want the module view to be displayed in
     * @param moduleTrackingDelegate The module tracking config that needs to be updated for currently active module.
     */
    fun updateModuleConfig(
        moduleType: String,
        context: Context,
        moduleTrackingDelegate: IModuleTrackingDelegate
    ) {
    }

    /**
     * This is used to prefetch module content.
     *
     * @param moduleType The moduleType that is being asked
     * @param context The context of whichever activity you want the module view to be displayed in
     * @param data The data needed to render the module.
     */
    fun prefetchModuleContent(moduleType: String, context: Context, data: Any? = null) {}

    /**
     * api that's used to check whether module can handle the push notification payload.
     * used to check if module can get notification info and display notification.
     * @param payload
     * @return whether module can handle the payload
     */
    fun canModuleHandleNotificationPayload(payload: Any) = false

    /**
     * api used to get module specific notification details.
     * @param context
     * @param payload notification message data received from push message
     * @param notificationBuilder builder that the module can use to modify and get the builder object to be used to display notification
     * @return ModuleNotificationInfo details in a config
     */
    fun getNotificationInfo(
        context: Context,
        payload: Any,
        notificationBuilder: NotificationCompat.Builder
    ): ModuleNotificationInfo? = null

    /**
     * @return notification info to be logged for analytics
     */
    fun getModuleNotificationAnalyticsInfo(payload: Any) = hashMapOf<String, String>()

    /**
     * Checks if module can handle the given data
     *
     * @param moduleType The moduleType that is being asked for
     * @param context The context of wherever you want to display the module
     * @param data The data for the rendered module
     *
     * @return True if module can handle the data
     */
    fun canModuleHandleData(moduleType: String, context: Context, data: Any? = null) = false

    /**
     * Allows compose based modules to provide their composable content
     *
     * @param moduleType The moduleType that is being asked
     * @return Composable function for rendering the provided moduleType
     */
    fun getSimpleComposableModule(moduleType: String): @Composable (() -> Unit)? = null

    /**
     * Allows compose-based modules to provide their composable content
     *
     * @param moduleType The moduleType that is being asked
     * @return Lambda which receives the child composable function and renders the module UI wrapping it
     */
    fun getComposableWrapperModule(moduleType: String): @Composable ((@Composable () -> Unit) -> Unit)? =
        null

    /**
     * Allows compose-based modules to provide their composable content
     *
     * @param moduleType The moduleType that is being asked
     * @return Lambda which receives a Map of composables and renders the module UI wrapping them
     */
    fun getComposableWrapperModuleMap(moduleType: String): @Composable ((Map<String, @Composable () -> Unit>) -> Unit)? =
        null

    /**
     * Will trigger any module cleanup if the underlying module has implemented it
     */
    fun cleanup() {
        // default implementation, modules should override this
    }

    /**
     * api that's used to unregister any module
     * @param moduleTypes The moduleType that is being asked to unregister
     */
    @CallSuper
    fun unRegisterModule(moduleTypes: List<String>) = ModuleProvider.unRegisterModule(moduleTypes)

    /**
     * api that's used to register any module
     * @param moduleTypeToConfigMap map of the module types being asked to register to the config used to init them
     */
    @CallSuper
    fun registerModule(moduleTypeToConfigMap: Map<String, ModuleConfig>): Map<String, ModuleConfig> {
        // filter out unsupported module types
        val map = HashMap<String, ModuleConfig>()
        // Same filtering as init, but with no Context parameter. A change to the filtering here
        // needs the same change in init, or the two entry points will register different sets of
        // types.
        for (moduleType in moduleTypeToConfigMap.keys) {
            //check if module supports this module type, if yes, add it to supported map, else skip
            if (isModuleTypeSupported(moduleType)) {
                // As in init, a null value from a Java caller is skipped rather than registered.
                moduleTypeToConfigMap[moduleType]?.let {
                    map[moduleType] = it
                }
            }
        }

        // register all modules with ModuleProvider
        ModuleProvider.registerModule(map.keys.toList(), this)
        // With supportedModuleTypes = ["a"] and input keys "a" and "b", only "a" is registered and
        // returned.
        return map
    }
}
