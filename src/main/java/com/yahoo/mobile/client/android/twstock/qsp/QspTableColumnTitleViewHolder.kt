/*
 * Binds a column header cell by setting its title on the header layout's root TextView.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder

internal class QspTableColumnTitleViewHolder(parent: ViewGroup) :
    TableViewHolder(parent, R.layout.layout_table_view_column_header) {

    /**
     * The header layout's root must be a TextView, or this cast throws when the holder is built.
     */
    private val cornerTv = itemView as TextView

    fun bindTo(data: QspTableDataType.ColumnTitle) {
        cornerTv.text = data.title
    }
}
