/*
 * Defines a tap event that takes no arguments. create returns a new instance, and each instance
 * reports portfolio-lot-edit_tap under space id 964309672.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

/**
 * 持股編輯 - 編輯
 */
class PortfolioLotEditTap private constructor() : Yi13nEvent() {

    companion object {
        fun create(): PortfolioLotEditTap = PortfolioLotEditTap()
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "portfolio-lot-edit_tap"
    /**
     * p_sec is portfolio_lot rather than portfolio, yet the space id matches the other portfolio
     * events.
     */
    override val paramMap: Map<String, String> = mutableMapOf(
        "p_sec" to "portfolio_lot",
        "sec" to "portfolio_lot_edit"
    )
    override val spaceId: Long = 964309672
}
