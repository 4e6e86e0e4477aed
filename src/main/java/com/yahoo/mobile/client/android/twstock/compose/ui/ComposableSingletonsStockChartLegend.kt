/*
 * Holds one composable lambda that stacks four StockChartLegend entries in a top- and
 * start-aligned column. Each entry pairs a label with a StockChartLegendType: a Rect, a Line and
 * two Selectable ones. Their colours come from chart categories 1 to 4 of StockTheme.colors.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

@Suppress("ktlint:standard:property-naming", "ktlint:standard:class-naming")
internal object ComposableSingletonsStockChartLegend {
    val `lambda-1`: @Composable () -> Unit =
        @Composable {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                StockChartLegend(
                    "當月營收",
                    StockChartLegendType.Rect(StockTheme.colors.chartCategory1),
                )
                StockChartLegend(
                    "股價",
                    StockChartLegendType.Line(StockTheme.colors.chartCategory2),
                )
                // The two Selectable legends differ only in colour and in the Boolean argument,
                // which is true here and false below. Both pass an empty callback.
                StockChartLegend(
                    "外資",
                    StockChartLegendType.Selectable(StockTheme.colors.chartCategory3, true, {}),
                )
                StockChartLegend(
                    "投信",
                    StockChartLegendType.Selectable(StockTheme.colors.chartCategory4, false, {}),
                )
            }
        }
}
