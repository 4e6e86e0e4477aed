/*
 * Builds a tap analytics event for the calendar tabs: create fills a parameter map with fixed
 * section keys plus the tab's display name, and the private constructor hands that map straight to
 * paramMap.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class CalendarTabTap private constructor(val params: Map<String, String>) : Yi13nEvent() {
    override val spaceId: Long = 991470299
    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "calendar-tab_tap"

    override val paramMap: Map<String, String> = params

    companion object {
        fun create(calendarEventType: CalendarEventType): CalendarTabTap {
            val params = mutableMapOf<String, String>()
            params["p_sec"] = "calendar"
            params["sec"] = "calendar_tab"
            // The slk value is the event type's display name resolved through string(), so it
            // follows whatever text that resource gives.
            params["slk"] = calendarEventType.displayName.string()
            return CalendarTabTap(params)
        }
    }
}
