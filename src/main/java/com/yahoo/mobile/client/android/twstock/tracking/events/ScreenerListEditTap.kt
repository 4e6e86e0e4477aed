/*
 * Describes the tap event for editing the screener list, with a constant space id, tap trigger,
 * standard type, event name and two section parameters.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class ScreenerListEditTap : Yi13nEvent() {
    override val spaceId: Long = 964320978L

    override val eventTrigger get() = Config.EventTrigger.TAP

    override val eventType get() = Config.EventType.STANDARD

    override val name get() = "screener-list_edit"

    override val paramMap get() = mapOf(
        "p_sec" to "screener",
        "p_subsec" to "screener-list"
    )
}
