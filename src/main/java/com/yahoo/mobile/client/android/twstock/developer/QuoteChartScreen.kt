/*
 * Builds a developer screen that shows the same symbol's minute quotes in four forms: a raw text
 * list, a sparkline, the Compose quote chart and a fragment-based chart embedded through
 * AndroidView. The hilt-backed entry point collects the view model's UI model and segment index
 * and hands them, with callbacks back into the view model, to the stateless QuoteChartScreen. A
 * symbol typed into the field is sent only when the button is pressed, which causes the view model
 * to publish a new UI model. LegacyChart then swaps its fragment so the older chart follows the
 * same symbol and segment.
 */
package com.yahoo.mobile.client.android.twstock.developer

import android.widget.FrameLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valsatec.android.podcast.ui.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockQuoteChart
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTextField
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBar
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.model.QuoteChart
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.Chart
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromLongSecond
import com.yahoo.mobile.client.android.twstock.view.chart.Sparkline

/**
 * Debug settings screen for the stock quote chart.
 */
@Composable
fun DebugSettingsQuoteChartScreen(
    model: DebugSettingsPriceVolumeChartViewModel = hiltViewModel(),
    onBackPress: () -> Unit
) {
    StockTheme(darkTheme = true) {
        // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so
        // the screen keeps the last value it received until collection resumes.
        val modelData by model.uiModel.collectAsStateWithLifecycle()
        // The segment index lives in the view model rather than in local state, so it is shared by
        // the segment control and by LegacyChart, which passes it to the fragment.
        val selectedSegmentControlIndex by model.selectedSegmentControlIndex.collectAsStateWithLifecycle()

        // The lambdas forward user actions to the view model; QuoteChartScreen itself keeps no
        // data state other than the text being typed.
        QuoteChartScreen(
            model = modelData,
            selectedSegmentControlIndex = selectedSegmentControlIndex,
            onBackPress = onBackPress,
            onSymbolChange = { symbol -> model.changeSymbol(symbol) },
            onSegmentControlSelect = { model.onSegmentControlSelect(it) }
        )
    }
}

@Composable
private fun LegacyChart(
    symbol: YSSymbol,
    selectedSegmentControlIndex: Int,
    manager: FragmentManager,
    modifier: Modifier = Modifier
) {
    // A fixed tag means the FragmentManager tracks at most one chart fragment from this
    // composable, and it is how the previous one is found again.
    val tag = "ChartFragmentTag"
    // factory builds the container once per AndroidView instance, while update runs after that and
    // can run again on recomposition, so each update run replaces the fragment.
    AndroidView(
        factory = { context ->
            FrameLayout(context).apply {
                // A generated view id is required because the fragment transaction below targets
                // its container by id, not by view reference.
                id = ViewCompat.generateViewId()
            }
        },
        update = { frameLayout ->
            // Remove the old fragment.
            val oldFragment = manager.findFragmentByTag(tag)
            if (oldFragment is DemoQuoteChartFragment) {
                // commitNow removes the old fragment synchronously, so it is gone before the new
                // fragment is added under the same tag with the asynchronous commit below. The old
                // fragment is removed only when it is a DemoQuoteChartFragment.
                manager.beginTransaction().remove(oldFragment).commitNow()
            }

            manager.beginTransaction()
                .add(
                    frameLayout.id,
                    DemoQuoteChartFragment.newInstance(
                        ysSymbol = symbol,
                        selectedSegmentControlIndex = selectedSegmentControlIndex
                    ),
                    tag
                ).commit()
        },
        modifier = modifier
    )
}

/**
 * Design-time preview with fixed sample data and no-op callbacks, so no view model or network is
 * involved.
 */
@Composable
@Preview(widthDp = 360)
private fun Preview() {
    // One trading period and one quote are enough to give the chart and the list a single row to
    // draw.
    val modelData = QuoteChartData(
        symbol = YSSymbol.createFromSystex("2330", ServiceType.Twse),
        lastClosePrice = 539.0,
        tradingPeriod = listOf(
            Chart.Meta.TradingPeriod(
                start = 900_00,
                end = 1330_00
            )
        ),
        quoteList = listOf(
            QuoteChartData.ChartQuote(
                901_00,
                536.0,
                538.0,
                536.0,
                538.0,
                1606L
            )
        )
    )
    StockTheme(darkTheme = true) {
        // The UI model's symbol is the TWSE index constant while minData carries its own 2330
        // symbol, so the header text and the chart data come from different fields.
        QuoteChartScreen(
            model = QuoteChartUiModel(
                ysSymbol = QuoteManager.YSSYMBOL_TWSE_INDEX,
                minData = modelData
            ),
            selectedSegmentControlIndex = 0,
            onBackPress = {},
            onSymbolChange = {},
            onSegmentControlSelect = {}
        )
    }
}

@Composable
private fun QuoteChartScreen(
    model: QuoteChartUiModel,
    selectedSegmentControlIndex: Int,
    onBackPress: () -> Unit,
    onSymbolChange: (String) -> Unit,
    onSegmentControlSelect: (Int) -> Unit
) {
    // Precondition: the screen must be hosted in a FragmentActivity, otherwise this cast throws a
    // ClassCastException. LegacyChart needs its supportFragmentManager.
    val activity = LocalContext.current as FragmentActivity
    val supportFragmentManager = activity.supportFragmentManager
    val scaffoldState = rememberScaffoldState()

    Scaffold(
        topBar = {
            StockTopAppBar(
                title = "Quote Chart",
                navigationIcon = StockTopAppBarNavigationIcon.Back,
                onNavigationIconClick = { onBackPress() }
            )
        },
        scaffoldState = scaffoldState,
        backgroundColor = StockTheme.colors.backgroundLevel1
    ) { padding ->
        val keyboardController = LocalSoftwareKeyboardController.current

        // Children are stacked top to bottom in a non-scrolling Column, so the fixed heights below
        // decide how much of each chart is visible.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // IntrinsicSize.Max lets the text field's fillMaxHeight match the tallest child in the
            // row, with 56dp as the lower bound.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .heightIn(min = 56.dp)
                    .height(IntrinsicSize.Max),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // remember has no key, so the text starts from the first model's symbol and is not
                // reset when a later model arrives. What the user typed stays in the field after a
                // change.
                var symbol by remember { mutableStateOf("${model.ysSymbol.originalId}") }

                // The Go action only hides the keyboard, so typing and pressing Go does not change
                // the symbol; only the button submits.
                StockTextField(
                    value = symbol,
                    onValueChange = { symbol = it },
                    textAlign = TextAlign.Start,
                    fontSize = 18.sp,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Go
                    ),
                    keyboardActions = KeyboardActions(
                        onGo = {
                            keyboardController?.hide()
                        }
                    ),
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                    placeholder = "輸入股號 (Ex. 2330)"
                )
                Spacer(Modifier.width(12.dp))
                // Pressing the button sends the raw text, without trimming or validation, and
                // hides the keyboard.
                StockButton(
                    text = "確定",
                    onClick = {
                        onSymbolChange(symbol)
                        keyboardController?.hide()
                    }
                )
            }

            // The range selector appears only for symbols whose isIntl is true. For other symbols
            // the stored index is still passed to LegacyChart.
            if (model.ysSymbol.isIntl) {
                // The seven items map to indices 0 through 6, and the chosen index goes back
                // through onSegmentControlSelect rather than being kept here.
                StockSegmentControl(
                    listOf(
                        StockSegmentItem("1d"),
                        StockSegmentItem("5d"),
                        StockSegmentItem("3m"),
                        StockSegmentItem("6m"),
                        StockSegmentItem("1y"),
                        StockSegmentItem("5y"),
                        StockSegmentItem("max")
                    ),
                    selectedIndex = selectedSegmentControlIndex,
                    onSelectedIndexChange = { index -> onSegmentControlSelect(index) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                )
            }

            Spacer(modifier = Modifier.height(4.dp))

            // A fixed 280dp height keeps this list from taking all the space in the Column. Long
            // quote lists scroll inside this area.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(280.dp)
                    .padding(horizontal = 16.dp)
            ) {
                // Header row repeating the symbol from the UI model, shown even when there is no
                // quote data.
                item {
                    Text(
                        text = "${model.ysSymbol.originalId}",
                        color = StockTheme.colors.textSecondary,
                        fontSize = 16.sp
                    )
                }
                // Reverse the order; columns: time, open, close, volume
                val chartDataList = model.minData?.quoteList?.reversed() ?: emptyList()
                // When minData or its quoteList is null the list is empty, so only the header row
                // appears. Otherwise the last entry of quoteList is shown first.
                items(count = chartDataList.size) { index ->
                    val chartData = chartDataList[index]
                    val time = getFormattedTimeFromLongSecond(chartData.time, "HH:mm")
                    // A null open or close stays null and is printed as the text "null" by the
                    // string template below.
                    val open = chartData.open?.let { StringUtils.roundTwoDecimal(it) }
                    val close = chartData.close?.let { StringUtils.roundTwoDecimal(it) }
                    // Tabs separate the fields on a single Text line; volume is printed as is,
                    // without rounding.
                    Text(
                        text = "$time \t $open \t $close \t ${chartData.volume}",
                        color = StockTheme.colors.textSecondary,
                        fontSize = 14.sp
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))

            // The sparkline is drawn only when the UI model has a sparklineModel. Its 16dp padding
            // sits inside the 100 by 40dp size.
            model.sparklineModel?.let {
                Sparkline(
                    sparklineModel = it,
                    modifier = Modifier
                        .width(100.dp)
                        .height(40.dp)
                        .padding(16.dp)
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            // The Compose chart appears only once minData is non-null, while LegacyChart below is
            // always composed, so both charts can be compared on screen.
            model.minData?.let {
                StockQuoteChart(
                    data = it,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp)
                        .padding(16.dp)
                )
            }

            // LegacyChart gets the current symbol and segment index and rebuilds its fragment from
            // them on each update run.
            LegacyChart(
                symbol = model.ysSymbol,
                selectedSegmentControlIndex = selectedSegmentControlIndex,
                manager = supportFragmentManager,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
            )

            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}
