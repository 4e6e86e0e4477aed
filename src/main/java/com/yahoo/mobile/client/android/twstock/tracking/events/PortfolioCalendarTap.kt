/*
 * Defines a tap event that takes no arguments. Each instance from create reports
 * portfolio-calendar_tap under space id 964309672.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

/**
 * 資產功能列 - 行事曆
 */
class PortfolioCalendarTap private constructor() : Yi13nEvent() {

    companion object {
        fun create(): PortfolioCalendarTap = PortfolioCalendarTap()
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "portfolio-calendar_tap"
    /**
     * This is the only portfolio tap event here that adds elm, which names the calendar icon
     * within the nav_bar section rather than the toolbar.
     */
    override val paramMap: Map<String, String> = mapOf(
        "p_sec" to "portfolio",
        "sec" to "nav_bar",
        "elm" to "calendar_icon"
    )
    override val spaceId: Long = 964309672
}
