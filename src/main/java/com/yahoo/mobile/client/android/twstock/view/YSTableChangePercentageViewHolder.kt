/*
 * A table cell that shows a Percentage value in a YSFormatTextView. Each bindTo sets the
 * percentage mode, the up/down colouring, rounding to two places and the value. Because all four
 * are set every time, a recycled holder keeps nothing from an earlier row.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

internal class YSTableChangePercentageViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_tickers_row_item_ys_format_text) {

    private val textView: YSFormatTextView = itemView.findViewById<YSFormatTextView>(R.id.tv_row_item_value)

    fun bindTo(data: TickersTableDataType.Percentage) {
        with (textView) {
            showAsPercentage = true
            enableUpDownColor = data.upDownColor
            roundingSize = 2
            value = data.value
        }
    }
}
