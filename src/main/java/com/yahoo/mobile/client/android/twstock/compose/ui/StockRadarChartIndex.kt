/*
 * Holds one radar-chart axis: rate strings get a percent suffix for display and are parsed into
 * 0-to-1 fractions for plotting.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import com.yahoo.mobile.client.android.twstock.util.StringUtils

data class StockRadarChartIndex(
    val title: String,
    val symbolPassedRate: String?,
    val sectorPassedRate: String?,
    val aboveAverageBySector: Boolean?
) {
    val percentageText = StringUtils.orDataEmpty(symbolPassedRate) + "%"
    val sectorPercentageText = StringUtils.orDataEmpty(sectorPassedRate) + "%"
    /**
     * For example "85" gives 0.85, "150" is clamped to 1, and null gives 0.
     */
    val percentage = symbolPassedRate?.toFloat()?.div(100)?.coerceIn(0f, 1f) ?: 0f
    val sectorPercentage = sectorPassedRate?.toFloat()?.div(100)?.coerceIn(0f, 1f) ?: 0f
}
