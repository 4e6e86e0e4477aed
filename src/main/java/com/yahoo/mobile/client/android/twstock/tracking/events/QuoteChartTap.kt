/*
 * Builds the tap event sent when the quote page chart is touched. create resolves the ticker and
 * drops optional values that are absent, and the private constructor stores the finished map as
 * paramMap, which then stays fixed.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class QuoteChartTap private constructor(
    val params: Map<String, String?>
) : Yi13nEvent() {

    override val spaceId: Long = 964309687
    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "chart_tap"
    override val paramMap: Map<String, String?> = params

    companion object {
        fun create(symbol: YSSymbol, preloaded: Boolean? = null, timeMillis: Long?): QuoteChartTap {

            val params = mutableMapOf<String, String?>(
                "p_sec" to "quote",
                "sec" to "chart",
                "ticker" to (symbol.yahooId ?: TickerListManager.cachedEntityMap[symbol]?.id),
            ).apply {
                // Optional keys are added only when given, so a null timeMillis leaves timediff
                // out instead of sending null.
                if (timeMillis != null) put("timediff", "$timeMillis")
                if (preloaded != null) put("pl1", preloaded.toString())
            }.toMap()

            return QuoteChartTap(params)
        }
    }
}
