/*
 * Draws a history of community votes as a Compose wrapper around an MPAndroidChart CombinedChart,
 * with stacked up/down percentage bars per prediction and a close-price line on the right axis.
 * The chart takes a visibilityState map that zeroes out hidden vote segments and tells the marker
 * view which rows to show. The legend row writes toggle results into a mutable map of that same
 * Vote-to-Boolean shape, while the price entry has no toggle.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockChartLegend
import com.yahoo.mobile.client.android.twstock.compose.ui.StockChartLegendType
import com.yahoo.mobile.client.android.twstock.model.Prediction
import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.util.createBarData
import com.yahoo.mobile.client.android.twstock.util.createLineData
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig

// Stacked up/down vote percentages per day, with the close price as a line on the right axis.
@Composable
private fun VoteHistoryBarChart(
    modifier: Modifier = Modifier,
    list: List<Prediction>,
    visibilityState: Map<Vote, Boolean> = mapOf(
        Vote.Up to true,
        Vote.Down to true
    )
) {
    // Reversing puts the list's last item at x = 0, so for [c, b, a] the bars run a, b, c from
    // left to right. A hidden vote, or a null or unparseable percent, becomes a 0 segment rather
    // than a missing entry, so the bar count and x positions stay the same.
    val entries = list.reversed().mapIndexed { index, prediction ->
        BarEntry(
            index.toFloat(),
            floatArrayOf(
                if (visibilityState[Vote.Up] == true) prediction.upPercent?.toFloatOrNull() ?: 0f else 0f,
                if (visibilityState[Vote.Down] == true) prediction.downPercent?.toFloatOrNull() ?: 0f else 0f
            )
        )
    }
    // Uses the same reversed order so each price sits at the x index of its bar; a missing price
    // stays null here.
    val lineValues = list.reversed().map { prediction ->
        prediction.quoteStats?.closePrice?.raw?.toFloatOrNull()
    }
    // Color order matches stack order: the up segment first, then the down segment.
    val colors = listOf(
        StockTheme.colors.priceUpLimit.copy(alpha = 0.6f),
        StockTheme.colors.priceDownLimit.copy(alpha = 0.6f)
    ).map { it.toArgb() }

    val combinedData = CombinedData().apply {
        setData(
            createBarData(entries, colors).apply {
                barWidth = 0.5f
            }
        )
        setData(createLineData(lineValues, StockTheme.colors.chartCategory4.toArgb(), YAxis.AxisDependency.RIGHT))
    }
    // Turns an x index back into its prediction's date as MM/dd, reversing again to match the bar
    // order; an index out of range gives an empty label.
    val xLabel: (Int) -> String = remember(list) {
        { index ->
            list.reversed().getOrNull(index)?.date?.getFormattedTimeFromUtcString("MM/dd").orEmpty()
        }
    }
    // Carries no remember keys, so the same factory lambda is kept for the whole composition.
    val createChart: (Context) -> CombinedChart = remember {
        {
            CombinedChart(it).apply {
                setDefaultConfig(
                    20,
                    valueFormatter = VoteHistoryBarChartConfig()
                )
            }
        }
    }

    val updateChart: (CombinedChart) -> Unit = remember(xLabel, combinedData, list, visibilityState) {
        {
            it.xAxis.setAvoidFirstLastClipping(true)
            it.xAxis.valueFormatter = ChartValueFormatter(
                lineChart = it,
                valueFormatter = xLabel
            )
            it.xAxis.apply {
                // Pads the axis by half a unit on each side so the 0.5-wide end bars are not cut
                // off; with 3 entries, xMin 0 and xMax 2 give an axis from -0.5 to 2.5.
                axisMinimum = combinedData.xMin - 0.5f
                axisMaximum = combinedData.xMax + 0.5f
            }

            // A new marker is built on each update and given the reversed list, so a highlighted x
            // index finds the matching prediction.
            val voteMarkerView = QspVoteStatsMarkerView(it.context)
            voteMarkerView.chartView = it
            voteMarkerView.setUp(list.reversed())
            voteMarkerView.setVisibility(
                visibilityState[Vote.Up] == true,
                visibilityState[Vote.Down] == true
            )
            it.marker = voteMarkerView
            // Data is set after the axis and marker are set up, and invalidate forces the redraw
            // with the new data.
            it.data = combinedData
            it.invalidate()
        }
    }
    // The factory builds the chart once; update runs on that view whenever the remembered update
    // lambda changes.
    AndroidView(
        modifier = modifier,
        factory = createChart,
        update = updateChart
    )
}

@Composable
private fun VoteHistoryBarchartLegend(
    visibilityState: MutableMap<Vote, Boolean>
) {
    Row(
        modifier = Modifier
            .padding(start = 20.dp, top = 16.dp, end = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each selectable entry stores its new checked state in visibilityState under its own Vote
        // key.
        StockChartLegend(
            stringResource(id = R.string.community_vote_up),
            StockChartLegendType.Selectable(
                StockTheme.colors.priceUpLimit,
                true,
                { visibilityState[Vote.Up] = it }
            )
        )
        Spacer(modifier = Modifier.width(16.dp))
        StockChartLegend(
            stringResource(id = R.string.community_vote_down),
            StockChartLegendType.Selectable(
                StockTheme.colors.priceDownLimit,
                false,
                { visibilityState[Vote.Down] = it }
            )
        )
        Spacer(modifier = Modifier.width(16.dp))
        // The price line is only a legend key with no toggle, so the price line is always drawn.
        StockChartLegend(
            stringResource(R.string.community_vote_price),
            StockChartLegendType.Line(
                StockTheme.colors.chartCategory4,
            )
        )
    }
}
