/*
 * Standard tap event named vip-faq_tap; the private constructor forces callers through create,
 * which stores the given text under slk.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class IapVipFaqTap private constructor(
    val params: Map<String, String>
) : Yi13nEvent() {

    companion object {
        fun create(text: String) = IapVipFaqTap(mapOf(
                "slk" to text))
    }

    override val spaceId = 991470746L

    override val eventType = Config.EventType.STANDARD

    override val eventTrigger = Config.EventTrigger.TAP

    override val name = "vip-faq_tap"

    /**
     * Example: create("x") yields p_sec=vip-iap, sec=vip-intro and slk=x.
     */
    override val paramMap = mapOf(
            "p_sec" to "vip-iap",
            "sec" to "vip-intro") + params
}
