/*
 * Builds the home page more-tap analytics event; create maps a Section choice to its sec string
 * and pairs it with a fixed p_sec of home, which paramMap returns unchanged.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class HomeMoreTap private constructor(val params: Map<String, String>) : Yi13nEvent() {
    override val spaceId: Long = 964309732
    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "more_tap"
    override val paramMap: Map<String, String> = params

    companion object {
        fun create(section: Section): HomeMoreTap {
            return HomeMoreTap(mapOf("p_sec" to "home", "sec" to section.sec))
        }
    }

    /**
     * Each constant carries the sec value sent for its home section; for example, Screener sends
     * home_screener.
     */
    enum class Section(val sec: String) {
        Ranking("home_ranking"),
        IntlMarket("home_intlmarket"),
        Screener("home_screener")
    }
}
