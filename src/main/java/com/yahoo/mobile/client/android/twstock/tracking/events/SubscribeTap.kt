/*
 * Builds a subscribe tap event tied to the current screen view. create copies that view's p_sec
 * and p_subsec and its spaceId, and stores the displayed text as slk.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class SubscribeTap private constructor(
    val params: Map<String, String?>,
    override val spaceId: Long,
) : Yi13nEvent() {

    companion object {
        fun create(yi13nScreenView: Yi13nScreenView?, displayText: String): SubscribeTap {
            val params = mapOf(
                "p_sec" to yi13nScreenView?.paramMap?.get("p_sec"),
                "p_subsec" to yi13nScreenView?.paramMap?.get("p_subsec"),
                "slk" to displayText
            )
            // A null screen view gives null section values and a spaceId of 0.
            return SubscribeTap(params, yi13nScreenView?.spaceId ?: 0)
        }
    }

    override val name: String = "subscribe_tap"

    /**
     * Adds a fixed page type of utility in front of the parameters built in create.
     */
    override val paramMap: Map<String, String?> = mapOf("pt" to "utility") + params

    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP

    override val eventType: Config.EventType = Config.EventType.STANDARD
}
