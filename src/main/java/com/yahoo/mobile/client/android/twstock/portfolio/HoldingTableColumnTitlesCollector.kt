/*
 * Applies each list of column settings to the fragment's holding table. It builds one title per
 * column, and sortable columns carry their current descending flag. It then sets the column widths
 * and an optional row height, and submits the titles last.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

import kotlinx.coroutines.flow.FlowCollector

internal class HoldingTableColumnTitlesCollector(
    private val fragment: CloudPortfolioListFragment,
) : FlowCollector<List<HoldingTableColumnTitleData>> {
    override suspend fun emit(value: List<HoldingTableColumnTitleData>) {
        // True when none of the columns needs the 60dp row height
        val hasCustomRowHeight = value.map { it.customField.name }
            .intersect(stringArray(R.array.portfolio_table_column_height_60_fields).toSet())
            .isEmpty()
        val titles = value.map {
            if (it.customField.sortable) {
                TickersTableDataType.SortableColumnTitle(it.customField.displayName, it.isDescending)
            } else {
                TickersTableDataType.ColumnTitle(it.customField.displayName)
            }
        }
        fragment.tableView.updateColumnWidths(
            124.getDpInt(),
            value.mapIndexed { idx, it ->
                if (idx == 0) {
                    // The first column gets 16dp more than its configured width; for example, a
                    // width of 200 px on a screen where 16dp is 48 px becomes 248.
                    it.customField.width + 16.getDpInt()
                } else {
                    it.customField.width
                }
            },
            if (hasCustomRowHeight) null else 60.getDpInt()
        )
        fragment.tableView.submitColumnTitles(titles)
    }
}
