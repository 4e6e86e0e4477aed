/*
 * Builds a tap event for the home-screen widget. create fills in p_subsec, the element and an
 * optional destination, and paramMap puts the screen name and a p_sec of widget in front of them.
 * Unlike the other events, name, paramMap and the trigger are getters that are computed again on
 * each access.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class WidgetClick private constructor(
    val params: Map<String, String?>,
) : Yi13nEvent() {

    companion object {
        fun create(
            pSubSec: PSubSec,
            element: WidgetElement,
            destinationScreen: DestinationScreen? = null
        ): WidgetClick {
            val params = mapOf(
                "p_subsec" to pSubSec.string,
                "slk" to destinationScreen?.string,
                "elm" to element.string,
            )
            return WidgetClick(params)
        }
    }

    enum class PSubSec(val string: String) {
        Content("widget-content"),
        Title("widget-title"),
        Refresh("widget-refresh"),
        Settings("widget-settings")
    }

    enum class DestinationScreen(val string: String) {
        News("news_screen"),
        Portfolio("portfolio_screen"),
        Quote("quote_screen")
    }

    override val name: String
        get() = "widget-click"

    override val paramMap: Map<String, String?>
        get() = mapOf("_sn" to name, "p_sec" to "widget") + params

    override val eventTrigger: Config.EventTrigger
        get() = Config.EventTrigger.TAP

    override val eventType: Config.EventType
        get() = Config.EventType.STANDARD
}
