/*
 * Describes the legend marker kinds a stock chart can show, each carrying the color it is drawn
 * in.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.ui.graphics.Color

sealed class StockChartLegendType(open val color: Color) {

    data class Line(override val color: Color) : StockChartLegendType(color)
    data class Rect(override val color: Color) : StockChartLegendType(color)

    /**
     * Besides its color, it holds the starting selection state and a callback that takes a Boolean
     * selection value.
     */
    data class Selectable(
        override val color: Color,
        val defaultSelected: Boolean,
        val onSelectedChange: (Boolean) -> Unit
    ) : StockChartLegendType(color)
}
