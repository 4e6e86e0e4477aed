/*
 * Fixed tap event for the notification-enable banner on the settings page; with no constructor
 * arguments, every instance reports the same space id, name and four parameters.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class SettingsAlertBannerTap : Yi13nEvent() {
    override val spaceId = 964309684L
    override val name: String = "settings-alert-banner_tap"
    override val eventType = Config.EventType.STANDARD
    override val eventTrigger = Config.EventTrigger.TAP

    override val paramMap: Map<String, String> = mapOf(
            "pt" to "utility",
            "p_sec" to "settings",
            "sec" to "notification-enable",
            "slk" to "前往系統設定"
    )
}
