/*
 * A table cell that shows a change percentage. bindTo passes the percentage and the change flag to
 * a styling helper, which fills the TextView. A null flag is treated as Even.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.setFormattedChangePercentageWithStyle
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

class YSTableChangePercentViewHolder(parent: ViewGroup)
    : TableViewHolder(parent, R.layout.layout_holding_row_item_numeric_text) {
    /**
     * The view is looked up once, when the holder is built, and each bind only rewrites its text
     * and style.
     */
    private val percentageTv = itemView.findViewById<TextView>(R.id.tv_holding_row_value)

    fun bindTo(data: TickersTableDataType.ChangePercent) {
        percentageTv.setFormattedChangePercentageWithStyle(data.netChangePercentage, data.flag ?: Quote.Change.Even)
    }
}
