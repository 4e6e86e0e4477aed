/*
 * Shows the last price cell in the holding-row price layout, formatting and styling the text with
 * setFormattedPriceWithStyle from the price and its change flag.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup
import android.widget.TextView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.setFormattedPriceWithStyle
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

internal class YSTablePriceViewHolder(parent: ViewGroup): TableViewHolder(parent, R.layout.layout_holding_row_item_price){
    private val priceTv: TextView = itemView.findViewById(R.id.tv_holding_row_price)

    fun bindTo(data: TickersTableDataType.Price){
        // Without a flag the price is styled as Quote.Change.Even. YSTableNoLimitPriceViewHolder
        // uses the same fallback and differs only in its layout.
        priceTv.setFormattedPriceWithStyle(data.lastPrice, data.flag ?: Quote.Change.Even)
    }
}
