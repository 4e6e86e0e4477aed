/*
 * Tap event whose three parameters are all fixed inside create, which takes no arguments.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class MBoxTap private constructor(
    val params: Map<String, String>
) : Yi13nEvent() {

    companion object {
        fun create() = MBoxTap(mapOf(
                "p_sec" to "home",
                "sec" to "nav_bar",
                "elm" to "mbox"))
    }

    override val spaceId = 964309732L

    override val eventType = Config.EventType.STANDARD

    override val eventTrigger = Config.EventTrigger.TAP

    override val name = "mbox_tap"

    /**
     * Nothing is merged here, so params must already hold every key.
     */
    override val paramMap = params
}
