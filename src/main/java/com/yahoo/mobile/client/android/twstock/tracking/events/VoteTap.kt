/*
 * Builds the tap event for the red/green vote buttons on the quote page, where create fills in the
 * ticker, button label and the sub-section chosen from PSubSec.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class VoteTap private constructor(
    val params: Map<String, String?>
) : Yi13nEvent() {
    override val eventTrigger = Config.EventTrigger.TAP
    override val eventType = Config.EventType.STANDARD
    override val name = "vote_tap"
    override val paramMap: Map<String, String?>
        get() = mapOf(
            "_sn" to name,
            "p_sec" to "quote",
            "sec" to "red_green_vote",
        ) + params

    /**
     * Limits p_subsec to the two screens that show the vote, each mapped to the string that is
     * sent.
     */
    enum class PSubSec(
        val string: String,
    ) {
        Community("community"),
        Summary("summary");
    }

    companion object {
        fun create(
            symbolId: String?,
            buttonTitle: String?,
            pSubSec: PSubSec,
        ): VoteTap {
            return VoteTap(
                mapOf(
                    "ticker" to symbolId,
                    "slk" to buttonTitle,
                    "p_subsec" to pSubSec.string,
                )
            )
        }
    }
}
