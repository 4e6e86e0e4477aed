/*
 * Builds the sector tap event: create gathers ticker, tab and sector, and paramMap joins them onto
 * a default section each time it is read.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class SectorTap private constructor(
    val params: Map<String, String?>
) : Yi13nEvent() {
    override val spaceId: Long = 964309687L
    override val eventTrigger = Config.EventTrigger.TAP
    override val eventType = Config.EventType.STANDARD
    override val name = "sector_tap"
    override val paramMap: Map<String, String?>
        get() = mapOf(
            "p_sec" to "quote",
        ) + params

    companion object {
        fun create(symbolId: String?, tabName: String, sectorName: String?)
                = SectorTap(mapOf("ticker" to symbolId, "p_subsec" to tabName, "sec" to sectorName))
    }
}
