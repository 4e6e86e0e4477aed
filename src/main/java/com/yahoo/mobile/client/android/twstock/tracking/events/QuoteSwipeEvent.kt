/*
 * Defines the swipe event on the quote page. It takes no arguments, so every instance reports the
 * same name, trigger, single p_sec entry and space id.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class QuoteSwipeEvent : Yi13nEvent() {
    companion object {
        fun create() = QuoteSwipeEvent()
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD

    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.SWIPE

    override val name: String = "quote_swipe"

    override val paramMap: Map<String, String> = mapOf(
        "p_sec" to "quote"
    )

    override val spaceId: Long = 964309687

}
