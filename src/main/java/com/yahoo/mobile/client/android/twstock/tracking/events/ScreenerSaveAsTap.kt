/*
 * Builds the tap event for the screener save-as action, carrying two fixed section keys plus the
 * screener name that create supplies.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class ScreenerSaveAsTap private constructor(val params: Map<String, String>) : Yi13nEvent() {
    override val spaceId: Long = 964320978L

    override val eventTrigger get() = Config.EventTrigger.TAP

    override val eventType get() = Config.EventType.STANDARD

    override val name get() = "screener-save-as_tap"

    /**
     * The params entries are added last, so a duplicate key would replace the fixed value.
     */
    override val paramMap get() = mapOf(
        "p_sec" to "screener",
        "p_subsec" to "screener-result"
    ) + params

    companion object {
        fun create(screenerName: String) = ScreenerSaveAsTap(mapOf("pg_name" to screenerName))
    }
}
