/*
 * Builds the tracking event for tapping the alert icon on a quote page, tagged with the symbol's
 * ticker.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class QuoteAlert private constructor(val params: Map<String, String?>) : Yi13nEvent() {

    override val name = "quote_alert"
    override val spaceId = 964309687L
    override val eventType = Config.EventType.STANDARD
    override val eventTrigger = Config.EventTrigger.TAP

    override val paramMap = params

    companion object {
        fun create(symbol: YSSymbol): QuoteAlert {
            // The ticker is yahooId when present, otherwise the id of the symbol's entry in
            // TickerListManager.cachedEntityMap. If both are missing the value is null, which the
            // String? value type of params allows.
            return QuoteAlert(
                mapOf(
                    "p_sec" to "quote",
                    "sec" to "quote_page_icon",
                    "ticker" to (
                            symbol.yahooId
                                ?: (TickerListManager.cachedEntityMap[symbol])?.id
                            )
                )
            )
        }
    }
}
