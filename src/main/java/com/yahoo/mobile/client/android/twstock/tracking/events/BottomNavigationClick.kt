/*
 * Builds the standard tap event for a bottom navigation choice. create reads both the "slk" label
 * and the space id from the chosen Page, so each tab reports under its own space id. params is
 * passed through as the whole parameter map, with no fixed section keys added.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class BottomNavigationClick private constructor(
    val params: Map<String, String>,
    override val spaceId: Long
) : Yi13nEvent() {

    companion object {
        fun create(page: Page): BottomNavigationClick {
            return BottomNavigationClick(mapOf("slk" to page.slk), page.spaceId)
        }
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD

    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP

    override val name: String = "common_btmnav_click"

    override val paramMap: Map<String, String> = params

    /**
     * Labels are resolved through string() when the enum is first initialized. Home shares its
     * space id with AnnouncementTap.
     */
    enum class Page(val slk: String, val spaceId: Long) {
        Home(R.string.navigation_title_home.string(), 964309732L),
        Portfolio(R.string.navigation_title_portfolios.string(), 964309672L),
        News(R.string.navigation_title_news.string(), 964309673L),
        More(R.string.navigation_title_more.string(), 964323904L)
    }
}
