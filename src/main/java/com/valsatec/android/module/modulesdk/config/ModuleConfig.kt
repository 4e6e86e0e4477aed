/*
 * Assembles the module's runtime settings: environment, locale, auth and tracking delegates, user
 * agent, an untyped HTTP client, module-specific settings and notification settings. The
 * constructor is internal, so code outside the module gets instances through Builder. Each Builder
 * setter stores one value and returns the same builder for chaining. build() copies the stored
 * values into a new ModuleConfig and fails if no user agent was set. Unset values keep their
 * defaults.
 */
package com.valsatec.android.module.modulesdk.config

import com.valsatec.android.module.modulesdk.enums.ModuleEnvironment
import com.valsatec.android.module.modulesdk.interfaces.IAuthDelegate
import com.valsatec.android.module.modulesdk.interfaces.IModuleSpecificConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleTrackingDelegate
import java.util.Locale

data class ModuleConfig internal constructor(
    var moduleEnvironment: ModuleEnvironment = ModuleEnvironment.PROD,
    var locale: Locale? = null,
    var authDelegate: IAuthDelegate? = null,
    var moduleTrackingDelegate: IModuleTrackingDelegate? = null,
    var userAgentConfig: UserAgentConfig,
    var httpClient: Any? = null,
    var moduleSpecificConfig: IModuleSpecificConfig? = null,

    // Notification
    val notificationsConfig: NotificationsConfig? = null
) {
    class Builder {
        /**
         * Starts at PROD, the same default the ModuleConfig constructor uses.
         */
        private var moduleEnvironment: ModuleEnvironment = ModuleEnvironment.PROD
        private var locale: Locale? = null
        private var authDelegate: IAuthDelegate? = null
        private var trackingDelegate: IModuleTrackingDelegate? = null

        /**
         * Kept nullable here, unlike the required constructor parameter, so build() can detect
         * that the setter was never called.
         */
        private var userAgentConfig: UserAgentConfig? = null

        private var httpClient: Any? = null
        private var moduleSpecificConfig: IModuleSpecificConfig? = null
        private var notificationsConfig: NotificationsConfig? = null

        fun moduleEnvironment(moduleEnvironment: ModuleEnvironment): Builder =
            apply { this.moduleEnvironment = moduleEnvironment }

        fun locale(locale: Locale): Builder =
            apply { this.locale = locale }

        fun authDelegate(authDelegate: IAuthDelegate): Builder =
            apply { this.authDelegate = authDelegate }

        fun trackingDelegate(moduleTrackingDelegate: IModuleTrackingDelegate): Builder =
            apply { this.trackingDelegate = moduleTrackingDelegate }

        fun userAgentConfig(userAgentConfig: UserAgentConfig): Builder =
            apply { this.userAgentConfig = userAgentConfig }

        /**
         * Unlike the other setters, this one accepts null, so a client set earlier can be cleared
         * again.
         */
        fun httpClient(httpClient: Any?): Builder =
            apply { this.httpClient = httpClient }

        fun moduleSpecificConfig(moduleSpecificConfig: IModuleSpecificConfig): Builder =
            apply { this.moduleSpecificConfig = moduleSpecificConfig }

        fun notificationsConfig(notificationsConfig: NotificationsConfig): Builder =
            apply { this.notificationsConfig = notificationsConfig }

        /**
         * Throws IllegalArgumentException when userAgentConfig was never set. The builder stays
         * usable, and each call yields a new instance holding the same delegate and client
         * references.
         */
        fun build(): ModuleConfig = ModuleConfig(
            moduleEnvironment = moduleEnvironment,
            authDelegate = authDelegate,
            moduleTrackingDelegate = trackingDelegate,
            locale = locale,
            userAgentConfig = userAgentConfig
                ?: throw IllegalArgumentException("userAgentConfig should be provided!"),
            httpClient = httpClient,
            moduleSpecificConfig = moduleSpecificConfig,
            notificationsConfig = notificationsConfig
        )
    }
}
