/*
 * Defines a tap event that takes no arguments. create returns a new instance, and each instance
 * reports portfolio-edit_tap under space id 964309672.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

/**
 * 資產編輯 - 編輯
 */
class PortfolioEditTap private constructor() : Yi13nEvent() {

    companion object {
        fun create(): PortfolioEditTap = PortfolioEditTap()
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "portfolio-edit_tap"
    /**
     * sec is portfolio_edit here, not toolbar, which separates this tap from the edit-menu, custom
     * and landscape taps that share the same p_sec.
     */
    override val paramMap: Map<String, String> = mutableMapOf(
        "p_sec" to "portfolio",
        "sec" to "portfolio_edit"
    )
    override val spaceId: Long = 964309672
}
