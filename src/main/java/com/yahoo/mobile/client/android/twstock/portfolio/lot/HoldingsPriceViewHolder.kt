/*
 * Shows a holding's last price in one text view, styled by the item's change flag.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.setFormattedPriceWithStyle

class HoldingsPriceViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_holding_row_item_price) {

    private val priceTv: TextView = itemView.findViewById(R.id.tv_holding_row_price)

    fun bindTo(data: HoldingsDataType.Price) {
        // A missing flag defaults to Even, so the price is drawn in the unchanged style instead of
        // failing on null.
        priceTv.setFormattedPriceWithStyle(data.lastPrice, data.flag ?: Quote.Change.Even)
    }
}
