/*
 * Shows free text in a tickers table cell, passing it through StringUtils.orDataEmpty before
 * display.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

class YSTableTextViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_tickers_row_item_ys_format_text) {
    private val textView: YSFormatTextView = itemView.findViewById(R.id.tv_row_item_value)

    fun bindTo(data: TickersTableDataType.Text){
        // Only the text is set. The percentage, rounding and color options that other holders
        // configure on this view are left as they are.
        textView.text = StringUtils.orDataEmpty(data.text)
    }
}
