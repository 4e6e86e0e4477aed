/*
 * Builds a standard tap event recording which tab was picked on a quote page, with fixed section
 * labels, the ticker and the tab name under slk.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class QuoteTabTap private constructor(
    val params: Map<String, String?>
) : Yi13nEvent() {
    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "quote-tab_tap"
    override val paramMap: Map<String, String?> = params
    override val spaceId: Long = 964309687L

    companion object {
        /**
         * The ticker is the symbol's yahooId when set, otherwise the id cached for that symbol in
         * TickerListManager.cachedEntityMap; if neither exists, the key stays in the map with a
         * null value.
         */
        fun create(symbol: YSSymbol, tabName: String): QuoteTabTap = QuoteTabTap(
            params = mapOf(
                "p_sec" to "quote",
                "sec" to "quote_tab",
                "ticker" to (symbol.yahooId ?: TickerListManager.cachedEntityMap[symbol]?.id),
                "slk" to tabName
            )
        )
    }
}
