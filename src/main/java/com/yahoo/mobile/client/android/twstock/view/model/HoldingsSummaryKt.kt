/*
 * Converts a possibly null Portfolio into a HoldingsSummary, parsing its numeric strings to
 * doubles and taking shouldShow from StockPreferenceManager.
 */
@file:JvmName("HoldingsSummaryKt")

package com.yahoo.mobile.client.android.twstock.view.model

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.util.now

fun Portfolio?.toHoldingsSummary(): HoldingsSummary {

    // A null portfolio gives a summary whose figures and updateTime are all null, but shouldShow
    // still follows the stored preference.
    if (this == null) {
        return HoldingsSummary(shouldShow = StockPreferenceManager.shouldShowMyLotsValue)
    }
    // Null or unparsable strings become null fields instead of throwing; updateTime comes from now
    // with the "MM/dd HH:mm" pattern, not from the portfolio.
    return HoldingsSummary(
            cashCurrency = cashCurrency,
            marketValue = marketValue?.toDoubleOrNull(),
            realizedGain = realizedGain?.toDoubleOrNull(),
            realizedGainPercent = realizedGainPercent?.trimEnd(*charArrayOf())?.toDoubleOrNull(),
            unrealizedGain = unrealizedGain?.toDoubleOrNull(),
            unrealizedGainPercent = unrealizedGainPercent?.trimEnd(*charArrayOf())?.toDoubleOrNull(),
            updateTime = now("MM/dd HH:mm"),
            shouldShow = StockPreferenceManager.shouldShowMyLotsValue,
    )
}
