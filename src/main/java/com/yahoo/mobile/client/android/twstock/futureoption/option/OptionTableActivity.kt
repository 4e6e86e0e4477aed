/*
 * Hosts the option table screen and the cells drawn inside it. The activity reads a required title
 * from its intent and shows OptionTableScreen in StockTheme. It passes two callbacks: close
 * finishes the activity, and a symbol tap logs a QuoteTap event and then opens the quote page.
 * OptionTableScreen collects the view model's uiState and currentPrice. Depending on that state it
 * shows an error view, a loader, or a tab row over a HorizontalPager of OptionTablePage. The view
 * model is refreshed once on entering composition, and it observes only between resume and pause.
 * TableCellContent turns a column's title resource into text, colors and an arrow icon, then hands
 * them to a private overload that paints a rounded background behind the measured text.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.runtime.remember

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap

import dagger.hilt.android.AndroidEntryPoint
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPagerTabRow
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.TabConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.TabStyle
import com.yahoo.mobile.client.android.twstock.compose.util.getPriceBoundingBox
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit
import com.yahoo.mobile.client.android.twstock.util.orDataEmptyCompose
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State as ViewState

@AndroidEntryPoint
class OptionTableActivity : Hilt_OptionTableActivity() {

    /**
     * Lazy, so the extra is first read when composition calls for the title, after the intent is
     * set. A missing extra, or one that is not a String, throws IllegalArgumentException whose
     * message is just the key name.
     */
    private val title: String by lazy {
        intent?.extras?.get(ARG_TITLE) as? String
            ?: throw IllegalArgumentException(ARG_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            StockTheme(true) {
                OptionTableScreen(
                    title = title,
                    onCloseClick = remember(this) { { finish() } },
                    onSymbolClick = remember(this) {
                        { symbol: YSSymbol ->
                            Tracker.logEvent(
                                QuoteTap.create(
                                    section = QuoteTap.Section.OptionsFutures,
                                    symbol = symbol,
                                    pageTitle = title,
                                )
                            )

                            // The tap is logged before navigation, with the screen title as
                            // pageTitle, so every tracked tap carries the same title the top bar
                            // shows.
                            startActivity(QspFactory.createIntent(symbol))
                        }
                    },
                )
            }
        }
    }

    companion object {
        val TAG: String = OptionTableActivity::class.java.simpleName
        private const val ARG_TITLE = "ARG_TITLE"
        const val ARG_SECTOR_ID = "ARG_SECTOR_ID"

        /**
         * Builds the launch intent from the application context rather than a caller's context. It
         * stores both extras under the keys above; only ARG_TITLE is read in this class.
         */
        fun createIntent(title: String, sectorId: String): Intent {
            return Intent(ContextRegistry.getApplicationContext(), OptionTableActivity::class.java).apply {
                putExtra(ARG_TITLE, title)
                putExtra(ARG_SECTOR_ID, sectorId)
            }
        }
    }
}

@Composable
fun OptionTableScreen(
    title: String,
    onCloseClick: () -> Unit,
    onSymbolClick: (YSSymbol) -> Unit,
) {
    // Resolved through Hilt and scoped to the nearest ViewModelStoreOwner, here the activity. The
    // refresh, observe and retry calls below therefore all act on one instance.
    val viewModel = hiltViewModel<OptionTableViewModel>()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val currentPrice by viewModel.currentPrice.collectAsStateWithLifecycle()

    StockScaffold(
        topBarTitle = title,
        navigationIcon = StockTopAppBarNavigationIcon.Close,
        onNavigationIconClick = onCloseClick,
    ) { contentPadding ->
        when (val currentUiState = uiState) {
            is ViewState.Error -> {
                // A failure state with no error object draws nothing inside the scaffold and
                // returns from its content lambda.
                val error = currentUiState.errorOrNull() ?: return@StockScaffold
                StockEmptyView(
                    error = error,
                    modifier = Modifier.fillMaxSize(),
                    onActionClick = { viewModel.refresh() }.takeIf { error == Error.Default },
                )
            }
            ViewState.Loading -> {
                StockLoader(
                    modifier = Modifier.fillMaxSize(),
                )
            }
            is ViewState.Success -> {
                // Likewise, success without a model leaves the content area empty.
                val uiModel = currentUiState.getOrNull() ?: return@StockScaffold
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(contentPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The page count is a lambda over uiModel.tabs, so it follows the current
                    // model. The same pagerState is handed to both the tab row and the pager,
                    // which keeps the selected tab and the visible page tied together.
                    val pagerState = rememberPagerState { uiModel.tabs.size }
                    val pagerCoroutineScope = rememberCoroutineScope()
                    StockPagerTabRow(
                        pagerState = pagerState,
                        coroutineScope = pagerCoroutineScope,
                        tabConfigs = uiModel.tabs.map { TabConfig(title = it.title) },
                        tabStyle = TabStyle.Flexible,
                    )
                    HorizontalPager(
                        state = pagerState,
                    ) { pageIndex ->
                        OptionTablePage(
                            pageIndex = pageIndex,
                            uiModel = uiModel,
                            viewModel = viewModel,
                            pagerState = pagerState,
                            currentPrice = currentPrice,
                            onSymbolClick = onSymbolClick,
                        )
                    }
                }
            }
        }
    }

    // Keyed on Unit, so refresh runs once each time this composable enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.refresh()
    }

    // startObserving runs on every resume and is paired with stopObserving on pause or when the
    // screen leaves composition. Live updates therefore stop while the screen is in the
    // background.
    LifecycleResumeEffect(Unit) {
        viewModel.startObserving()
        onPauseOrDispose {
            viewModel.stopObserving()
        }
    }
}

/**
 * The call label is pinned to the start edge and the put label to the end edge of one full-width
 * padded box, matching the two sides of the table below.
 */
@Composable
fun CallPutHeader() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = stringResource(id = R.string.option_call),
            modifier = Modifier.align(Alignment.CenterStart),
            color = StockTheme.colors.textPrimary,
            fontSize = 18.sp,
        )
        Text(
            text = stringResource(id = R.string.option_put),
            modifier = Modifier.align(Alignment.CenterEnd),
            color = StockTheme.colors.textPrimary,
            fontSize = 18.sp,
        )
    }
}

/**
 * Each column pair's first value is a title string resource used to pick the cell's content; the
 * second value is not read here. An index past the end of the column list gives a null title and
 * falls to the else case: no text, primary color and a transparent background. In the change
 * column, the text combines priceFluctuation with lastPrice, and the color still comes from
 * lastPrice, not from the change.
 */
@Composable
fun TableCellContent(quote: OptionTableUiModel.Quote, columns: List<Pair<Int, Int>>, index: Int) {
    @StringRes val titleRes = columns.getOrNull(index)?.first
    val (text, textColor, bgColor) = when (titleRes) {
        R.string.option_table_column_price -> Triple(
            quote.formatPrice(quote.lastPrice),
            quote.getPriceColor(quote.lastPrice),
            quote.getPriceBackgroundColor(quote.lastPrice),
        )
        R.string.option_table_column_change -> Triple(
            quote.formatFluctuation(quote.priceFluctuation, quote.lastPrice),
            quote.getPriceColor(quote.lastPrice),
            Color.Transparent,
        )
        R.string.option_table_column_buy -> Triple(
            quote.formatPrice(quote.bid),
            quote.getPriceColor(quote.bid),
            quote.getPriceBackgroundColor(quote.bid),
        )
        R.string.option_table_column_sell -> Triple(
            quote.formatPrice(quote.ask),
            quote.getPriceColor(quote.ask),
            quote.getPriceBackgroundColor(quote.ask),
        )
        R.string.option_table_column_open_interest -> Triple(
            quote.openInterest?.toString(),
            StockTheme.colors.textPrimary,
            Color.Transparent,
        )
        R.string.option_table_column_volume -> Triple(
            quote.volume?.toString(),
            StockTheme.colors.textPrimary,
            Color.Transparent,
        )
        else -> Triple(null, StockTheme.colors.textPrimary, Color.Transparent)
    }
    // Only the change column passes priceFluctuation to the icon builder; every other column
    // passes null as the change.
    val fluctuation = quote.getFluctuationArrowIcon(
        change = quote.priceFluctuation.takeIf { titleRes == R.string.option_table_column_change },
    )

    // A null text, such as a missing volume or an unmatched column, is turned into a String by
    // orDataEmptyCompose before display.
    TableCellContent(
        text = text.orDataEmptyCompose(),
        textColor = textColor,
        backgroundColor = bgColor,
        icon = fluctuation,
    )
}

@Composable
private fun TableCellContent(
    text: String,
    textColor: Color,
    backgroundColor: Color,
    icon: @Composable () -> Unit,
) {
    // Holds the text bounds measured in the last layout pass. The drawBehind block reads this
    // state, so the background is redrawn once the text has been laid out.
    var textBoxBound by remember { mutableStateOf(Rect.Zero) }
    val density = LocalDensity.current

    // With Arrangement.End, the optional arrow and the text are packed against the right edge, and
    // the arrow sits left of the number.
    Row(
        modifier = Modifier
            .fillMaxSize(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon.invoke()
        StockAutosizingText(
            text = text,
            modifier = Modifier.drawBehind {
                // This inflate adds another 2dp on all four sides to the already widened bounds.
                // The background is therefore 4dp wider on each side and 2dp taller on each side
                // than the text. Example at density 2 (2dp is 4px): text spanning 10 to 50px is
                // stored as 6 to 54 and drawn from 2 to 58px.
                val inflatedBox = textBoxBound.inflate(2.dp.toPx())
                drawRoundRect(
                    color = backgroundColor,
                    topLeft = inflatedBox.topLeft,
                    size = inflatedBox.size,
                    cornerRadius = CornerRadius(2.dp.toPx()),
                    style = Fill,
                )
            },
            color = textColor,
            fontSize = 18,
            fontSizeUnit = TextSizeUnit.Dp,
            textAlign = TextAlign.End,
            maxLines = 1,
            onTextLayout = {
                // Background box follows the laid-out text bounds, widened by 2dp on each side
                val box = it.getPriceBoundingBox(0, text.length).first()
                textBoxBound = Rect(
                    top = box.top,
                    bottom = box.bottom,
                    left = box.left - with(density) { 2.dp.toPx() },
                    right = box.right + with(density) { 2.dp.toPx() },
                )
            },
        )
    }
}
