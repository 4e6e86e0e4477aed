/*
 * Binds a Double cell shown rounded to two decimals, or the empty-data placeholder when null, and
 * colors it by sign when the data requests up/down coloring.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.view.ViewGroup
import android.widget.TextView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.StringUtils

internal class QspTableDoubleDataViewHolder(
    parent: ViewGroup
) : TableViewHolder(parent, R.layout.layout_table_view_cell) {

    private val cellTv = itemView as TextView

    fun bindTo(data: QspTableDataType.DoubleData) {
        cellTv.text = data.value?.let { StringUtils.roundTwoDecimal(it) } ?: string(R.string.data_empty)
        val styledAttrs = itemView.context.getStyledAttrs()
        cellTv.setTextColor(
            styledAttrs.getColor(
                if (data.upDownColor) {
                    // A null value counts as 0.0 and gets the even color; for example 1.5 resolves
                    // ysPriceUp, -0.2 ysPriceDown and 0.0 ysPriceEven.
                    when {
                        (data.value ?: 0.0) > 0.0 -> R.attr.ysPriceUp
                        (data.value ?: 0.0) < 0.0 -> R.attr.ysPriceDown
                        else -> R.attr.ysPriceEven
                    }
                } else R.attr.ysPriceEven
            )
        )
    }
}
