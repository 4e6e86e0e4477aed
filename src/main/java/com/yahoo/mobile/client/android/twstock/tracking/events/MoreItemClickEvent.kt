/*
 * Tap event named moretab_item_click; create sets pt and p_sec and stores the given item title
 * under slk.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class MoreItemClickEvent private constructor(
        val params: Map<String, String>
) : Yi13nEvent() {

    companion object {
        fun create(itemTitle: String) = MoreItemClickEvent(mapOf(
                "pt" to "utility",
                "p_sec" to "more",
                "slk" to itemTitle))
    }

    /**
     * Same space id as MoreScreenView, and both use p_sec=more.
     */
    override val spaceId: Long = 964323904L

    override val eventType = Config.EventType.STANDARD

    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP

    override val name = "moretab_item_click"

    /**
     * params is used as is, so every key comes from create.
     */
    override val paramMap = params
}
