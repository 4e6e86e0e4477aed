/*
 * A table cell that shows a price change. It uses the same layout and view id as
 * YSTableChangePercentViewHolder. bindTo hands the fluctuation and change flag to a styling
 * helper, treating a null flag as Even.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.setFormattedFluctuationWithStyle
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

class YSTableChangeViewHolder(parent: ViewGroup)
    : TableViewHolder(parent, R.layout.layout_holding_row_item_numeric_text) {
    private val valueTv = itemView.findViewById<TextView>(R.id.tv_holding_row_value)

    fun bindTo(data: TickersTableDataType.Change) {
        // The flag decides the styling that the helper applies to the value.
        valueTv.setFormattedFluctuationWithStyle(data.priceFluctuation, data.flag ?: Quote.Change.Even)
    }
}
