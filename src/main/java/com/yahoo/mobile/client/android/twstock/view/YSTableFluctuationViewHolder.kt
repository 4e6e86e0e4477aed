/*
 * Fills a two-part change cell: the price change goes into one text view and the percentage change
 * into the other. Both are formatted and styled by shared helpers, using the quote's change flag.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup
import android.widget.TextView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.setFormattedChangePercentageWithStyle
import com.yahoo.mobile.client.android.twstock.util.setFormattedFluctuationWithStyle
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

class YSTableFluctuationViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_holding_row_item_change) {
    private val valueTv: TextView = itemView.findViewById(R.id.tv_holding_row_fluctuation)
    private val percentageTv: TextView = itemView.findViewById(R.id.tv_holding_row_fluctuation_percent)

    fun bindTo(data: TickersTableDataType.Fluctuation) {
        // A missing flag falls back to Quote.Change.Even. The fallback is applied to each call on
        // its own, so both views always get the same direction styling.
        valueTv.setFormattedFluctuationWithStyle(data.priceFluctuation, data.flag ?: Quote.Change.Even)
        percentageTv.setFormattedChangePercentageWithStyle(data.netChangePercentage, data.flag ?: Quote.Change.Even)
    }
}
