/*
 * Builds the tap event for the navigation-bar search entry. The space id and the elm value come
 * from the Section where the tap happened.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class SearchTap private constructor(
    val params: Map<String, String>,
    override val spaceId: Long
) : Yi13nEvent() {
    override val eventType = Config.EventType.STANDARD

    override val eventTrigger = Config.EventTrigger.TAP

    override val name = "nav-bar-search_tap"

    /**
     * paramMap is the params map itself, with no fixed keys added. Unlike the getter-based events,
     * these values are stored at construction.
     */
    override val paramMap = params

    /**
     * Each section has its own space id, which create passes to the constructor. For example,
     * Portfolio gives elm "search_icon" and its own id.
     */
    enum class Section(val pSec: String, val elm: String, val spaceId: Long) {
        Home("home", "search_bar", 964309732L),
        Portfolio("portfolio", "search_icon", 964309672L),
        News("news", "search_icon", 964309673L),
        More("more", "search_icon", 964323904L)
    }

    companion object {
        fun create(section: Section) = SearchTap(
            params = mapOf(
                "p_sec" to section.pSec,
                "sec" to "nav_bar",
                "elm" to section.elm
            ),
            spaceId = section.spaceId
        )
    }
}
