/*
 * Binds a column-header cell of the holdings table by copying a ColumnTitle's title into the
 * cell's text.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder

/**
 * 頂欄儲存格
 */
internal class HoldingsColumnTitleViewHolder(parent: ViewGroup)
    : TableViewHolder(parent, R.layout.layout_table_view_column_header) {
    /**
     * The cast needs the header layout's root to be a TextView; otherwise construction throws.
     */
    private val titleTv = itemView as TextView

    fun bindTo(data: HoldingsDataType.ColumnTitle) {
        titleTv.text = data.title
    }
}
