/*
 * Defines a tap event that takes no arguments. create returns a new instance, and every instance
 * reports the name portfolio-add_tap with space id 964309672, the same id used by
 * PopupType.AlphaPortfolioCheck.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

/**
 * 資產功能列 - 新增
 */
class PortfolioAddTap private constructor() : Yi13nEvent() {

    companion object {
        fun create(): PortfolioAddTap = PortfolioAddTap()
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "portfolio-add_tap"
    /**
     * p_sec is its only parameter; the other portfolio tap events also send sec.
     */
    override val paramMap: Map<String, String> = mutableMapOf(
        "p_sec" to "portfolio"
    )
    override val spaceId: Long = 964309672
}
