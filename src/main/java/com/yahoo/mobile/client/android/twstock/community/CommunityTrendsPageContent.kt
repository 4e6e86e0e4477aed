/*
 * Renders one page of a community trends pager, turning the page index into a trend type and the
 * shared UI state into a loader, an empty view or a scrollable ranking table. communityTrendsPagerContent
 * wraps it as the composable page lambda, so a pager calls it once per page with that page's index. Every
 * page reads the same `uiState` and `selectedSymbolType` holders, so a change to either recomposes
 * all visible pages together. Row clicks, star clicks and reloads are not handled here but passed
 * back to the caller through the callbacks it supplies.
 */
package com.yahoo.mobile.client.android.twstock.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTable
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableUiSpec
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.view.UiState

/**
 * Takes `State` holders rather than plain values so that reading `.value` inside `invoke`
 * subscribes this page to later changes. The callbacks are stored as given and only invoked from
 * user actions.
 */
private class CommunityTrendsPageContent(
    private val onReLoad: () -> Unit,
    private val onSymbolClick: (YSSymbol) -> Unit,
    private val uiState: State<UiState<CommunityTrendsUiModel>>,
    private val selectedSymbolType: State<SymbolType>,
    private val onStarClick: (YSSymbol) -> Unit,
) {
    @Composable
    fun invoke(scope: PagerScope, page: Int) {
        // The page index selects a trend type by its position in `TrendType.entries`, so page 0
        // shows the first entry. An index past the end draws nothing at all.
        val trendType = TrendType.entries.getOrNull(page) ?: return
        // Reads the state once so that every branch below sees the same snapshot.
        val uiState = uiState.value
        when (uiState) {
            is UiState.Loading -> {
                StockLoader(
                    modifier = Modifier.fillMaxSize()
                )
            }

            is UiState.EmptyView -> {
                // When the empty state has no config, the early return leaves the page blank. A
                // reload action is offered only for the default error config; any other empty
                // config gets a null `onReloadClick`.
                StockEmptyView(
                    config = uiState.emptyViewConfigOrNull() ?: return,
                    modifier = Modifier.fillMaxSize(),
                    onRetry = onReLoad.takeIf { uiState.emptyViewConfigOrNull() == EmptyViewConfig.defaultError },
                )
            }

            is UiState.Success -> {
                // Column title to column width; PER and PBR columns only for TWSE symbols
                val headers = listOfNotNull(
                    when (trendType) {
                        // Each trend type has its own rank column title, and all of them are 104
                        // dp wide.
                        TrendType.PageView -> stringResource(id = R.string.community_trends_pv_rank_percentage) to 104
                        TrendType.PageViewWow -> stringResource(id = R.string.community_trends_pv_change_rank_percentage) to 104
                        TrendType.HotFollow -> stringResource(id = R.string.community_trends_hot_follow_rank_percentage) to 104
                        TrendType.HotSearch -> stringResource(id = R.string.community_trends_hot_search_rank_percentage) to 104
                    },
                    stringResource(id = R.string.community_trends_column_title_price) to 96,
                    stringResource(id = R.string.community_trends_column_title_fluctuation) to 96,
                    (stringResource(id = R.string.community_trends_column_title_per) to 96)
                        .takeIf { selectedSymbolType.value == SymbolType.TWSE },
                    (stringResource(id = R.string.community_trends_column_title_pbr) to 96)
                        .takeIf { selectedSymbolType.value == SymbolType.TWSE },
                    stringResource(id = R.string.jalnorel_string_empty) to 36
                )
                // Headers are built before the model is checked, so a Success state with no model
                // still returns without drawing anything.
                val trendUiModel = uiState.getOrNull() ?: return
                // Column and row counts come from `headers` and `trendList`, which keeps them in
                // step with the widths list. For TWSE the widths are [104, 96, 96, 96, 96, 36]
                // across 6 columns. For any other type the PER and PBR entries are null and
                // dropped, leaving [104, 96, 96, 36] across 4 columns.
                val specs = StockScrollableTableUiSpec(
                    headers.size,
                    trendUiModel.trendList.size,
                    148,
                    headers.map { it.second },
                    40,
                    72,
                )
                // The nested-scroll interop connection passes table scrolling on to any enclosing
                // View-based scrolling parent.
                val modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(rememberNestedScrollInteropConnection())
                // Keying `remember` on the model and the callback rebuilds the lambda only when
                // one of them changes. A row index outside `trendList`, or a row with no symbol,
                // is ignored. For example, row 5 in a 3-item list does nothing.
                val onCellClick: (Int) -> Unit = remember(trendUiModel, onSymbolClick) {
                    { row: Int ->
                        trendUiModel.trendList.getOrNull(row)?.quoteBasic?.symbol?.let { onSymbolClick(it) }
                    }
                }
                StockScrollableTable(
                    uiSpec = specs,
                    modifier = modifier,
                    cornerContent = ComposableSingletonsCommunityTrendsScreen.cornerContent,
                    columnTitleContent = { column -> with(TrendsColumnTitleContent(headers)) { invoke(column) } },
                    rowTitleContent = { row -> with(TrendsRowTitleContent(trendUiModel)) { invoke(row) } },
                    cellContent = { row, column ->
                        with(TrendsCellContent(trendUiModel, headers, onStarClick)) { invoke(row, column) }
                    },
                    reserve = {
                        val description = stringResource(id = trendType.description)
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 20.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The hanging indent on rest lines is 16 sp, so a description that
                            // wraps lines up with the text after the bullet rather than under it.
                            Text(
                                text = buildAnnotatedString {
                                    withStyle(
                                        style = ParagraphStyle(
                                            textIndent = TextIndent(
                                                restLine = 16.sp,
                                            )
                                        )
                                    ) {
                                        append("・")
                                        append(description)
                                    }
                                },
                                modifier = Modifier.padding(horizontal = 20.dp, vertical = 0.dp),
                                color = StockTheme.colors.textPrimary,
                                fontSize = 16.sp,
                            )
                            // A fixed gap separates the trend description from the smaller,
                            // tertiary-coloured disclaimer below it.
                            Spacer(modifier = Modifier.height(16.dp))
                            Text(
                                text = stringResource(id = R.string.community_trends_disclaimer),
                                modifier = Modifier.padding(horizontal = 20.dp, vertical = 0.dp),
                                color = StockTheme.colors.textTertiary,
                                fontSize = 12.sp,
                            )
                            // Bottom spacing after the disclaimer, added on top of the column's 20
                            // dp vertical padding.
                            Spacer(modifier = Modifier.height(8.dp))
                        }
                    },
                    onCellClick = onCellClick,
                )
            }
        }
    }
}

/**
 * The page lambda of the community trends pager; each page draws through [CommunityTrendsPageContent].
 */
internal fun communityTrendsPagerContent(
    onReLoad: () -> Unit,
    onSymbolClick: (YSSymbol) -> Unit,
    uiState: State<UiState<CommunityTrendsUiModel>>,
    selectedSymbolType: State<SymbolType>,
    onStarClick: (YSSymbol) -> Unit,
): @Composable PagerScope.(Int) -> Unit {
    val pageContent = CommunityTrendsPageContent(onReLoad, onSymbolClick, uiState, selectedSymbolType, onStarClick)
    return { page -> pageContent.invoke(this, page) }
}
