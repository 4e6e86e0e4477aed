/*
 * Shows one stock's river section as a full-screen dialog: a scaffold with the symbol name in its
 * top bar and a close icon, over content chosen by the loading, error or success state of the
 * section's river models. The only state held here is whether the info bottom sheet is open; range
 * selection, refresh, login and close all go back to the caller through callbacks. The chosen
 * range is read from the model's selectedTypeIndex, so a segment tap changes the screen only after
 * the caller supplies an updated model. Axis and table both draw from the same list, trimmed to
 * the range's month count.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTable
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableUiSpec
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableCornerText
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFullScreenDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModalBottomSheet
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.buildSymbolNameTopBarAnnotatedString

/**
 * Kept as one top-level value, so the table's corner slot gets the same lambda on every
 * recomposition.
 */
private val riverTableCornerLabel: @Composable BoxScope.() -> Unit = {
    StockScrollableTableCornerText(
        stringResource(R.string.river_table_corner_month)
    )
}

/**
 * The info sheet's title and description come from the section type's resources, the same type
 * that supplies the header title and table column titles below.
 */
@Composable
fun RiverDetailScreen(
    symbolId: String,
    symbolName: String,
    riverSectionModel: RiverSectionUiModel,
    onSelectedIndexChange: (qspIndex: Int) -> Unit,
    onClose: () -> Unit,
    onRefresh: () -> Unit,
    onRequestLogin: () -> Unit
) {
    StockFullScreenDialog(onClose = onClose) {
        val topBarSymbolNameAnnotatedString = buildSymbolNameTopBarAnnotatedString(symbolId, symbolName)
        // Remembered inside the dialog content, so the flag lasts across recompositions only while
        // the dialog is shown; the header's info icon sets it and dismissing the sheet clears it.
        val showInfoDialog = remember { mutableStateOf(false) }
        if (showInfoDialog.value) {
            StockModalBottomSheet(
                title = stringResource(id = riverSectionModel.type.titleResId),
                description = stringResource(id = riverSectionModel.type.infoRes),
                onDismissRequest = { showInfoDialog.value = false }
            )
        }

        StockScaffold(
            topBarTitle = topBarSymbolNameAnnotatedString,
            navigationIcon = StockTopAppBarNavigationIcon.Close,
            onNavigationIconClick = onClose
        ) { paddingValues ->
            RiverDetailScreenContent(
                modifier = Modifier
                    .padding(paddingValues),
                riverSectionUiModel = riverSectionModel,
                onRefresh = onRefresh,
                onRequestLogin = onRequestLogin,
                onSpecificListClick = onSelectedIndexChange,
                onInfoClick = { showInfoDialog.value = true }
            )
        }
    }
}

/**
 * The detail page of one river: its header with the info icon, the range switch, the chart with its
 * axis, and a table of the months in that range with the section's two value columns. A login
 * error asks for login, any other error offers a refresh.
 */
@Composable
private fun RiverDetailScreenContent(
    modifier: Modifier,
    riverSectionUiModel: RiverSectionUiModel,
    onRefresh: () -> Unit,
    onRequestLogin: () -> Unit,
    onSpecificListClick: (Int) -> Unit,
    onInfoClick: () -> Unit,
) {
    Column(modifier.fillMaxSize()) {
        SectionHeader(
            title = stringResource(riverSectionUiModel.type.titleResId),
            onInfoIconClick = onInfoClick,
            showChevron = false
        )
        // On an error, a NonLogin error makes the empty view's action request login and any other
        // error makes it refresh; if errorOrNull yields null, nothing is drawn under the header.
        when (val riverModels = riverSectionUiModel.riverModels) {
            State.Loading -> StockLoader(Modifier.fillMaxSize())

            is State.Error -> riverModels.errorOrNull()?.let { error ->
                StockEmptyView(
                    error,
                    Modifier.fillMaxSize(),
                    if (error is Error.NonLogin) onRequestLogin else onRefresh
                )
            }

            is State.Success -> {
                // A success state holding null returns from the Column lambda, leaving only the
                // header on screen.
                val riverUiModel = riverModels.getOrNull() ?: return@Column
                // The selected index is used as a ChartRange ordinal, so it must lie between zero
                // and the number of ChartRange entries minus one.
                val chartRange = enumValues<QspRiverFragment.ChartRange>()[riverUiModel.selectedTypeIndex]
                // Null rivers count as an empty list, and take keeps at most monthsCount entries:
                // if monthsCount were 12 and rivers had 30 entries, only the first 12 reach the
                // axis and the table, while a list of 5 stays at 5.
                val rivers = riverUiModel.rivers.orEmpty().take(chartRange.monthsCount)
                // The segments are built from the enum in the same order used above, so the index
                // a tap reports is the ordinal the next model should carry.
                StockSegmentControl(
                    items = enumValues<QspRiverFragment.ChartRange>().map { StockSegmentItem(it.titleRes) },
                    selectedIndex = riverUiModel.selectedTypeIndex,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                    onSelectedIndexChange = onSpecificListClick,
                )
                // IntrinsicSize.Min makes the row as tall as the chart's fixed 180 dp, which lets
                // the axis fill that same height.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 12.dp)
                        .height(IntrinsicSize.Min)
                ) {
                    // The axis is drawn only for a valid model; the chart always gets the whole
                    // model and the range rather than the trimmed list.
                    if (riverUiModel.isValid) {
                        RiverLeftAxis(
                            modifier = Modifier
                                .width(47.dp)
                                .fillMaxHeight()
                                .padding(top = 12.dp),
                            rivers
                        )
                    }
                    RiverChart(
                        Modifier
                            .fillMaxWidth()
                            .padding(end = 12.dp)
                            .height(180.dp),
                        riverUiModel,
                        chartRange
                    )
                }
                // The table's column count comes from this list, and the two widths in
                // columnWidthInDpList line up with its two titles.
                val tableColumns = listOf(
                    stringResource(riverSectionUiModel.type.tableColumnTitleFirstRes),
                    stringResource(riverSectionUiModel.type.tableColumnTitleSecondRes),
                )
                // Each cell builder is called with the table's scope as receiver; rowSize equals
                // rivers.size, so every row index given to the row and value cells falls inside
                // the list they were built from.
                val columnTitleCell = RiverDetailColumnTitleCell(tableColumns)
                val rowTitleCell = RiverDetailRowTitleCell(rivers)
                val valueCell = RiverDetailValueCell(rivers)
                // weight(1f) gives the table whatever height the column has left after the header,
                // segments and chart, and the table scrolls within it.
                StockScrollableTable(
                    uiSpec = StockScrollableTableUiSpec(
                        columnSize = tableColumns.size,
                        rowSize = rivers.size,
                        cornerWidthInDp = 80,
                        columnWidthInDpList = listOf(120, 120),
                        headerRowHeightInDp = 40,
                        dataRowHeightInDp = 40,
                    ),
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    cornerContent = riverTableCornerLabel,
                    columnTitleContent = { column -> columnTitleCell(this, column) },
                    rowTitleContent = { row -> rowTitleCell(this, row) },
                    cellContent = { row, column -> valueCell(this, row, column) },
                )
            }
        }
    }
}
