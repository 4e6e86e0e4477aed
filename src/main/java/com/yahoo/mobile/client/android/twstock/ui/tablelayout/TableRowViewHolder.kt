package com.yahoo.mobile.client.android.twstock.ui.tablelayout

import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.twstock.ui.R

class TableRowViewHolder(parent: ViewGroup) :
    TableViewHolder(parent, R.layout.ys_item_table_row) {

    private val tableRowView: TableRowView = itemView.findViewById(R.id.ys_table_row_view)

    init {
        config(this) {
            nestedRecyclerViews = listOf(tableRowView.clickableRecyclerView)
        }
    }

    fun bindTo(data: TableRowData, uiSpec: TableUiSpec, vsyncHelper: TableVsyncHelper) {
        // layoutPosition becomes the row position used for the title, the items and vsync
        // registration. It is set for the bind, even while adapter updates are pending.
        tableRowView.setData(layoutPosition, data, uiSpec, vsyncHelper)
    }

    fun notifyItemChanged(position: Int, payload: Any? = null) {
        tableRowView.notifyItemChanged(position, payload)
    }

    /**
     * Payloads that are not TableRowData are ignored.
     */
    fun notifyRowDataChanged(data: Any? = null) {
        (data as? TableRowData)?.let {
            tableRowView.notifyDataSetChanged(it)
        }
    }

    fun notifyTitleChanged() {
        tableRowView.notifyTitleChanged()
    }

    fun updateVisible(visible: Boolean) {
        // Visibility changes through the holder are always animated.
        tableRowView.updateVisible(visible, true)
    }
}
