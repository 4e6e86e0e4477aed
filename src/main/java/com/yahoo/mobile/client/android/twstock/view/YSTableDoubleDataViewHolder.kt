/*
 * Renders a decimal cell of the tickers table through a YSFormatTextView, shown as a plain number
 * rather than a percentage, with up/down coloring switched by the data.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

class YSTableDoubleDataViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_tickers_row_item_ys_format_text) {
    private val textView: YSFormatTextView = itemView.findViewById(R.id.tv_row_item_value)

    fun bindTo(data: TickersTableDataType.DoubleData){
        textView.showAsPercentage = false
        textView.enableUpDownColor = data.upDownColor
        // Two here, against zero in the integer cell holder, which uses the same layout and view.
        textView.roundingSize = 2
        textView.value = data.value
    }
}
