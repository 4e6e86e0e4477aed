/*
 * Hosts the time-and-sales ticks tab for one symbol. The fragment reads the symbol from its
 * arguments, builds a Hilt view model for it through an assisted factory, and renders the view
 * model's ticks state with Compose. Observation starts on each resume and stops on pause or
 * disposal, and the state is collected only while the lifecycle is at least started. The state
 * selects a loader, an empty view whose action starts observing again, or a scrollable table whose
 * row titles are tick times and whose cells show bid, ask and trade prices plus single volume.
 * Limit-up and limit-down prices get a filled rounded background sized from the laid-out text.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ticks

import androidx.compose.ui.res.dimensionResource
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.fragment.compose.content
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.view.Error
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTable
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableColumnTitleText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableRowTitleText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableUiSpec
import com.yahoo.mobile.client.android.twstock.compose.util.getPriceBoundingBox
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.State
import kotlin.math.abs

class QspTicksFragment : QspTabFragment() {
    private val ysSymbol: YSSymbol by lazy {
        // Resolved lazily on first use, so a fragment built without newInstance fails only when
        // the symbol is first read, with the argument key as the exception message. A missing
        // value or a value of the wrong type both throw.
        this.arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(
            ARG_YSSYMBOL
        )
    }

    override val hasBottomAd: Boolean
        get() = true

    override fun logScreen() {
        Tracker.logScreenView(QuoteScreenView.create(
            QuoteScreenView.PSubSec.History,
            QuoteScreenView.PD.Modern,
            ysSymbol.trackingId,
            ysSymbol.yi13nCategory,
            QuoteScreenView.PgName.TimeSales
        ), true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = content {
        // The assisted factory receives the symbol, so the view model is bound to this fragment's
        // symbol instead of reading it from saved state.
        val viewModel: QspTicksViewModel =
            hiltViewModel<QspTicksViewModel, QspTicksViewModel.Factory>(
                creationCallback = { factory -> factory.create(ysSymbol) }
            )
        // Collection pauses while the lifecycle is below started, so the composable sees no
        // updates while it is in the background.
        val ticksState by viewModel.ticksState.collectAsStateWithLifecycle()
        StockTheme(true) {
            TicksContent(
                viewModel,
                ticksState
            )
        }

        // Observe ticks only while the screen is resumed.
        LifecycleResumeEffect(Unit) {
            viewModel.startObserving()
            // Each start is paired with a stop, so leaving the composition also stops observing,
            // not only pausing.
            onPauseOrDispose {
                viewModel.stopObserving()
            }
        }
    }

    /** The ticks screen, kept above the tab's bottom ad; refreshing registers the symbol again. */
    @Composable
    private fun TicksContent(viewModel: QspTicksViewModel, ticksState: State<List<TickListItem>>) {
        TicksScreen(ticksState, dimensionResource(scrollRangeCompensateRes), onRefresh = viewModel::startObserving)
    }

    companion object {
        val TAG: String = QspTicksFragment::class.java.simpleName

        private const val ARG_YSSYMBOL = "YSSYMBOL"

        /**
         * Stores the symbol as a parcelable under the same key that ysSymbol reads, which keeps
         * the two in step.
         */
        fun newInstance(ysSymbol: YSSymbol): QspTicksFragment {
            val args = Bundle()
            args.putParcelable(ARG_YSSYMBOL, ysSymbol)
            val fragment = QspTicksFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * An Error presented as an empty view with a list image and the no-data text; TicksScreen
     * passes whatever Error the state carries to StockEmptyView.
     */
    object EmptyTicks : Error(
        Error.PresentType.EmptyView(
            R.drawable.img_empty_list,
            string(R.string.ticks_empty_data)
        )
    )
}

/**
 * Renders one of three states inside a scaffold. The bottom padding adds the scroll-range
 * compensation on top of the scaffold's inner padding, so the last rows are not hidden beneath it.
 */
@Composable
private fun TicksScreen(
    uiState: State<List<TickListItem>>,
    scrollRangeCompensate: Dp,
    onRefresh: () -> Unit
) {
    StockScaffold { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(bottom = scrollRangeCompensate),
            contentAlignment = Alignment.TopStart
        ) {
            when (uiState) {
                is State.Loading -> {
                    StockLoader(Modifier.fillMaxSize())
                }
                is State.Error -> {
                    // An Error state that carries no error returns from the scaffold content,
                    // which leaves the box empty instead of showing a blank empty view.
                    val emptyViewState = uiState.errorOrNull() ?: return@StockScaffold
                    StockEmptyView(
                        error = emptyViewState,
                        modifier = Modifier.fillMaxSize(),
                        onActionClick = onRefresh
                    )
                }
                is State.Success -> {
                    // Each title is paired with its column width in dp. The 72 and 48 values must
                    // match the fixed widths used by PriceText and by the volume text below, or
                    // the text would be clipped or misaligned inside its cell.
                    val columnTitles = listOf(
                        stringResource(id = R.string.ticks_bid_price) to 72,
                        stringResource(id = R.string.ticks_ask_price) to 72,
                        stringResource(id = R.string.ticks_price) to 72,
                        stringResource(id = R.string.ticks_single_volume) to 48
                    )
                    // The row count comes from the data list. The interop connection lets the
                    // table's scrolling take part in the hosting View hierarchy's nested
                    // scrolling.
                    StockScrollableTable(
                        uiSpec = StockScrollableTableUiSpec(
                            columnSize = columnTitles.size,
                            rowSize = uiState.data.size,
                            cornerWidthInDp = 88,
                            columnWidthInDpList = columnTitles.map { it.second },
                            headerRowHeightInDp = 40,
                            dataRowHeightInDp = 40
                        ),
                        modifier = Modifier.nestedScroll(rememberNestedScrollInteropConnection()),
                        cornerContent = {},
                        columnTitleContent = { columnTitleIndex ->
                            StockScrollableTableColumnTitleText(
                                text = columnTitles[columnTitleIndex].first
                            )
                        },
                        rowTitleContent = { rowIndex ->
                            uiState.data.getOrNull(rowIndex)?.time?.let { rowTitle ->
                                StockScrollableTableRowTitleText(rowTitle)
                            }
                        },
                        cellContent = { rowIndex, columnTitleIndex ->
                            val data = uiState.data.getOrNull(rowIndex) ?: return@StockScrollableTable
                            when (columnTitles[columnTitleIndex].first) {
                                // Cells are matched by their localized title rather than by index,
                                // so reordering columnTitles keeps each cell under its header. A
                                // column whose title matches no branch renders nothing.
                                stringResource(id = R.string.ticks_bid_price) -> {
                                    PriceText(data.bidPrice, data.bidPriceChange, data.formatter)
                                }
                                stringResource(id = R.string.ticks_ask_price) -> {
                                    PriceText(data.askPrice, data.askPriceChange, data.formatter)
                                }
                                stringResource(id = R.string.ticks_price) -> {
                                    PriceText(data.price, data.priceChange, data.formatter)
                                }
                                stringResource(id = R.string.ticks_single_volume) -> {
                                    // The single volume gets thousand separators and then goes
                                    // through orDataEmptyCompose, the same step that PriceText
                                    // uses for its text.
                                    val volumeText = data.singleVolume.let {
                                        StringUtils.addThousandSeparators(it)
                                    }.let {
                                        StringUtils.orDataEmptyCompose(it)
                                    }
                                    // The color follows the trade side: Buy uses the up color,
                                    // Sell the down color, Unknown the neutral color, and any
                                    // other value falls back to primary text.
                                    val volumeColor = when (data.bidAskType) {
                                        Quote.SellBuyStyle.Buy -> StockTheme.colors.priceUp
                                        Quote.SellBuyStyle.Sell -> StockTheme.colors.priceDown
                                        Quote.SellBuyStyle.Unknown -> StockTheme.colors.priceNeutral
                                        else -> StockTheme.colors.textPrimary
                                    }
                                    StockAutosizingText(
                                        text = volumeText,
                                        modifier = Modifier
                                            .width(48.dp)
                                            .align(Alignment.CenterEnd),
                                        color = volumeColor,
                                        fontSize = 18.toDpTextUnit(),
                                        textAlign = TextAlign.End,
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Draws one right-aligned price cell 72dp wide. It formats the price, colors it by its change, and
 * for limit moves paints a rounded rectangle behind the glyphs only. The glyph bounds are captured
 * on text layout into state that drawBehind then reads.
 */
@Composable private fun BoxScope.PriceText(
    price: Double?,
    change: Quote.Change? = null,
    formatter: ((Double) -> String)?
) {
    // The formatter's output is the pattern passed to roundByPattern. It is null when either the
    // price or the formatter is missing.
    val decPoint = price?.let { formatter?.invoke(it) }
    val originalX = when {
        price == null -> null
        // sentinel price value, shown as the market price label
        abs(price) == 9.99999999E8 -> stringResource(R.string.qsp_stats_market_price)
        else -> StringUtils.roundByPattern(price, decPoint)
    }
    val text = StringUtils.orDataEmptyCompose(originalX)
    // When the change is null, the Even color is used, so a cell without change data is still
    // drawn in a defined color.
    val priceColor = change?.priceColor?.let { colorResource(id = it) } ?: Quote.Change.Even.priceColor.let { colorResource(id = it) }
    // Only limit moves get a visible fill. Every other change, or none, draws the rectangle
    // transparent.
    val backgroundColor = when (change) {
        Quote.Change.UpLimit -> StockTheme.colors.priceUp
        Quote.Change.DownLimit -> StockTheme.colors.priceDown
        else -> Color.Transparent
    }
    // Holds the text's padded glyph bounds from the latest layout, in pixels. It starts at
    // Rect.Zero, so the first draw before any layout paints a zero-size rectangle.
    val offset = remember { mutableStateOf(Rect.Zero) }
    val density = LocalDensity.current
    val fontSize = 18.toDpTextUnit()
    val textAlign = TextAlign.End

    StockAutosizingText(
        text = text,
        modifier = Modifier
            .width(72.dp)
            .align(Alignment.CenterEnd)
            .drawBehind(remember(backgroundColor) {
                {
                    offset.value.run {
                        inflate(2.dp.toPx())
                    }
                    // Fills the stored bounds with 2dp rounded corners. Because drawBehind reads
                    // the state at draw time, a new layout result is reflected on the next draw
                    // without recomposition.
                    drawRoundRect(
                        color = backgroundColor,
                        topLeft = offset.value.topLeft,
                        size = offset.value.size,
                        cornerRadius = CornerRadius(2.dp.toPx())
                    )
                }
            }),
        color = priceColor,
        fontSize = fontSize,
        onTextLayout = remember(text, density) {
            {
                // Takes the first bounding box over the whole text, from 0 to text.length, and
                // widens it horizontally by 2dp on each side. For example, at density 2, a box
                // from left 100 to right 160 becomes 96 to 164, while top and bottom stay
                // unchanged.
                it.getPriceBoundingBox(startOffset = 0, endOffset = text.length).first().run {
                    offset.value = Rect(
                        top = top,
                        bottom = bottom,
                        left = left - with(density) { 2.dp.toPx() },
                        right = right + with(density) { 2.dp.toPx() }
                    )
                }
            }
        },
        textAlign = textAlign,
        maxLines = 1
    )
}
