/*
 * Describes a tap on the portfolio-lot entry as a tracking event, with a fixed name, space id,
 * type, trigger and two fixed parameters. Because the constructor is private, instances come from
 * create.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class PortfolioLotTap private constructor() :
    Yi13nEvent() {

    override val name = "portfolio-lot_tap"
    override val spaceId = 964309672L
    override val eventType = Config.EventType.STANDARD
    override val eventTrigger = Config.EventTrigger.TAP

    override val paramMap = mutableMapOf(
        "p_sec" to "portfolio",
        "sec" to "portfolio_lot_entry",
    )

    companion object {
        fun create(): PortfolioLotTap {
            return PortfolioLotTap()
        }
    }
}
