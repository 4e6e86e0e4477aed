/*
 * Draws one page of an option table pager: it picks the tab for the page index and shows a loader,
 * an error view or the table, depending on that tab's state. In the success case it builds column
 * specs, cell renderers and click callbacks from the rows. It also marks the row whose strike
 * price is the last one at or below the current price. The current price arrives as a Compose
 * State, so a price change recomputes only that marker row and leaves the row data alone. Separate
 * effects start scroll-position collection for the list and refresh the tab whenever the pager's
 * visible page changes.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State

/**
 * Holds the inputs for one page and is built anew on every composition of OptionTablePage, so
 * anything that must persist lives in remember calls.
 */
internal class OptionTablePagerContent(
    private val uiModel: OptionTableUiModel,
    private val viewModel: OptionTableViewModel,
    private val pagerState: PagerState,
    private val currentPrice: androidx.compose.runtime.State<Double?>,
    private val onSymbolClick: (YSSymbol) -> Unit,
) {

    @Composable
    fun invoke(scope: PagerScope, page: Int) {
        // Throws if uiModel.tabs has no entry for this page index.
        val tab = uiModel.tabs[page]

        when (val state = tab.state) {
            is State.Loading -> {
                StockLoader(Modifier.fillMaxSize())
            }
            is State.Error -> {
                // Returning here draws nothing and also skips the page-refresh effect at the end
                // of invoke.
                val error = state.errorOrNull() ?: return
                // Only the default error offers a retry
                val onRetry = if (error == Error.Default) {
                    // Keyed on viewModel and tab, so the lambda stays the same object across
                    // recompositions and a retry refreshes this exact tab.
                    remember<() -> Unit>(viewModel, tab) { { viewModel.refreshTab(tab) } }
                } else {
                    null
                }
                StockEmptyView(error, Modifier.fillMaxSize(), onRetry)
            }
            is State.Success -> {
                // As in the error branch, an early return skips the refresh effect below.
                val rows = state.getOrNull() ?: return
                // Column title resources paired with their widths
                val columns = listOf(
                    R.string.option_table_column_price to 88,
                    R.string.option_table_column_change to 88,
                    R.string.option_table_column_buy to 88,
                    R.string.option_table_column_sell to 88,
                    R.string.option_table_column_open_interest to 72,
                    R.string.option_table_column_volume to 72,
                )

                // derivedStateOf reads currentPrice.value, so the index is recomputed when the
                // price changes, and the rows key resets it when new rows arrive.
                val strikeIndex by remember(rows) { derivedStateOf { strikeIndexAt(currentPrice.value, rows) } }

                val lazyListState = rememberLazyListState()
                // Starts at 18 and, having no key, survives changes to rows; it is passed to
                // StrikePriceCell as strikePriceTextSize.
                val maxDecimalCount = remember { mutableIntStateOf(18) }

                // A position outside rows, or a row without a call quote or symbol, is ignored
                // instead of throwing.
                val onCallClick = remember<(Int) -> Unit>(rows, onSymbolClick) {
                    { position: Int ->
                        rows.getOrNull(position)?.callSymbolQuote?.ysSymbol?.let(onSymbolClick)
                    }
                }

                val onPutClick = remember<(Int) -> Unit>(rows, onSymbolClick) {
                    { position: Int ->
                        rows.getOrNull(position)?.putSymbolQuote?.ysSymbol?.let(onSymbolClick)
                    }
                }

                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    CallPutHeader()

                    // Titles are resolved here because stringResource may only be called during
                    // composition; the widths pass through unchanged.
                    val columnTitles = columns.map { (titleRes, width) -> stringResource(titleRes) to width }

                    val strikePriceCell = StrikePriceCell(
                        rows = rows,
                        strikePriceTextSize = maxDecimalCount
                    )
                    val callSymbolQuoteCell = CallSymbolQuoteCell(rows, columns)
                    val putSymbolQuoteCell = PutSymbolQuoteCell(rows, columns)
                    OptionTable(
                        columnHeaderSpec = columnTitles,
                        rowCount = rows.size,
                        currentPriceLabelIndex = strikeIndex,
                        currentPrice = currentPrice.value.toString(),
                        verticalScrollState = lazyListState,
                        strikePriceContent = { row -> strikePriceCell.invoke(this, row) },
                        callDataCellContent = { row, column -> callSymbolQuoteCell.invoke(this, row, column) },
                        putDataCellContent = { row, column -> putSymbolQuoteCell.invoke(this, row, column) },
                        onCallSymbolClick = onCallClick,
                        onPutSymbolClick = onPutClick,
                    )
                }

                // Keyed on the list state, so collection starts once and is cancelled when the
                // success branch leaves composition.
                LaunchedEffect(lazyListState) {
                    collectScrollPosition(lazyListState, viewModel)
                }
            }
        }

        // Keyed on the pager's current page rather than this page, so every composed page re-runs
        // the refresh whenever the visible page changes, passing its own index.
        LaunchedEffect(pagerState.currentPage) {
            refreshCurrentPageTab(pageIndex = page, pagerState = pagerState, viewModel = viewModel, tab = tab)
        }
    }

    private companion object {
        /**
         * Returns the last row whose strike price is at or below the price; for strikes 100, 105
         * and 110, a price of 107 gives 1, a price of 95 gives -1, and a null price gives -1.
         */
        fun strikeIndexAt(
            currentPrice: Double?,
            rows: List<OptionTableUiModel.Row>
        ): Int {
            if (currentPrice == null) {
                return -1
            }
            return rows
                .indexOfLast { it.strikePrice.toDouble() <= currentPrice }
        }
    }
}

/**
 * One page of the option table pager, drawn by [OptionTablePagerContent] for the tab at [pageIndex].
 */
@Composable
internal fun PagerScope.OptionTablePage(
    pageIndex: Int,
    uiModel: OptionTableUiModel,
    viewModel: OptionTableViewModel,
    pagerState: PagerState,
    currentPrice: Double?,
    onSymbolClick: (YSSymbol) -> Unit,
) {
    // Returns the same State object on every recomposition while updating its value, so the
    // derivedStateOf in the content sees each new price.
    val currentPriceState = rememberUpdatedState(currentPrice)
    OptionTablePagerContent(uiModel, viewModel, pagerState, currentPriceState, onSymbolClick).invoke(this, pageIndex)
}
