/*
 * Renders a full-screen quote chart for one symbol inside a scaffold with a back button, a header
 * row, a range segment control and a zoomable chart. The caller supplies the chart data and is
 * told which range is tapped, so it can send new data. The chart reports the span it is showing
 * through onTimeRangeChange, which writes two remembered strings that the header reads. As a
 * result, the header's date span follows both range changes and zooming.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockQuoteChart
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.buildSymbolNameTopBarAnnotatedString
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromLongSecond

@Composable
@Suppress("detekt:LongMethod")
fun IntlTendencyScreen(symbolId: String, symbolName: String, chartRangeItems: List<StockSegmentItem>, quoteChartData: QuoteChartData, onSelectedIndexChange: (Int) -> Unit, onClose: () -> Unit) {
    // Both strings stay empty until the chart first calls onTimeRangeChange, so the header briefly
    // shows only the dash with spaces around it.
    var startTimeText by remember { mutableStateOf("") }
    var endTimeText by remember { mutableStateOf("") }
    StockScaffold(
        topBarTitle = buildSymbolNameTopBarAnnotatedString(
            symbolId = symbolId,
            symbolName = symbolName
        ),
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onClose,
    ) {
        // Selection starts at index 0 whatever range quoteChartData was built for, so the first
        // item in chartRangeItems is highlighted on entry.
        val selectedIndex = remember { mutableIntStateOf(0) }
        Column(
            modifier = Modifier
                .padding(it)
                .fillMaxWidth()
                .background(color = StockTheme.colors.backgroundLevel1)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 12.dp)
                    .fillMaxWidth()
                    .background(color = StockTheme.colors.backgroundLevel1),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Shows the visible span from the chart callback below, not the range picked in
                // the segment control.
                Text(
                    text = "$startTimeText - $endTimeText",
                    color = StockTheme.colors.textPrimary,
                    style = StockTheme.typography.normal,
                )
                // A null regularMarketTime skips formatting and hands null to orDataEmptyCompose.
                // Otherwise the time is formatted as month/day plus hours, minutes and seconds,
                // with no year.
                Text(
                    text = StringUtils.orDataEmptyCompose(
                        quoteChartData.regularMarketTime?.let { time ->
                            time.getFormattedTimeFromLongSecond("MM/dd HH:mm:ss")
                        }
                    ),
                    color = StockTheme.colors.textSecondary,
                    style = StockTheme.typography.normal,
                )
            }
            StockSegmentControl(
                items = chartRangeItems,
                selectedIndex = selectedIndex.intValue,
                onSelectedIndexChange = remember(onSelectedIndexChange) {
                    {
                        selectedIndex.intValue = it
                        onSelectedIndexChange(it)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp))
            // Click and quote-selection events are ignored, so only zooming or new data changes
            // this screen through the chart. Both ends are formatted to whole days, so zooming
            // inside a single day shows the same date on both sides of the dash.
            StockQuoteChart(
                data = quoteChartData,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 20.dp, top = 12.dp, end = 20.dp),
                zoomEnabled = true,
                onChartClick = { /* no-op */ },
                onQuoteSelected = { /* no-op */ },
                onTimeRangeChange = { startTime, endTime ->
                    startTimeText = startTime.getFormattedTimeFromLongSecond("yyyy/MM/dd")
                    endTimeText = endTime.getFormattedTimeFromLongSecond("yyyy/MM/dd")
                },
            )
        }
    }
}
