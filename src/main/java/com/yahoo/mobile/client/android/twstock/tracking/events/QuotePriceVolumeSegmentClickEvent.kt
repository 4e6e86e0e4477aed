/*
 * Builds the tap event for a price-volume segment: create resolves the ticker and takes the
 * segment title as slk. The instance merges these over fixed quote section keys once, at
 * construction.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspOverviewTicksModule
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class QuotePriceVolumeSegmentClickEvent private constructor(
    val params : Map<String, String?>
) : Yi13nEvent() {
    companion object {
        fun create(
            segment: QspOverviewTicksModule.Segment,
            symbol: YSSymbol
        ): QuotePriceVolumeSegmentClickEvent {
            // A symbol missing from both yahooId and the cached map yields a null ticker entry
            // rather than no entry.
            val yahooId = symbol.yahooId ?: TickerListManager.getCachedEntityMap()[symbol]?.id
            val params = mapOf(
                "ticker" to yahooId,
                "slk" to segment.title
            )
            return QuotePriceVolumeSegmentClickEvent(
                params = params
            )
        }
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "price-volume-segment_tap"

    /**
     * Computed once, which works because params is a constructor value that is already set; keys
     * from params come later and win over the defaults.
     */
    override val paramMap: Map<String, String?> = run {
        mapOf(
            "p_sec" to "quote",
            "sec" to "price-volume-segment",
        ) + params
    }

    override val spaceId: Long = 964309687

}
