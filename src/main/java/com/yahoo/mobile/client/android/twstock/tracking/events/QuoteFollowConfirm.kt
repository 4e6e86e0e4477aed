/*
 * Builds the tap event sent when a follow is confirmed on a quote. create resolves the symbol's id
 * and fills the parameter map from the section and the add/remove flags. The private constructor
 * then keeps that map, and it becomes paramMap unchanged.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class QuoteFollowConfirm private constructor(
    val params : Map<String, String?> = emptyMap(),
    override val spaceId: Long? = null
) : Yi13nEvent() {
    companion object {
        fun create(
            section: QuoteFollow.Section,
            symbol: YSSymbol,
            toAdd: Boolean = false,
            toRemove: Boolean = false
        ): QuoteFollowConfirm {
            // Falls back to the cached entity map when the symbol has no yahooId; if both miss,
            // ticker, and pl1 or pl2 when set, carry null.
            val yahooId = symbol.yahooId ?: TickerListManager.getCachedEntityMap()[symbol]?.id
            val params = mutableMapOf<String, String?>(
                "p_sec" to section.pSec,
                "sec" to section.sec,
                "ticker" to yahooId
            ).apply {
                section.pSubsec?.let { put("p_subsec", it) }
                // Both flags may be true, which gives pl1 and pl2 the same id.
                if (toAdd) put("pl1", yahooId)
                if (toRemove) put("pl2", yahooId)
            }
            return QuoteFollowConfirm(params = params, spaceId = section.spaceId)
        }
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "quote_follow_confirm"

    override val paramMap: Map<String, String?> = params

}
