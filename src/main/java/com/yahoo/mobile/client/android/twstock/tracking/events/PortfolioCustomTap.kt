/*
 * Defines a tap event that takes no arguments. create returns a new instance, and each instance
 * reports portfolio-custom_tap under space id 964309672.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

/**
 * 資產功能列 - 自訂功能列
 */
class PortfolioCustomTap private constructor() : Yi13nEvent() {

    companion object {
        fun create(): PortfolioCustomTap = PortfolioCustomTap()
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "portfolio-custom_tap"
    /**
     * PortfolioEditMenuTap and PortfolioLandscapeTap send the same p_sec and sec pair, so only the
     * event name tells these three taps apart.
     */
    override val paramMap: Map<String, String> = mutableMapOf(
        "p_sec" to "portfolio",
        "sec" to "toolbar"
    )
    override val spaceId: Long = 964309672
}
