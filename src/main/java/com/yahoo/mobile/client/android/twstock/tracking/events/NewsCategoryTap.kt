/*
 * Builds the analytics event for a tap on a news category tab. It uses the same space id, section
 * keys and slk tab-name parameter as the swipe event, and differs only in trigger and name.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class NewsCategoryTap private constructor(
    val params: Map<String, String>
) : Yi13nEvent() {
    override val spaceId: Long = 964309673L

    override val eventType: Config.EventType = Config.EventType.STANDARD

    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP

    override val name: String = "news-category_tap"

    /**
     * Merged once at construction, and params is added last so its keys win on any clash.
     */
    override val paramMap: Map<String, String> = mapOf(
        "p_sec" to "news",
        "sec" to "news_tab",
    ) + params

    companion object {
        fun create(tabName: String): NewsCategoryTap {
            return NewsCategoryTap(mapOf(
                    "slk" to tabName
            ))
        }
    }
}
