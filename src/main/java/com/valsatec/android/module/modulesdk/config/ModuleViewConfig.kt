/*
 * Describes how a module view is presented: a style resource, feature flags, an untyped
 * view-specific object, notification access state and an optional account id. Builder starts from
 * the constructor's defaults and collects values through chainable setters. build() copies them
 * into an instance without validation. The style is applied by wrapping a Context in a
 * ContextThemeWrapper, and the dark-theme attribute is read through that wrapper.
 */
package com.valsatec.android.module.modulesdk.config

import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import com.valsatec.android.module.modulesdk.R
import com.valsatec.android.module.modulesdk.notifications.ModuleNotificationAccessState

data class ModuleViewConfig internal constructor(
    val viewStyleId: Int = R.style.ModuleView,
    val featureFlags: Map<String, Any> = emptyMap(),
    val moduleViewSpecificConfig: Any? = null,
    val notificationsAccessState: ModuleNotificationAccessState = ModuleNotificationAccessState.DISABLED,
    val accountId: String? = null
) {

    class Builder {

        private var viewStyleId: Int = R.style.ModuleView
        private var featureFlags: Map<String, Any> = emptyMap()
        private var moduleViewSpecificConfig: Any? = null
        private var notificationsAccessState: ModuleNotificationAccessState = ModuleNotificationAccessState.DISABLED
        private var accountId: String? = null

        fun viewStyleId(
            viewStyleId: Int
        ): Builder = apply {
            this.viewStyleId = viewStyleId
        }

        fun featureFlags(
            featureFlags: Map<String, Any>
        ): Builder = apply {
            this.featureFlags = featureFlags
        }

        fun moduleViewSpecificConfig(
            moduleViewSpecificConfig: Any
        ): Builder = apply {
            this.moduleViewSpecificConfig = moduleViewSpecificConfig
        }

        fun notificationsAccessState(
            notificationsAccessState: ModuleNotificationAccessState
        ): Builder = apply {
            this.notificationsAccessState = notificationsAccessState
        }

        fun accountId(
            accountId: String
        ): Builder = apply {
            this.accountId = accountId
        }

        /**
         * Every field has a default, so an empty builder gives the ModuleView style, no flags, no
         * account id and DISABLED notification access.
         */
        fun build(): ModuleViewConfig = ModuleViewConfig(
            viewStyleId = this.viewStyleId,
            featureFlags = this.featureFlags,
            moduleViewSpecificConfig = this.moduleViewSpecificConfig,
            notificationsAccessState = this.notificationsAccessState,
            accountId = this.accountId
        )
    }

    /**
     * Builds a fresh wrapper on each call, layering viewStyleId over the given context's theme.
     */
    fun getThemeContext(context: Context): ContextThemeWrapper {
        return ContextThemeWrapper(context, this.viewStyleId)
    }

    fun isDarkTheme(context: Context): Boolean {
        val typedValue = TypedValue()
        // Passing true makes resolveAttribute follow references, so an attribute pointing at
        // another resource yields the final value.
        getThemeContext(context)
            .theme.resolveAttribute(R.attr.module_isDarkTheme, typedValue, true)
        // Any nonzero data counts as dark. If the style leaves the attribute unset, data stays at
        // TypedValue's initial 0 and the result is false.
        return typedValue.data != 0
    }
}
