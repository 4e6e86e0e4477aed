/*
 * Holds one alert condition: its type, whether it is enabled, and the entered value text, which
 * defaults to empty.
 */
package com.yahoo.mobile.client.android.twstock.settings

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

data class QuoteAlertConditionModel(
    val type: Type,
    val enable: Boolean,
    val inputValue: String = ""
) {
    /**
     * Each title is resolved from string resources once, when the enum class is first loaded.
     */
    enum class Type(val title: String) {
        UpLimit(string(R.string.symbol_quote_alert_condition_up_limit)),
        DownLimit(string(R.string.symbol_quote_alert_condition_down_limit)),
        UpPrice(string(R.string.symbol_quote_alert_condition_up_price)),
        DownPrice(string(R.string.symbol_quote_alert_condition_down_price)),
        UpRatio(string(R.string.symbol_quote_alert_condition_up_ratio)),
        DownRatio(string(R.string.symbol_quote_alert_condition_down_ratio));
    }
}
