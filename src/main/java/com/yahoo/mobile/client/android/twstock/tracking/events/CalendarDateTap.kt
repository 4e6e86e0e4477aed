/*
 * Builds the standard tap event for choosing a calendar date. It has the same "p_sec" and "sec"
 * values, trigger, type and space id as CalendarAlert, so only the event name tells the two apart.
 * The parameters are built once in create and returned unchanged.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class CalendarDateTap private constructor(
    val params: Map<String, String>
) : Yi13nEvent() {

    companion object {
        fun create(): CalendarDateTap {
            return CalendarDateTap(
                mutableMapOf(
                    "p_sec" to "calendar",
                    "sec" to "calendar_icon"
                )
            )
        }
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD

    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP

    override val name: String = "calendar-date_tap"

    override val paramMap: Map<String, String> = params

    override val spaceId: Long = 991470299L
}
