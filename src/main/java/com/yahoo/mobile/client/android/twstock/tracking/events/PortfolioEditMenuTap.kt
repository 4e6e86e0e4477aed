/*
 * Defines a tap event that takes no arguments. Each instance from create reports
 * portfolio-edit-menu_tap under space id 964309672.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

/**
 * 資產功能列 - 編輯
 */
class PortfolioEditMenuTap private constructor() : Yi13nEvent() {

    companion object {
        fun create(): PortfolioEditMenuTap = PortfolioEditMenuTap()
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    /**
     * This differs from portfolio-edit_tap, whose sec is portfolio_edit rather than toolbar, so
     * the two edit events can be told apart by parameters as well as by name.
     */
    override val name: String = "portfolio-edit-menu_tap"
    override val paramMap: Map<String, String> = mutableMapOf(
        "p_sec" to "portfolio",
        "sec" to "toolbar"
    )
    override val spaceId: Long = 964309672
}
