/*
 * Describes the screen view for the calendar screen, tagged with the event type being shown.
 * create resolves the type's displayName through string() on each call and stores it as "pstcat".
 * paramMap adds that entry to the fixed screen, page-type and section keys each time it is read.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class CalendarScreenView(
    val params: Map<String, String>
) : Yi13nScreenView() {

    companion object {
        fun create(calendarEventType: CalendarEventType): CalendarScreenView {
            return CalendarScreenView(
                mapOf(
                    "pstcat" to calendarEventType.displayName.string()
                )
            )
        }
    }

    /**
     * Lists only the category params, not the fixed keys from paramMap.
     */
    override val breadCrumb: String
        get() = "name: $name, params: $params"

    override val name: String
        get() = "calendar_screen"

    override val paramMap: Map<String, String>
        get() = mapOf(
            "_sn" to name,
            "pt" to "utility",
            "p_sec" to "calendar"
        ) + params

    override val spaceId: Long
        get() = 991470299L
}
