/*
 * Builds the ntk tap event in the same way as the ntk swipe event, with the same parameters and
 * section keys. Only the trigger and the event name differ.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class NewsNtkTap private constructor(
    val params: Map<String, String>
) : Yi13nEvent() {

    /**
     * ct carries this key, so Story sends "story".
     */
    enum class ContentType(val key: String) {
        Story("story"),
        Video("video")
    }
    override val spaceId: Long = 964309673L

    override val eventType: Config.EventType = Config.EventType.STANDARD

    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP

    override val name: String = "news-ntk_tap"

    override val paramMap: Map<String, String> = mapOf(
        "p_sec" to "news",
        "sec" to "ntk",
    ) + params

    companion object {
        /**
         * position is converted with toString, so 0 is sent as pos="0".
         */
        fun create(uuid: String, title: String, position: Int, contentType: ContentType): NewsNtkTap {
            return NewsNtkTap(mapOf(
                "g" to uuid,
                "slk" to title,
                "pos" to position.toString(),
                "ct" to contentType.key
            ))
        }
    }
}
