/*
 * Builds the standard tap event for the calendar alert icon. create takes no input, so every
 * instance carries the same two section keys, and paramMap returns them unchanged.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class CalendarAlert private constructor(
    val params: Map<String, String>
) : Yi13nEvent() {

    companion object {
        fun create(): CalendarAlert {
            return CalendarAlert(
                mutableMapOf(
                    "p_sec" to "calendar",
                    "sec" to "calendar_icon"
                )
            )
        }
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD

    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP

    override val name: String = "calendar_alert"

    override val paramMap: Map<String, String> = params

    /**
     * Shared with CalendarDateTap, CalendarPortfolioToggle and CalendarScreenView.
     */
    override val spaceId: Long = 991470299L
}
