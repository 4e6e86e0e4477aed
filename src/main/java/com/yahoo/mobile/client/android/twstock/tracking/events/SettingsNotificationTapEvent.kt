/*
 * Builds the tap event for a notification setting toggle. create turns the setting's type into a
 * PSubSec code stored as "p_subsec", and adds "slk" only when a state is given. The constructor is
 * private, so create is the only path. paramMap joins the fixed settings keys with those params
 * once, at construction.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.settings.SettingItem
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class SettingsNotificationTapEvent private constructor(
        val params: Map<String, String>
) : Yi13nEvent() {
    override val spaceId = 964309684L
    override val name: String = "settings-alert_toggle"
    override val eventType = Config.EventType.STANDARD
    override val eventTrigger = Config.EventTrigger.TAP

    override val paramMap: Map<String, String> =
        mapOf("pt" to "utility", "p_sec" to "settings") + params

    companion object {
        fun create(item: SettingItem, enabled: Boolean? = null): SettingsNotificationTapEvent {
            // This is an expression with no else, so every SettingItem.Type needs a branch, and a
            // new type will not compile until it is mapped.
            val pSubSec = when (item.type) {
                SettingItem.Type.BreakingNews -> PSubSec.Broadcast
                SettingItem.Type.PortfolioNews -> PSubSec.PortfolioR12n
                SettingItem.Type.Screener -> PSubSec.ScreenerModernAlert

                SettingItem.Type.PortfolioCalendar -> PSubSec.PortfolioCal
                SettingItem.Type.QuoteAlert -> PSubSec.PriceAlert
            }

            val paramMap = mutableMapOf("p_subsec" to pSubSec.string)

            // A null enabled leaves "slk" out; QuoteAlert with true gives "price_alert" and "on".
            enabled?.let {
                paramMap["slk"] = if (it) "on" else "off"
            }

            return SettingsNotificationTapEvent(paramMap)
        }
    }

    enum class PSubSec(val string: String) {
        Broadcast("broadcast"),
        PortfolioR12n("portfolio_r12n"),
        PortfolioCal("portfolio_cal"),
        PriceAlert("price_alert"),
        Screener("screener_alert"),
        ScreenerModernAlert("screener_modern_alert")
    }
}
