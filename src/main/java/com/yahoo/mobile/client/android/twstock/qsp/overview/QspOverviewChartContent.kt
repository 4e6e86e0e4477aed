/*
 * Draws the overview quote chart and ties chart observation to the fragment's visibility and
 * lifecycle. invoke collects the chart data and hidden flag from the fragment and draws the chart
 * in a full-width column. A resume effect starts or stops the view model's chart observation. Long
 * press and focus changes on the chart go to the parent fragment: long press opens the TA screen,
 * and a focus change sends the selected quote with the last close price and a date format.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.ui.StockQuoteChart
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspInterface

class QspOverviewChartContent(
    private val fragment: QspOverviewFragment
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so
        // this recomposes only when the screen can show new data.
        val quoteChartData by fragment.viewModel.quoteChartData.collectAsStateWithLifecycle()
        val isHidden by fragment.isHiddenStateFlow.collectAsStateWithLifecycle()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            quoteChartData?.let { QuoteChartContent(it) }
        }

        // The key is isHidden, so the effect restarts when visibility flips: the old cleanup stops
        // observing, then the new body starts again or stays stopped. A pause also stops
        // observing, and a resume runs the body again.
        LifecycleResumeEffect(isHidden) {
            if (isHidden) {
                fragment.viewModel.stopObservingChart()
            } else {
                fragment.viewModel.startObservingChart()
            }
            onPauseOrDispose {
                fragment.viewModel.stopObservingChart()
            }
        }
    }

    @Composable
    private fun QuoteChartContent(data: QuoteChartData) {
        // The lambda is remembered per fragment, so StockQuoteChart gets the same instance on
        // every recomposition. If the parent is not a QspFragment, the safe cast makes a long
        // press do nothing.
        val onLongClick: () -> Unit = remember(fragment) {
            {
                (fragment.parentFragment as? QspFragment)?.showTaActivity()
            }
        }

        // data is a key because the lambda captures data.lastClosePrice, and a stale lambda would
        // report an old close price. Fusa and TwOption symbols get a time-only format; every other
        // service type also gets month and day.
        val onFocusStateChange: (QuoteChartData.ChartQuote?) -> Unit = remember(fragment, data) {
            { chartQuote: QuoteChartData.ChartQuote? ->
                (fragment.parentFragment as? QspInterface)?.onChartQuoteSelect(
                    chartQuote = chartQuote,
                    chartPreviousClose = data.lastClosePrice,
                    timeFormatPattern =
                    if (fragment.ysSymbol.serviceType != ServiceType.Fusa && fragment.ysSymbol.serviceType != ServiceType.TwOption) {
                        "MM/dd HH:mm:ss"
                    } else {
                        "HH:mm:ss"
                    }
                )
            }
        }

        StockQuoteChart(
            data = data,
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .padding(horizontal = 20.dp),
            onChartClick = onLongClick,
            onQuoteSelected = onFocusStateChange
        )
    }
}
