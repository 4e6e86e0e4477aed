/*
 * Defines a tap event that takes no arguments. Each instance from create reports
 * portfolio-landscape_tap under space id 964309672.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

/**
 * 資產功能列 - 橫版
 */
class PortfolioLandscapeTap private constructor() : Yi13nEvent() {

    companion object {
        fun create(): PortfolioLandscapeTap = PortfolioLandscapeTap()
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "portfolio-landscape_tap"
    /**
     * This has the same parameters as the custom and edit-menu taps, so anything that tells these
     * events apart must read the name rather than paramMap.
     */
    override val paramMap: Map<String, String> = mutableMapOf(
        "p_sec" to "portfolio",
        "sec" to "toolbar"
    )
    override val spaceId: Long = 964309672
}
