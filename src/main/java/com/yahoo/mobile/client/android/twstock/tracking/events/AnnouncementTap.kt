/*
 * Builds a standard tap event whose parameters are the fixed home and announcement section keys
 * plus the given title under "slk". The private constructor leaves create as the only way to build
 * one.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class AnnouncementTap private constructor(
    val params: Map<String, String>
) : Yi13nEvent() {

    companion object {
        fun create(title: String): AnnouncementTap {
            return AnnouncementTap(mapOf("slk" to title))
        }
    }

    override val eventTrigger: Config.EventTrigger
        get() = Config.EventTrigger.TAP

    override val eventType: Config.EventType
        get() = Config.EventType.STANDARD

    override val name: String
        get() = "announcement_tap"

    override val paramMap: Map<String, String>
        get() = mapOf("p_sec" to "home", "sec" to "announcement") + params

    /**
     * Same space id as BottomNavigationClick.Page.Home.
     */
    override val spaceId: Long?
        get() = 964309732L
}
