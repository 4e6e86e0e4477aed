/*
 * Builds a tap analytics event for the dividend segment of a quote page, tagged with the tapped
 * tab title and the stock's ticker, which create takes from the symbol's yahooId or else from the
 * TickerListManager cache.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class DividendSegmentTap private constructor(val params: Map<String, String>) : Yi13nEvent() {
    override val spaceId: Long = 964309687
    override val eventTrigger: Config.EventTrigger
        get() = Config.EventTrigger.TAP
    override val eventType: Config.EventType
        get() = Config.EventType.STANDARD
    override val name: String
        get() = "dividend-segment_tap"
    override val paramMap: Map<String, String>
        get() = mapOf(
            "p_sec" to "quote",
            "p_subsec" to "dividend",
            "sec" to "dividend-segment"
        ) + params

    companion object {
        fun create(ysSymbol: YSSymbol, tabTitle: String): DividendSegmentTap {
            val yahooId = ysSymbol.yahooId
            val ticker =
                if (yahooId != null) {
                    yahooId
                } else {
                    // Only consulted when yahooId is null; a symbol missing from the cache yields
                    // null here.
                    TickerListManager.cachedEntityMap[ysSymbol]?.id
                }
            // The ticker value stays null when neither the symbol nor the cache knows an id
            @Suppress("UNCHECKED_CAST")
            return DividendSegmentTap(mapOf("ticker" to ticker, "slk" to tabTitle) as Map<String, String>)
        }
    }
}
