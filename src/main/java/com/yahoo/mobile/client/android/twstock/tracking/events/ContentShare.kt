/*
 * Builds a share-tap analytics event for a content item identified by a uuid, whose parameters are
 * a fixed base map with the uuid added under g.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class ContentShare private constructor(val params: Map<String, String>) : Yi13nEvent() {
    override val spaceId: Long = 964309694
    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "content_share"
    /**
     * Recomputed on each read; because params is added last, its keys would override base keys of
     * the same name.
     */
    override val paramMap: Map<String, String>
        get() = mapOf(
            "_sn" to name,
            "pt" to "content",
            "p_sec" to "news",
            "elm" to "share"
        ) + params

    companion object {
        fun create(uuid: String): ContentShare {
            return ContentShare(mapOf("g" to uuid))
        }
    }
}
