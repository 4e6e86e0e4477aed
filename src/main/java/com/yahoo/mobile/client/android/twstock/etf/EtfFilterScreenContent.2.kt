/*
 * Returns the body lambda for a screen that takes content padding and stacks a collapsible ETF
 * filter app bar above an area that depends on the load state. Data flows in one way, from the
 * State objects passed in. uiState picks a loader, an empty message, a scrollable symbol table or
 * an empty view, while sortParam and the selected criteria feed the column header and app bar.
 * User actions flow back through viewModel (sorting, paging, visible-index tracking) and through
 * the callbacks. The two MutableState values go to the app bar so it can open the criteria edit
 * screen.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockCollapsableAppbar
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTable
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableUiSpec
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.view.UiState

/**
 * ETF Filter screen content, including appbar and scrollable table
 */
@Composable
private fun EtfFilterScreenContent(
    scrollBehavior: TopAppBarScrollBehavior,
    viewModel: EtfFilterViewModel,
    onSymbolClick: (YSSymbol) -> Unit,
    uiState: State<UiState<EtfFilterUiModel>>,
    selectedCriteriaList: State<List<EtfFilterCriteriaUiModel>>,
    showEditScreen: MutableState<Boolean>,
    editScreenEntryCriteria: MutableState<EtfFilterCriteriaUiModel?>,
    onAddHoldingButtonClick: (List<YSSymbol>) -> Unit,
    updateTime: State<String>,
    onReLoad: () -> Unit,
    sortParam: State<EtfFilterViewModel.SortParam>,
): @Composable (PaddingValues) -> Unit = { contentPadding ->
    Column(
        // screen padding
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The app bar is drawn before and outside the state branch, so it stays visible, with its
        // criteria and update time, while loading, on empty results and on errors. It shares the
        // same scrollBehavior this function receives.
        StockCollapsableAppbar(
            scrollBehavior = scrollBehavior,
            content = EtfFilterAppbarContent(
                scrollBehavior = scrollBehavior,
                viewModel = viewModel,
                uiState = uiState,
                selectedCriteriaList = selectedCriteriaList,
                showEditScreen = showEditScreen,
                editScreenEntryCriteria = editScreenEntryCriteria,
                onAddHoldingButtonClick = onAddHoldingButtonClick,
                updateTime = updateTime,
            ),
        )

        // Reading uiState.value inside the lambda makes this body recompose when the state
        // changes; the when covers Loading, Success and EmptyView.
        when (val state = uiState.value) {
            is UiState.Loading -> {
                StockLoader(modifier = Modifier.fillMaxSize())
            }

            is UiState.Success -> {
                // A Success whose model is null, or whose symbolList is null or empty, shows a
                // plain centered message instead of a zero-row table.
                if (state.getOrNull()?.symbolList.isNullOrEmpty()) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = stringResource(R.string.etf_filter_empty),
                            color = StockTheme.colors.textSecondary,
                            fontSize = 16.sp,
                        )
                    }
                } else {
                    // The check above proves the model is non-null here, so this let always runs.
                    // Column count and column widths both come from ColumnSpec.entries, so they
                    // always have the same length. With 30 symbols the table has 30 rows, each 148
                    // dp high.
                    state.getOrNull()?.let { uiModel ->
                        val spec = StockScrollableTableUiSpec(
                            columnCount = ColumnSpec.entries.size,
                            rowCount = uiModel.symbolList.size,
                            cellRowHeightFixedInDp = 148,
                            cellColumnWidthListInDp = ColumnSpec.entries.map { spec -> spec.columnWidthInDp },
                            40,
                            72,
                            88,
                        )

                        // The header, row header and cell builders get the same ColumnSpec.entries
                        // and uiModel, so column i and row r mean the same thing in every section.
                        // A click on a row index past the end of the list yields null and is
                        // ignored. The trailing Unit keeps the lambda's return type Unit whatever
                        // let returns.
                        StockScrollableTable(
                            spec = spec,
                            modifier = Modifier
                                .fillMaxSize()
                                .nestedScroll(rememberNestedScrollInteropConnection()),
                            controlSection = { },
                            columnHeaderSectionView = EtfFilterColumnHeader(
                                columnSpecEntries = ColumnSpec.entries,
                                viewModel = viewModel,
                                sortParam = sortParam,
                            ),
                            rowHeaderSectionView = EtfFilterRowHeader(
                                uiModel = uiModel,
                            ),
                            cellContentView = EtfFilterCell(
                                uiModel = uiModel,
                                columnSpecEntries = ColumnSpec.entries,
                            ),
                            onLoadMore = { viewModel.loadMore() },
                            onLastVisibleIndexUpdate =
                            { index -> viewModel.updateLastVisibleIndex(index) },
                            onItemClick = { rowPosition ->
                                uiModel.symbolList.getOrNull(rowPosition)?.symbol
                                    ?.let { symbol ->
                                        onSymbolClick(symbol)
                                    }

                                Unit
                            },
                        )
                    }
                }
            }

            is UiState.EmptyView -> {
                // Only the default error config gets a retry handler, onReLoad, and any other
                // config passes null instead. If the state carries no config, nothing is drawn
                // under the app bar.
                state.emptyViewConfigOrNull()?.let { emptyViewConfig ->
                    StockEmptyView(
                        emptyViewConfig = emptyViewConfig,
                        modifier = Modifier.fillMaxSize(),
                        onClickButton =
                            if (emptyViewConfig == EmptyViewConfig.defaultError) {
                                onReLoad
                            } else {
                                null
                            },
                    )
                }
            }
        }
    }
}
