/*
 * Defines the tap event for the community trend block on the quote page. The factory packs the
 * trend type and ticker into params, and getParamMap merges them over the fixed section values.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class CommunityTrendTap private constructor(
    val params: Map<String, String?>
) : Yi13nEvent() {
    companion object {
        fun create(symbolId: String?, trendTypeName: String?): CommunityTrendTap {
            val parameters = mapOf(
                "sec" to trendTypeName,
                "ticker" to symbolId
            )
            return CommunityTrendTap(parameters)
        }
    }

    override fun getSpaceId(): Long = 964309687
    override fun getName(): String = "community-trend_tap"
    override fun getEventTrigger(): Config.EventTrigger = Config.EventTrigger.TAP
    override fun getEventType(): Config.EventType = Config.EventType.STANDARD
    override fun getParamMap(): Map<String, String?> {
        // Map plus lets right-hand entries win on duplicate keys. Here "sec" and "ticker" never
        // collide with the fixed keys, and null values are sent as is.
        return (mapOf(
            "p_subsec" to "community_trend",
            "p_sec" to "quote"
        ) + params)
    }
}
