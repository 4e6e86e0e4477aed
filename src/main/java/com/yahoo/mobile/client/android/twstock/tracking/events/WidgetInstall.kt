/*
 * Builds a widget install event. create stores where the install started and which widget element
 * was added, and paramMap is rebuilt on each read with "_sn" and a p_sec of widget in front of
 * them.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class WidgetInstall private constructor(
    val params: Map<String, String>
) : Yi13nEvent() {

    companion object {
        fun create(
            installFrom: InstallFrom,
            element: WidgetElement
        ) = WidgetInstall(
            mutableMapOf(
                "pl1" to installFrom.string,
                "elm" to element.string
            )
        )
    }

    enum class InstallFrom(val string: String) {
        /**
         * The labels contain spaces, so Home sends "device home" as pl1.
         */
        Home("device home"),
        Prompt("widget prompt")
    }

    override val name: String
        get() = "widget-install"

    override val paramMap: Map<String, String>
        get() = mapOf("_sn" to name, "p_sec" to "widget") + params

    override val eventTrigger: Config.EventTrigger
        get() = Config.EventTrigger.TAP

    override val eventType: Config.EventType
        get() = Config.EventType.STANDARD
}
