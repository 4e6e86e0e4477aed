/*
 * Draws the home tendency section: a full-width quote chart of fixed height, with a small hint
 * line under it. Both callbacks are passed straight to StockQuoteChart, so the caller handles
 * chart taps and quote selection. This composable holds no state of its own and redraws from
 * whatever QuoteChartData it is given.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockQuoteChart
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData

@Composable
fun HomeTendencyChart(
    quoteChartData: QuoteChartData,
    onChartClick: () -> Unit,
    onQuoteSelect: (QuoteChartData.ChartQuote?) -> Unit,
) {
    // wrapContentHeight lets the column take the chart's 180dp plus the hint's height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding comes after the fixed height, so it sits inside the 180dp: the chart content is
        // 164dp tall and 40dp narrower than the column.
        StockQuoteChart(
            data = quoteChartData,
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 8.dp),
            onChartClick = onChartClick,
            onQuoteSelected = onQuoteSelect,
        )
        // The hint uses the same 20dp side inset as the chart, so their left edges line up.
        Text(
            text = stringResource(id = R.string.home_tendency_hint),
            modifier = Modifier
                .padding(horizontal = 20.dp),
            fontSize = 12.toDpTextUnit(),
            color = StockTheme.colors.textTertiary,
        )
    }
}
