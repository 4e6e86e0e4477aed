/*
 * Defines the tap event for a portfolio lot transaction entry. The factory stores the ticker, and
 * getParamMap adds it to the fixed section and subsection keys.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

/**
 * 自選股交易明細點擊
 */
class PortfolioLotTransactionTap private constructor(
    val params: Map<String, String?>
) : Yi13nEvent() {
    companion object {
        fun create(symbolId: String?): PortfolioLotTransactionTap {
            val parameters = mapOf("ticker" to symbolId)
            return PortfolioLotTransactionTap(parameters)
        }
    }

    override val spaceId: Long get() = 964309672
    override val name: String get() = "portfolio-lot-transaction_tap"
    override val eventTrigger: Config.EventTrigger get() = Config.EventTrigger.TAP
    override val eventType: Config.EventType get() = Config.EventType.STANDARD
    override val paramMap: Map<String, String?> get() {
        // Map plus keeps the right-hand value on duplicate keys. Since "ticker" is not a fixed
        // key, all three entries are always sent, even when symbolId is null.
        return (mapOf(
            "p_sec" to "portfolio_lot",
            "sec" to "portfolio_lot_edit"
        ) + params)

    }
}
