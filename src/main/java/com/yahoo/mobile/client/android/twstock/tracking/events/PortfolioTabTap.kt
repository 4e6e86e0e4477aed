/*
 * Describes a tap on one of the portfolio tabs. create puts the fixed section entries and the
 * caller's tab name, under slk, into one map, and paramMap exposes that map as it is.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class PortfolioTabTap private constructor(val params: Map<String, String>) :
    Yi13nEvent() {

    override val name = "portfolio-tab_tap"
    override val spaceId = 964309672L
    override val eventType = Config.EventType.STANDARD
    override val eventTrigger = Config.EventTrigger.TAP

    /**
     * This is the same map instance as params, and no fixed entries are added here.
     */
    override val paramMap = params

    companion object {
        fun create(tabName: @Param String): PortfolioTabTap {
            return PortfolioTabTap(
                mutableMapOf(
                    "p_sec" to "portfolio",
                    "sec" to "portfolio_tab",
                    "slk" to tabName,
                )
            )
        }
    }
}
