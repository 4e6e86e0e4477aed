/*
 * Builds the standard tap event for the calendar's portfolio toggle, recording the new state.
 * create starts from the fixed section keys and adds "slk", so create(true) yields p_sec=calendar,
 * sec=calendar_portfolio, slk=on, and create(false) gives the same with slk=off.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class CalendarPortfolioToggle private constructor(
    val params: Map<String, String>
) : Yi13nEvent() {

    companion object {
        fun create(checked: Boolean): CalendarPortfolioToggle {
            val map = mutableMapOf<String, String>(
                "p_sec" to "calendar",
                "sec" to "calendar_portfolio"
            )
            // Both branches set slk, so the key is always present.
            if (checked) {
                map["slk"] = "on"
            } else {
                map["slk"] = "off"
            }

            return CalendarPortfolioToggle(map)
        }
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD

    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP

    override val name: String = "calendar-portfolio_toggle"

    override val paramMap: Map<String, String> = params

    override val spaceId: Long = 991470299L

}
