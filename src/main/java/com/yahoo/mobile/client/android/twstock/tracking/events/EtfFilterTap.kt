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

    override fun getName(): String = "etf_filter_tap"
    override fun getParamMap(): Map<String, String> {
        return mapOf(
            "_sn" to getName(),
            "p_sec" to "etf",
            "p_subsec" to "etf_filter"
        )
    }
    override fun getEventTrigger(): Config.EventTrigger = Config.EventTrigger.TAP
    override fun getEventType(): Config.EventType = Config.EventType.STANDARD
}
