/*
 * Builds an info tap event that copies the p_sec, p_subsec and space id of a given screen view, so
 * the tap carries that screen's values.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class InfoTap private constructor(
        val params: Map<String, String>,
        override val spaceId: Long
) : Yi13nEvent() {

    companion object {
        // Missing screen values are passed on as they are, without a null check
        @Suppress("UNCHECKED_CAST")
        fun create(yi13nScreenView: Yi13nScreenView) = InfoTap(mapOf(
                "p_sec" to yi13nScreenView.paramMap["p_sec"],
                "p_subsec" to yi13nScreenView.paramMap["p_subsec"]) as Map<String, String>,
                yi13nScreenView.spaceId)
    }

    override val eventType = Config.EventType.STANDARD

    override val eventTrigger = Config.EventTrigger.TAP

    override val name: String = "info_tap"

    /**
     * Only pt and sec are fixed here; p_sec and p_subsec come from params, so the result has four
     * keys.
     */
    override val paramMap = mapOf(
            "pt" to "utility",
            "sec" to "info_drawer") + params
}
