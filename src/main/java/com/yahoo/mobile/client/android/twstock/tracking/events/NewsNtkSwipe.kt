/*
 * Builds the analytics event for a swipe in the ntk news section. create packs the item's uuid,
 * title, list position and content type into params, which are appended once to the fixed section
 * keys.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class NewsNtkSwipe private constructor(
    val params: Map<String, String>
) : Yi13nEvent() {

    /**
     * The key, not the constant name, is what goes out as ct, so Video sends "video".
     */
    enum class ContentType(val key: String) {
        Story("story"),
        Video("video")
    }
    override val spaceId: Long = 964309673L

    override val eventType: Config.EventType = Config.EventType.STANDARD

    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.SWIPE

    override val name: String = "news-ntk_swipe"

    override val paramMap: Map<String, String> = mapOf(
        "p_sec" to "news",
        "sec" to "ntk",
    ) + params

    companion object {
        /**
         * position is sent as text, so 3 becomes pos="3".
         */
        fun create(uuid: String, title: String, position: Int, contentType: ContentType): NewsNtkSwipe {
            return NewsNtkSwipe(mapOf(
                "g" to uuid,
                "slk" to title,
                "pos" to position.toString(),
                "ct" to contentType.key
            ))
        }
    }
}
