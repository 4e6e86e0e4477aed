/*
 * Shows the home screen's quote chart in a full-width column, fed by the home view model's quote
 * chart data and redrawn each time that data changes. A chart tap opens the quote page for the
 * fragment's ysSymbol, and a selected point is passed back to the view model through
 * onChartQuoteSelect. When the NewStreamingQuote feature is opted in, the TWSE index chart is
 * registered with the quote service on resume and unregistered on pause or disposal, so each
 * registration has a matching unregistration.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.twstock.compose.ui.StockQuoteChart
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.util.Feature

internal class HomeFragmentQuoteChartContent(
    private val fragment: HomeFragment,
) {

    @Composable
    fun Content() {
        // Collection runs only while the lifecycle is at least STARTED, and reading value below
        // recomposes the chart on each new emission.
        val quoteChartData = fragment.homeViewModel.quoteChartData.collectAsStateWithLifecycle()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            StockQuoteChart(
                data = quoteChartData.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .padding(
                        start = 20.dp,
                        top = 8.dp,
                        end = 20.dp,
                        bottom = 8.dp
                    ),
                onChartClick = {
                    fragment.showQsp(fragment.ysSymbol)
                },
                onQuoteSelected = {
                    fragment.homeViewModel.onChartQuoteSelect(it)
                },
            )
        }
        if (Feature.NewStreamingQuote.isOptIn()) {
            // Streams the TWSE index chart only while the screen is resumed.
            LifecycleResumeEffect(Unit) {
                // The service is read once into a local so the pause or dispose callback
                // unregisters from the same instance it registered with.
                val service = QuoteManager.service
                // The Unit key keeps recomposition from restarting this effect, so it re-runs only
                // on each resume after a pause.
                service.registerChart(QuoteManager.YSSYMBOL_TWSE_INDEX)
                onPauseOrDispose {
                    service.unregisterChart(QuoteManager.YSSYMBOL_TWSE_INDEX)
                }
            }
        }
    }
}
