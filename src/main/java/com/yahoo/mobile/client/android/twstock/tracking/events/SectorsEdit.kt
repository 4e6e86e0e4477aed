/*
 * Builds the tap event for an edit action on the sectors page, and create is the only way in since
 * the constructor is private; the action name becomes the "slk" parameter.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class SectorsEdit private constructor(
        val params: Map<String, String>
) : Yi13nEvent() {
    override val spaceId = 964309678L
    override val name: String = "sectors_edit"
    override val eventType = Config.EventType.STANDARD
    override val eventTrigger = Config.EventTrigger.TAP

    /**
     * Read anew each time; with Map plus, keys in params win, so a params "sec" entry would
     * replace "edit".
     */
    override val paramMap: Map<String, String>
        get() = mapOf("sec" to "edit", "p_sec" to "sectors") + params

    companion object {
        fun create(editActionName: String): SectorsEdit =
                SectorsEdit(mapOf("slk" to editActionName))
    }
}
