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

    override val spaceId: Long get() = 964309687
    override val name: String get() = "community-trend_tap"
    override val eventTrigger: Config.EventTrigger get() = Config.EventTrigger.TAP
    override val eventType: Config.EventType get() = Config.EventType.STANDARD
    override val paramMap: Map<String, String?> get() {
        // Map plus lets right-hand entries win on duplicate keys. Here "sec" and "ticker" never
        // collide with the fixed keys, and null values are sent as is.
        return (mapOf(
            "p_subsec" to "community_trend",
            "p_sec" to "quote"
        ) + params)
    }
}
