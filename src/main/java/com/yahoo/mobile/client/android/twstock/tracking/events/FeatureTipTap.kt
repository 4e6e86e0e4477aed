/*
 * Builds a tap analytics event for a feature tip on the screener result page, carrying the tapped
 * button's text under slk alongside fixed section keys.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class FeatureTipTap private constructor(val params: Map<String, String>) : Yi13nEvent() {
    override val spaceId: Long = 964320978
    override val eventTrigger: Config.EventTrigger
        get() = Config.EventTrigger.TAP
    override val eventType: Config.EventType
        get() = Config.EventType.STANDARD
    override val name: String
        get() = "featuretip_tap"
    /**
     * A new map is built on every read, combining the three fixed keys with the single slk entry
     * from create.
     */
    override val paramMap: Map<String, String>
        get() = mapOf(
            "p_sec" to "screener",
            "p_subsec" to "screener-result",
            "sec" to "feature-tip"
        ) + params

    companion object {
        fun create(buttonText: String): FeatureTipTap {
            return FeatureTipTap(mapOf("slk" to buttonText))
        }
    }
}
