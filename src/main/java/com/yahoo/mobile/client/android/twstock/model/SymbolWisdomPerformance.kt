/*
 * Holds an optional signal for each of the short, mid and long horizons, and any of them may be
 * null.
 */
package com.yahoo.mobile.client.android.twstock.model

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.TWStock.R

data class SymbolWisdomPerformance(
    val short: Type?,
    val mid: Type?,
    val long: Type?
) {
    /**
     * Each constant carries the drawable resource id for its icon, so the UI reads the icon
     * straight from the value.
     */
    enum class Type(@DrawableRes val iconDrawable: Int) {
        BUY(R.drawable.ic_trending_buy),
        SELL(R.drawable.ic_trending_sell),
        CORRECTION(R.drawable.ic_trending_plateau)
    }
}
