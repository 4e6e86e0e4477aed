/*
 * Defines the share-icon tap event on the quote page, whose only variable value is the non-null
 * ticker given to create.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class QuoteShare private constructor(
        val params: Map<String, String>
) : Yi13nEvent() {

    companion object {
        fun create(
                yahooId: String
        ) = QuoteShare(
                params = mapOf(
                        "ticker" to yahooId
                )
        )
    }

    override val spaceId: Long = 964309687

    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "quote_share"

    /**
     * Rebuilt on each read; _sn repeats name, and the ticker from params is appended after the
     * fixed keys.
     */
    override val paramMap: Map<String, String>
        get() = mapOf(
                "_sn" to name,
                "p_sec" to "quote",
                "sec" to "quote_page_icon"
        ) + params

}
