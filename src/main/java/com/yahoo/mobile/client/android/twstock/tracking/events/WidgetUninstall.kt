/*
 * Describes a standard, tap-triggered analytics event named "widget-uninstall" whose parameters
 * identify the widget element involved; instances come only from create, because the constructor
 * is private.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import androidx.compose.runtime.internal.StabilityInferred
import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

@StabilityInferred(parameters = 0)
class WidgetUninstall private constructor(
    val params: Map<String, String>
) : Yi13nEvent() {

    override val eventTrigger: Config.EventTrigger
        get() = Config.EventTrigger.TAP

    override val eventType: Config.EventType
        get() = Config.EventType.STANDARD

    override val name: String
        get() = "widget-uninstall"

    /**
     * Map.plus lets a same-named key in params replace "_sn" or "p_sec"; create adds only "elm",
     * so both fixed values survive.
     */
    override val paramMap: Map<String, String>
        get() = mapOf(
            "_sn" to name,
            "p_sec" to "widget"
        ) + params

    companion object {
        fun create(element: WidgetElement): WidgetUninstall {
            return WidgetUninstall(params = mutableMapOf(
                "elm" to element.string
            ))
        }
    }
}
