/*
 * Builds the analytics event sent when the news category tabs are swiped; create wraps the tab
 * name as the slk parameter.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class NewsCategorySwipe private constructor(
    val params: Map<String, String>,
) : Yi13nEvent() {

    override val spaceId: Long = 964309673L

    override val name: String = "news-category_swipe"

    override val eventType: Config.EventType = Config.EventType.STANDARD

    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.SWIPE

    /**
     * Merged once at construction, and params is added last so its keys win on a clash. For
     * example, create("Funds") gives p_sec=news, sec=news_tab and slk=Funds.
     */
    override val paramMap: Map<String, String> = mapOf(
        "p_sec" to "news",
        "sec" to "news_tab",
    ) + params

    companion object {
        fun create(tabName: String): NewsCategorySwipe {
            return NewsCategorySwipe(
                mapOf(
                    "slk" to tabName
                )
            )
        }
    }
}
