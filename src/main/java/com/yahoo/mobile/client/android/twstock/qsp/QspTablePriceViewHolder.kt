/*
 * Binds a price cell by handing the price, its change and an optional formatter-built pattern to
 * setPriceWithStyle, which does the formatting and styling.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.view.ViewGroup
import android.widget.TextView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.setPriceWithStyle

internal class QspTablePriceViewHolder(
    parent: ViewGroup
) : TableViewHolder(parent, R.layout.layout_table_view_price_cell) {

    /**
     * The price TextView is found inside the inflated layout rather than being the item view
     * itself.
     */
    private val priceTv = itemView.findViewById<TextView>(R.id.tv_price)

    fun bindTo(data: QspTableDataType.Price) {
        // With no price or no formatter, priceText is null.
        priceTv.setPriceWithStyle(
            data.price,
            data.change,
            formatPattern = data.price?.let { data.formatter?.invoke(it) }
        )
    }
}
