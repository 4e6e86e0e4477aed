/*
 * Binds the table's corner cell by showing its title in the corner layout's root TextView.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder

internal class QspTableCornerViewHolder(parent: ViewGroup) :
        TableViewHolder(parent, R.layout.layout_table_view_corner) {

    /**
     * The corner layout's root must be a TextView, or this cast throws on construction.
     */
    private val cornerTv = itemView as TextView

    fun bindTo(data: QspTableDataType.Corner) {
        cornerTv.text = data.title
    }
}
