/*
 * DiffUtil callback for table rows. Two rows are the same item when their symbol ids match, and
 * they have the same contents when their second components are equal. Every changed row gets a
 * new, empty TableNotifyRowChangePayload.
 */
package com.yahoo.mobile.client.android.twstock.view

import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableNotifyRowChangePayload
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

class TickersRowDiffCallback(
    private val oldList: List<TableRowData>,
    private val newList: List<TableRowData>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Both casts throw ClassCastException if a row's title is not a SymbolName.
        return (oldList[oldItemPosition].rowTitleData as TickersTableDataType.SymbolName).symbolId ==
                (newList[newItemPosition].rowTitleData as TickersTableDataType.SymbolName).symbolId
    }

    /**
     * component2 is the second constructor property of the TableRowData data class.
     */
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
        oldList[oldPosition].component2() == newList[newPosition].component2()

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any =
        TableNotifyRowChangePayload()
}
