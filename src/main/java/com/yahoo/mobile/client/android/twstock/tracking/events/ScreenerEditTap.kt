/*
 * Describes a standard tap event named screener_edit on the screener result page. It carries the
 * screener's name along with fixed section labels, and instances come only from create because the
 * constructor is private.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class ScreenerEditTap private constructor(
    val params: Map<String, String>
) : Yi13nEvent() {
    override val eventType: Config.EventType
        get() = Config.EventType.STANDARD

    override val eventTrigger: Config.EventTrigger
        get() = Config.EventTrigger.TAP

    override val name: String
        get() = "screener_edit"

    override val paramMap: Map<String, String>
        get() = mapOf(
            "p_sec" to "screener",
            "p_subsec" to "screener-result"
        ) + params

    override val spaceId: Long = 964320978L

    companion object {
        /**
         * The name goes under pg_name and is added after the fixed keys in paramMap.
         */
        fun create(screenerName: String) = ScreenerEditTap(mapOf("pg_name" to screenerName))
    }
}
