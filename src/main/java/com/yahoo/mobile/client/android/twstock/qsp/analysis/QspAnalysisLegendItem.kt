/*
 * Draws one legend row with two rectangle markers. The first is labelled with the symbol name in
 * the first chart category color. The second carries the sector-average string in the second
 * category color.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockChartLegend
import com.yahoo.mobile.client.android.twstock.compose.ui.StockChartLegendType
import com.yahoo.mobile.client.android.TWStock.R

internal class QspAnalysisLegendItem(
    private val uiModel: QspAnalysisUiModel,
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // Padding has start, top and end insets but no bottom one, so nothing separates the row
        // from whatever follows it.
        Row(
            modifier = Modifier.padding(
                start = 20.dp,
                top = 16.dp,
                end = 20.dp
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The symbol entry takes chartCategory1 and the sector-average entry takes
            // chartCategory2, so swapping these two calls swaps which label carries which color.
            StockChartLegend(
                uiModel.symbolName,
                StockChartLegendType.Rect(
                    color = StockTheme.colors.chartCategory1
                )
            )
            // The row uses Arrangement.Start with no spacing of its own, so this fixed 16dp gap is
            // the only thing keeping the two entries apart.
            Spacer(Modifier.width(16.dp))
            StockChartLegend(
                string(R.string.sector_compare_sector_avg),
                StockChartLegendType.Rect(
                    color = StockTheme.colors.chartCategory2
                )
            )
        }
    }
}
