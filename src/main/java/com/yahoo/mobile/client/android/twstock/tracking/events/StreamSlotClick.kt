/*
 * Builds a tap event for a news stream slot: create turns a Section and a news item into string
 * parameters and passes the section's spaceId to the private constructor. The overridden
 * properties then report those parameters with a fixed event name, a TAP trigger and a STANDARD
 * type.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class StreamSlotClick private constructor(
    val params: Map<String, String?>,
    override val spaceId: Long? = null
) : Yi13nEvent() {

    companion object {
        fun create(section: Section, news: NcpContentData, position: Int): StreamSlotClick {
            // Only these three content types map to lowercase labels; any other value, including
            // null, leaves "ct" as null in the map.
            val contentType = when (news.contentType) {
                "STORY" -> "story"
                "VIDEO" -> "video"
                "WEBPAGE" -> "webpage"
                else -> null
            }
            val params = mapOf(
                "p_sec" to section.pSec,
                "sec" to section.sec,
                "g" to news.id,
                "slk" to news.title,
                "cpos" to position.toString(),
                "ct" to contentType
            )
            return StreamSlotClick(params, section.spaceId)
        }
    }

    override val name: String = "stream-slot_tap"

    override val paramMap: Map<String, String?> = params

    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP

    override val eventType: Config.EventType = Config.EventType.STANDARD

    enum class Section(
        val pSec: String,
        val sec: String,
        val spaceId: Long? = null,
    ) {
        Quote("quote", "quote_strm", 964309687),
        Home("home", "home_strm", 964309732),
        News("news", "strm", 964309673),
    }
}
