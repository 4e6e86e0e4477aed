/*
 * Defines the tap event for the ETF filter. It takes no input and always sends the same three
 * parameters. It does not override getSpaceId, unlike the other tap events here.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class EtfFilterTap private constructor() : Yi13nEvent() {
    companion object {
        fun create(): EtfFilterTap {
            return EtfFilterTap()
        }
    }

    override val name: String get() = "etf_filter_tap"
    override val paramMap: Map<String, String> get() {
        return mapOf(
            "_sn" to name,
            "p_sec" to "etf",
            "p_subsec" to "etf_filter"
        )
    }
    override val eventTrigger: Config.EventTrigger get() = Config.EventTrigger.TAP
    override val eventType: Config.EventType get() = Config.EventType.STANDARD
}
