/*
 * Compares old and new holdings table rows for DiffUtil. Rows are matched by the symbol id in
 * their title data and then compared by their second component. Every changed row gets a fresh
 * TableNotifyRowChangePayload.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableNotifyRowChangePayload
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData

class HoldingsRowDiffCallback(private val oldList: List<TableRowData>, private val newList: List<TableRowData>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Every row's title data must be a SymbolName, or this cast throws during the diff.
        return (oldList[oldItemPosition].rowTitleData as HoldingsDataType.SymbolName).symbolId ==
                (newList[newItemPosition].rowTitleData as HoldingsDataType.SymbolName).symbolId
    }

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        // Contents are compared with equals on the row's second destructured component, so a row
        // counts as unchanged only when that component's equals says so.
        return oldList[oldPosition].component2() == newList[newPosition].component2()
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        // A new, empty payload is returned for every change, so the table gets a partial-update
        // signal rather than old-versus-new details.
        return TableNotifyRowChangePayload()
    }

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size
}
