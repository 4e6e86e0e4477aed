/*
 * Describes saving a quote alert. create records the ticker and which alert switches were set, and
 * paramMap puts the fixed screen name and quote-alert section ahead of them on each read. The
 * class sets no spaceId of its own.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

class QuoteAlertSave private constructor(val params: Map<String, String>) :
    Yi13nEvent() {

    override val name = "quote_alert_save"
    override val eventType = Config.EventType.STANDARD
    override val eventTrigger = Config.EventTrigger.TAP

    override val paramMap
        get() = mapOf(
            "_sn" to name,
            "p_sec" to "quote",
            "p_subsec" to "quote-alert",
        ) + params

    companion object {
        fun create(
            symbolId: @Param String,
            elm: List<Elm>,
        ): QuoteAlertSave {
            // elm lists the switch states in the caller's order, joined by a comma and a space.
            // For example, [UpLimitOn, DownPriceOff] gives "upLimitOn, downPriceOff".
            return QuoteAlertSave(
                mutableMapOf(
                    "ticker" to symbolId,
                    "elm" to elm.joinToString(", ") { it.string },
                )
            )
        }
    }

    /**
     * Each entry pairs an alert kind (limit, price or ratio, up or down) with its on or off state.
     */
    enum class Elm(val string: @Param String) {
        UpLimitOn("upLimitOn"),
        UpLimitOff("upLimitOff"),
        DownLimitOn("downLimitOn"),
        DownLimitOff("downLimitOff"),
        UpPriceOn("upPriceOn"),
        UpPriceOff("upPriceOff"),
        DownPriceOn("downPriceOn"),
        DownPriceOff("downPriceOff"),
        UpRatioOn("upRatioOn"),
        UpRatioOff("upRatioOff"),
        DownRatioOn("downRatioOn"),
        DownRatioOff("downRatioOff"),
    }
}
