/*
 * Describes a standard tap event named screener-alert on the screener list, with fixed section
 * labels and a fixed space id; it takes no arguments, so every instance reports the same values.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class ScreenerAlertTap : Yi13nEvent() {
    override val eventType: Config.EventType
        get() = Config.EventType.STANDARD

    override val eventTrigger: Config.EventTrigger
        get() = Config.EventTrigger.TAP

    override val name: String
        get() = "screener-alert"

    override val paramMap: Map<String, String>
        get() = mapOf(
            "p_sec" to "screener",
            "p_subsec" to "screener-list"
        )

    override val spaceId: Long = 964320978L
}
