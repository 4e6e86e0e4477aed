/*
 * Defines the tap event for the quote PK button, which carries only the ticker passed to create on
 * top of fixed section keys.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class QuotePkTap private constructor(
    val params : Map<String, String?>
) : Yi13nEvent() {
    companion object {
        fun create(
            symbolId: String?
        ) = QuotePkTap(params = mapOf(
            "ticker" to symbolId
        ))
    }

    override val eventType: Config.EventType
        get() = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger
        get() = Config.EventTrigger.TAP
    override val name: String
        get() = "quote-pk_tap"

    override val spaceId: Long = 964309687

    /**
     * Rebuilt on every read; params are added last, so a matching key in them would replace the
     * fixed value.
     */
    override val paramMap: Map<String, String?>
        get() = mapOf(
            "p_sec" to "quote",
            "sec" to "quote_button",
            "slk" to "PK"
        ) + params
}
