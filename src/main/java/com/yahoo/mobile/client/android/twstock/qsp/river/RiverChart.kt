/*
 * Shows a river chart: filled price bands plus an average-price line, drawn by an MPAndroidChart
 * LineChart inside Compose through AndroidView. RiverChart trims the river list to the chosen
 * range and builds the data sets with transformToChartData. Its update block then sets the year
 * labels, renderer and marker on the chart. The factory applies the axis styling once through
 * setRiverChartConfig. RiverLeftAxis draws a five-color strip next to the first entry's
 * riversValue list, and SectionHeader is a title row with an info icon and an optional chevron.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river

import android.content.Context
import androidx.annotation.ColorInt
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.util.ChartUtils
import com.yahoo.mobile.client.android.twstock.util.createLineDataSet
import com.yahoo.mobile.client.android.twstock.util.createRiverLineDataSet
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.setup
import com.yahoo.mobile.client.android.twstock.view.chart.YSFillFormatter
import com.yahoo.mobile.client.android.twstock.view.chart.YSLineChartRenderer

@Composable
fun RiverChart(
    modifier: Modifier = Modifier,
    rawRivers: RiverUiModel,
    chartRange: QspRiverFragment.ChartRange
) {
    // take keeps the first monthsCount entries, and a null rivers list becomes empty. Every later
    // step reverses this list, so its first entry ends up at the highest x index.
    val isValid = rawRivers.isValid
    val filterListBy =
        rawRivers.rivers?.take(chartRange.monthsCount) ?: listOf()

    // When the model is not valid, dataSets stays null, and the update block then sets chart.data
    // to null.
    val dataSets = if (isValid) {
        // The first color is transparent, so the first river data set's fill is invisible. The
        // next five, from scaleColor5 to scaleColor1, fill the data sets that follow in index
        // order.
        transformToChartData(
            filterListBy,
            listOf(
                Color.Transparent.toArgb(),
                StockTheme.colors.scaleColor5.toArgb(),
                StockTheme.colors.scaleColor4.toArgb(),
                StockTheme.colors.scaleColor3.toArgb(),
                StockTheme.colors.scaleColor2.toArgb(),
                StockTheme.colors.scaleColor1.toArgb()
            ),
            StockTheme.colors.scaleColorPrice.toArgb()
        )
    } else {
        null
    }

    // factory runs once per view, but update runs on each recomposition. The formatter, data,
    // renderer and marker are therefore rebuilt every time.
    AndroidView(
        factory = {
            LineChart(it).apply {
                setRiverChartConfig()
            }
        },
        modifier = modifier,
        update = { chart ->
            val labels = filterListBy.reversed().map {
                // labels holds one year string per x index in chart order. An entry with no date
                // gives "", which never matches a year.
                it?.date?.getFormattedTimeFromUtcString("yyyy") ?: ""
            }
            val toDisplayLabels =
                labels.reversed().distinct().take(chartRange.yearsCount).toMutableList()

            //region CalculateChartValues
            chart.xAxis.setAvoidFirstLastClipping(true)
            // Each year label is shown only at the first index it is requested for
            chart.xAxis.valueFormatter = object : ValueFormatter() {
                // toDisplayLabels holds the distinct years in list order, capped at yearsCount;
                // with 2021, 2022 and 2023 present and yearsCount 2, only the first two found are
                // kept. Each year is removed the first time it is requested, and its index is
                // stored here so later redraws of that same index still return the year.
                var showIndices: MutableList<Int> = mutableListOf()

                override fun getFormattedValue(value: Float): String {
                    val index = value.toInt()
                    val day = labels.getOrNull(index)
                    // Example: labels [2022, 2022, 2023] requested at 0, 1, 2 give "2022", "",
                    // "2023". Index 1 gets "" because 2022 was already consumed at index 0.
                    return if (day != null && toDisplayLabels.contains(day)) {
                        toDisplayLabels.remove(day)
                        this.showIndices.add(index)
                        day
                    } else if (day != null && showIndices.contains(index)) {
                        day
                    } else {
                        ""
                    }
                }
            }

            chart.xAxis.setLabelCount(filterListBy.size)
            //endRegion

            chart.data = dataSets?.let { LineData(it) }
            chart.renderer =
                YSLineChartRenderer(chart, chart.animator, chart.viewPortHandler)

            val context = chart.context
            val qspRiverMarkerView = QspRiverMarkerView(context)
            qspRiverMarkerView.chartView = chart
            qspRiverMarkerView.setUp(filterListBy.reversed())
            chart.marker = qspRiverMarkerView
            chart.invalidate()
        }
    )
}

@Composable
fun RiverLeftAxis(modifier: Modifier, riversList: List<RiverUiModel.Rivers?>) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Five equal-weight strips run from scaleColor1 at the top down to scaleColor5. The 9dp
        // vertical padding shortens the strip at both ends.
        Column(
            modifier = Modifier
                .width(6.dp)
                .padding(horizontal = 0.dp, vertical = 9.dp)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val colors = listOf(
                StockTheme.colors.scaleColor1,
                StockTheme.colors.scaleColor2,
                StockTheme.colors.scaleColor3,
                StockTheme.colors.scaleColor4,
                StockTheme.colors.scaleColor5,
            )

            colors.forEach { color ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1F)
                        .background(color)
                )
            }
        }

        Spacer(Modifier.width(8.dp))
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween spreads the values from the top edge to the bottom edge, and the
            // reversal puts the last value at the top. A missing first entry or a missing value
            // list shows no text.
            riversList.firstOrNull()?.river?.riversValue?.reversed()?.forEach {

                Text(
                    text = it.toString(),
                    color = StockTheme.colors.textSecondary,
                    fontSize = 12.toDpTextUnit(),
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }
    }
}

private fun XAxis.setConfig(context: Context) {
    this.isEnabled = true
    this.position = XAxis.XAxisPosition.BOTTOM
    typeface = ChartUtils.typeFace
    textColor = context.styledAttrs.getColor(R.attr.ysTextSecondary)
    setDrawGridLines(false)
    setDrawAxisLine(false)
    // Granularity 1 keeps x labels on whole indices, which matches the value.toInt() lookup in the
    // label formatter.
    granularity = 1f
}

private fun YAxis.setConfig(context: Context) {
    this.isEnabled = true
    typeface = ChartUtils.typeFace
    textColor = context.styledAttrs.getColor(R.attr.ysTextSecondary)
    gridColor = context.styledAttrs.getColor(R.attr.ysDividerPrimary)
    setDrawAxisLine(false)
    gridLineWidth = 1f
}

/**
 * The left axis is turned off, so only the right axis shows the y values and grid lines.
 */
private fun LineChart.setRiverChartConfig() {
    this.setup()
    getXAxis().setConfig(context)
    getAxisRight().setConfig(context)
    getAxisLeft().isEnabled = false
}

/**
 * Returns one river data set per color, then the average-price set last. Each series is reversed
 * so index 0 is the last list entry, matching the labels and the marker.
 */
private fun transformToChartData(
    rivers: List<RiverUiModel.Rivers?>,
    riverColors: List<Int>,
    @ColorInt priceColor: Int
): List<LineDataSet> {
    // A null entry or null avgPrice maps to null rather than a number.
    val priceDataset = createLineDataSet(rivers.reversed().map {
        it?.avgPrice?.toFloat()
    }, priceColor).apply {
        setDrawCircles(false)
    }

    // prevDataSet chains the bands: each YSFillFormatter receives the data set built just before
    // it, and the first one receives null.
    var prevDataSet: LineDataSet? = null

    // Data set i takes prices[i] from every entry, so each entry's prices list is read once per
    // color index. The lines themselves are transparent, and only the fill is colored.
    val rivers = riverColors.indices.map { index ->
        val dataSet = createRiverLineDataSet(
            rivers.reversed().map { it?.river?.prices?.get(index)?.toFloat() },
            Color.Transparent.toArgb()
        ).apply {
            fillColor = riverColors[index]
            // 102 of 255 gives the fill about 40% opacity.
            fillAlpha = 102
            setDrawFilled(true)
            fillFormatter = YSFillFormatter(prevDataSet)
        }
        prevDataSet = dataSet
        dataSet
    }
    return rivers + listOf(priceDataset)
}

@Composable
fun SectionHeader(
    title: String,
    onInfoIconClick: () -> Unit,
    onChevronClick: (() -> Unit)? = null,
    showChevron:Boolean = true
) {
    // The 56dp minimum height keeps the row's height steady whether or not the chevron is shown.
    Row(
        modifier = Modifier.fillMaxWidth()
            .heightIn(min = 56.dp)
            .background(StockTheme.colors.backgroundLevel1)
            .padding(start = 20.dp, top = 4.dp, end = 8.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Text(
            text = title,
            color = StockTheme.colors.textPrimary,
            fontSize = 20.sp,
            style = StockTheme.typography.bold
        )

        // clickable comes before padding here, so the whole 48dp box responds to taps while the
        // icon is drawn inside 14dp padding.
        Icon(
            painter = painterResource(id = R.drawable.ic_information),
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .clickable { onInfoIconClick() }
                .padding(14.dp),
            tint = StockTheme.colors.iconPrimary
        )

        // The weighted spacer takes the leftover width, which pushes the chevron to the end of the
        // row.
        Spacer(modifier = Modifier.weight(1f))

        // When showChevron is false, no icon is added and the row ends with the spacer.
        if (showChevron)
        // Here padding comes before clickable, so only the 24dp area inside the padding responds
        // to taps. A null onChevronClick makes a tap do nothing.
        Icon(
            painter = painterResource(id = R.drawable.ic_chevron_right),
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .padding(12.dp)
                .clickable { onChevronClick?.invoke() },
            tint = StockTheme.colors.iconSecondary
        )

    }
}
