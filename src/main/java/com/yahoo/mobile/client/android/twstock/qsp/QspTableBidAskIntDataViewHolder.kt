/*
 * Binds an integer bid/ask table cell. The value is shown with thousand separators and coloured by
 * the text colour attribute of its bid or ask side.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.StringUtils

internal class QspTableBidAskIntDataViewHolder(parent: ViewGroup) :
    TableViewHolder(parent, R.layout.layout_table_view_cell) {

    private val cellTv = itemView as TextView

    fun bindTo(data: QspTableDataType.BidAskIntData) {
        // Falls back to the empty-data string when formatting returns null.
        cellTv.text = StringUtils.addThousandSeparators(data.value) ?: string(R.string.data_empty)
        // A null bidAsk side uses the primary text colour.
        cellTv.setTextColor(
            cellTv.context.getStyledAttrs().getColor(data.bidAsk?.textColorAttr ?: R.attr.ysTextPrimary)
        )
    }
}
