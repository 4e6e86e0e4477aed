/*
 * Draws one header cell of the ETF results table, chosen by a column index into the ColumnSpec
 * entries. Sortable columns show a sort-direction indicator and, when tapped, ask the view model
 * to sort by the column's paramName. Other columns show plain title text.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableColumnTitleText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableSortableColumnTitleText

import kotlin.enums.EnumEntries

/**
 * Column title
 */
internal class EtfFilterColumnTitle(
    private val columnSpec: EnumEntries<ColumnSpec>,
    private val viewModel: EtfFilterViewModel,
    private val sortParam: State<EtfFilterViewModel.SortParam?>
) {
    @Composable
    operator fun invoke(
        scope: BoxScope,
        columnIndex: Int
    )  {
        if (columnSpec[columnIndex].isSortable) {
            // isDescending is passed only when this column's paramName matches the current sortBy.
            // Otherwise takeIf yields null, which hides the direction. It is also null when no
            // sort is set at all.
            scope.StockScrollableTableSortableColumnTitleText(
                text = stringResource(id = columnSpec[columnIndex].resId),
                isDescending = sortParam.value?.isDescending.takeIf { columnSpec[columnIndex].paramName == sortParam.value?.sortBy },
                onClick = {
                    viewModel.sortByColumn(ColumnSpec.entries[columnIndex].paramName)
                }
            )
        } else {
            scope.StockScrollableTableColumnTitleText(
                text = stringResource(id = ColumnSpec.entries[columnIndex].resId),
            )
        }
    }
}
