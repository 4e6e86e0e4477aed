/*
 * Draws the header block above the ETF filter results: a row of criteria tags, a divider, and a
 * row with the data update time and an add-to-portfolio button. The whole column is shifted
 * vertically by the top app bar's scroll height offset, so it moves with the bar as the bar
 * collapses. Tag taps write showEditScreen and editScreenEntryCriteria, which the caller passes
 * in, or ask the view model to delete a criterion. The button hands the result symbols to
 * onAddHoldingButtonClick.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.UiState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockCollapsableAppbar
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTable
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableUiSpec

/**
 * App bar content of the etf filter screen
 */
internal class EtfFilterAppbarContent(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val viewModel: EtfFilterViewModel,
    private val uiState: State<UiState<EtfFilterUiModel>>,
    private val selectedCriteriaList: State<List<EtfFilterCriteriaUiModel>>,
    private val showEditScreen: MutableState<Boolean>,
    private val editScreenEntryCriteria: MutableState<EtfFilterCriteriaUiModel?>,
    private val onAddHoldingButtonClick: (List<YSSymbol>) -> Unit,
    private val updateTime: State<String?>
) {

    /**
     * Called as a composable function with the id that Modifier.layoutId attaches, so an enclosing
     * layout can pick this column out from among its measurables.
     */
    @Composable
    operator fun invoke(layoutId: String) {
        Column(
            modifier = Modifier
                .layoutId(layoutId)
                .fillMaxWidth()
                .wrapContentHeight()
                .graphicsLayer {
                    // Follow the collapsing top app bar
                    this.translationY = scrollBehavior.state.heightOffset
                }
        ) {

            // When no criteria are selected, the view model's default list is shown instead, and
            // showDefaultDisplayCriteria flags that case. The select button opens the editor with
            // a null entry criterion, so no tag is preselected. Tapping a tag body records that
            // tag as the entry criterion before opening the editor. resultsTotal stays null while
            // uiState holds no result.
            EtfFilterTagsContainer(
                resultCount = uiState.value.getOrNull()?.resultsTotal,
                criteriaList = selectedCriteriaList.value.ifEmpty { viewModel.getDefaultDisplayCriteriaList() },
                isDefault = selectedCriteriaList.value.isEmpty(),
                onEditFilterClick = {
                    showEditScreen.value = true
                    editScreenEntryCriteria.value = null
                },
                onFilterItemClick = {
                    editScreenEntryCriteria.value = it
                    showEditScreen.value = true
                },
                onFilterItemDelete = {
                    viewModel.deleteFilterCriteria(it)
                },
            )

            StockModuleDivider()

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(top = 12.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // updateTime is reformatted as yyyy/MM/dd HH:mm:ss. When it is null, the safe call
                // yields null, and that null goes to StringUtils.orDataEmptyCompose before the
                // text is placed into the string resource. A weight of 1 lets the text take the
                // remaining width, which keeps the button at the end of the row.
                Text(
                    text = stringResource(
                        id = R.string.etf_filter_update_time,
                        StringUtils.orDataEmptyCompose(
                            updateTime.value?.let { getFormattedTimeFromUtcString(it, pattern = "yyyy/MM/dd HH:mm:ss"
                            ) }
                        )
                    ),
                    modifier = Modifier.weight(weight = 1f),
                    color = StockTheme.colors.textPrimary,
                    fontSize = 12.sp
                )

                // The button appears only when a current result exists and its symbol list has at
                // least one entry.
                if (uiState.value.getOrNull()?.symbolList.isNullOrEmpty().not()) {
                    StockButton(
                        text = stringResource(id = R.string.screener_symbols_add_to_portfolios),
                        type = StockButtonType.Text,
                        size = StockButtonSize.Medium,
                        onClick = {
                            onAddHoldingButtonClick(
                                viewModel.uiState.value.getOrNull()?.symbolList.orEmpty().map {
                                    // The click reads viewModel.uiState at tap time, not the
                                    // uiState passed in. It maps each list item to its symbol and
                                    // gives an empty list if that state holds no result.
                                    it.symbol
                                }
                            )
                        }
                    )
                }
            }
        }
    }
}

/*
 * Returns the body lambda for a screen that takes content padding and stacks a collapsible ETF
 * filter app bar above an area that depends on the load state. Data flows in one way, from the
 * State objects passed in. uiState picks a loader, an empty message, a scrollable symbol table or
 * an empty view, while sortParam and the selected criteria feed the column header and app bar.
 * User actions flow back through viewModel (sorting, paging, visible-index tracking) and through
 * the callbacks. The two MutableState values go to the app bar so it can open the criteria edit
 * screen.
 */
/**
 * ETF Filter screen content, including appbar and scrollable table
 */
@Composable
internal fun EtfFilterScreenContent(
    scrollBehavior: TopAppBarScrollBehavior,
    viewModel: EtfFilterViewModel,
    onSymbolClick: (YSSymbol) -> Unit,
    uiState: State<UiState<EtfFilterUiModel>>,
    selectedCriteriaList: State<List<EtfFilterCriteriaUiModel>>,
    showEditScreen: MutableState<Boolean>,
    editScreenEntryCriteria: MutableState<EtfFilterCriteriaUiModel?>,
    onAddHoldingButtonClick: (List<YSSymbol>) -> Unit,
    updateTime: State<String?>,
    onReLoad: () -> Unit,
    sortParam: State<EtfFilterViewModel.SortParam?>,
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
            content = { layoutId -> EtfFilterAppbarContent(
                scrollBehavior = scrollBehavior,
                viewModel = viewModel,
                uiState = uiState,
                selectedCriteriaList = selectedCriteriaList,
                showEditScreen = showEditScreen,
                editScreenEntryCriteria = editScreenEntryCriteria,
                onAddHoldingButtonClick = onAddHoldingButtonClick,
                updateTime = updateTime,
            )(layoutId) },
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
                    // always have the same length. With 30 symbols the table has 30 rows.
                    state.getOrNull()?.let { uiModel ->
                        val spec = StockScrollableTableUiSpec(
                            columnSize = ColumnSpec.entries.size,
                            rowSize = uiModel.symbolList.size,
                            cornerWidthInDp = 148,
                            columnWidthInDpList = ColumnSpec.entries.map { spec -> spec.columnWidthInDp },
                            headerRowHeightInDp = 40,
                            dataRowHeightInDp = 72,
                        )

                        // The header, row header and cell builders get the same ColumnSpec.entries
                        // and uiModel, so column i and row r mean the same thing in every section.
                        // A click on a row index past the end of the list yields null and is
                        // ignored. The trailing Unit keeps the lambda's return type Unit whatever
                        // let returns.
                        StockScrollableTable(
                            uiSpec = spec,
                            modifier = Modifier
                                .fillMaxSize()
                                .nestedScroll(rememberNestedScrollInteropConnection()),
                            cornerContent = `ComposableSingletons$EtfFilterScreenKt`.cornerContent,
                            columnTitleContent = { column ->
                                EtfFilterColumnTitle(
                                    columnSpec = ColumnSpec.entries,
                                    viewModel = viewModel,
                                    sortParam = sortParam,
                                )(this, column)
                            },
                            rowTitleContent = { row ->
                                RowTitleContent(
                                    uiModel = uiModel,
                                )(this, row)
                            },
                            cellContent = { row, column ->
                                CellContent(
                                    uiModel = uiModel,
                                    columnSpec = ColumnSpec.entries,
                                )(this, row, column)
                            },
                            onLoadMore = { viewModel.loadMore() },
                            onLastVisibleIndexUpdate =
                            { index -> viewModel.updateLastVisibleIndex(index) },
                            onCellClick = { rowPosition ->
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
                        config = emptyViewConfig,
                        modifier = Modifier.fillMaxSize(),
                        onRetry =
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
