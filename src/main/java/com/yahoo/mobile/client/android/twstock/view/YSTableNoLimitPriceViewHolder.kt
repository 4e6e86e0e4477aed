/*
 * Shows a last price in the generic formatted-text cell layout, with the text formatted and styled
 * from the price and its change flag.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup
import android.widget.TextView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.setFormattedPriceWithStyle
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

internal class YSTableNoLimitPriceViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_tickers_row_item_ys_format_text) {
    /**
     * The view is typed as a plain TextView, so the YSFormatTextView settings used by other
     * holders are not touched; the price helper does the formatting.
     */
    private val priceTv: TextView = itemView.findViewById(R.id.tv_row_item_value)

    fun bindTo(data: TickersTableDataType.NoLimitPrice){
        // A null flag is styled as Quote.Change.Even.
        priceTv.setFormattedPriceWithStyle(data.lastPrice, data.flag ?: Quote.Change.Even)
    }

}
