/*
 * Models notification settings as a sealed hierarchy; NotificationSettings needs only the enabled
 * flag, while header texts, items and custom upsell default to empty strings, an empty list, false
 * and a default Upsell.
 */
package com.valsatec.article.ui.module.settings

import com.valsatec.article.ui.config.NotificationUpsellModuleConfig

internal sealed class SettingsInfo {

    abstract val enabled: Boolean

    abstract val headerTitle: String

    abstract val headerCTA: String

    abstract val items: List<SettingsItem>

    abstract val customUpsellEnabled: Boolean

    abstract val customUpsell: NotificationUpsellModuleConfig.Upsell

    data class NotificationSettings(
        override val enabled: Boolean,
        override val headerTitle: String = "",
        override val headerCTA: String = "",
        override val items: List<SettingsItem> = listOf(),
        override val customUpsellEnabled: Boolean = false,
        override val customUpsell: NotificationUpsellModuleConfig.Upsell = NotificationUpsellModuleConfig.Upsell(),
    ) : SettingsInfo() {
        companion object {
            /**
             * Kept on the companion so callers can read it without an instance.
             */
            const val NOTIFICATION_SETTINGS_TOGGLE_ORIGIN_KEY = "notification_settings_toggle_origin_key"
        }
    }
}
