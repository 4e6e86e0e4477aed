/*
 * Builds the tracking event for tapping the analysis button on a quote page. It carries the ticker
 * and a label that depends on isIntl.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class QuoteAnalyticTap private constructor(val params: Map<String, String?>) :
    Yi13nEvent() {
    override val name = "quote-analytic_tap"
    override val spaceId = 964309687L
    override val eventType = Config.EventType.STANDARD
    override val eventTrigger = Config.EventTrigger.TAP

    /**
     * Returns the map built in create unchanged; nothing is added on each read.
     */
    override val paramMap
        get() = params

    companion object {
        fun create(
            symbol: YSSymbol,
            isIntl: Boolean
        ): QuoteAnalyticTap {
            // The ticker falls back from yahooId to the cached entity id and may be null. slk is
            // resolved from string resources once, at creation: the tendency header when isIntl is
            // true, otherwise the analysis header.
            return QuoteAnalyticTap(
                mapOf(
                    "p_sec" to "quote",
                    "sec" to "quote_button",
                    "ticker" to (
                            symbol.yahooId
                                ?: (TickerListManager.cachedEntityMap[symbol])?.id
                            ),
                    "slk" to if (isIntl) string(R.string.qsp_header_tendency) else string(R.string.qsp_header_analysis),
                )
            )
        }
    }
}
