/*
 * Shows a holding's price change and percentage change in one table cell, both read from a
 * Fluctuation item and styled with the same change flag, so the two numbers always take the same
 * direction style.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.setFormattedChangePercentageWithStyle
import com.yahoo.mobile.client.android.twstock.util.setFormattedFluctuationWithStyle

class HoldingsFluctuationViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_holding_row_item_change) {

    private val valueTv: TextView = itemView.findViewById(R.id.tv_holding_row_fluctuation)
    private val percentageTv: TextView = itemView.findViewById(R.id.tv_holding_row_fluctuation_percent)

    fun bindTo(data: HoldingsDataType.Fluctuation) {
        // A missing flag falls back to Even, so both helpers get a non-null flag and style the
        // cell as unchanged.
        valueTv.setFormattedFluctuationWithStyle(data.priceFluctuation, data.flag ?: Quote.Change.Even)
        percentageTv.setFormattedChangePercentageWithStyle(data.netChangePercentage, data.flag ?: Quote.Change.Even)
    }
}
