/*
 * Renders an integer cell of the tickers table with the same YSFormatTextView layout as the
 * decimal cell, but with no decimal places.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

internal class YSTableIntDataViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_tickers_row_item_ys_format_text) {
    private val textView: YSFormatTextView = itemView.findViewById(R.id.tv_row_item_value)

    fun bindTo(data: TickersTableDataType.IntData){
        textView.showAsPercentage = false
        textView.enableUpDownColor = data.upDownColor
        textView.roundingSize = 0
        // The view takes a Double, so the Int is widened; a null value stays null through the safe
        // call rather than becoming zero.
        textView.value = data.value?.toDouble()
    }
}
