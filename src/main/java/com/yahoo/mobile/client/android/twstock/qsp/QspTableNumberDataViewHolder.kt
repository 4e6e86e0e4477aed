/*
 * Binds Int and Long cells, right-aligned with top or vertically centered gravity. The text has
 * thousands separators, or shows the empty-data placeholder when formatting yields null. The Int
 * overload can color the value by its sign, while the Long overload always uses the even color.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.StringUtils

internal class QspTableNumberDataViewHolder(
    parent: ViewGroup
) : TableViewHolder(parent, R.layout.layout_table_view_cell) {

    private val cellTv = itemView as TextView

    fun bindTo(data: QspTableDataType.IntData) {
        cellTv.gravity = if (data.alignTop) (Gravity.END or Gravity.TOP) else (Gravity.END or Gravity.CENTER_VERTICAL)
        cellTv.text = StringUtils.addThousandSeparators(data.value) ?: string(R.string.data_empty)
        val styledAttrs = itemView.context.getStyledAttrs()
        cellTv.setTextColor(
            styledAttrs.getColor(
                if (data.upDownColor) {
                    // A null value counts as 0 and gets the even color; for example 1200 is
                    // ysPriceUp, -5 is ysPriceDown and 0 is ysPriceEven.
                    when {
                        (data.value ?: 0) > 0 -> R.attr.ysPriceUp
                        (data.value ?: 0) < 0 -> R.attr.ysPriceDown
                        else -> R.attr.ysPriceEven
                    }
                } else R.attr.ysPriceEven
            )
        )
    }

    /**
     * This overload reads no upDownColor flag, so every long value is even-colored whatever its
     * sign.
     */
    fun bindTo(data: QspTableDataType.LongData) {
        cellTv.gravity = if (data.alignTop) (Gravity.END or Gravity.TOP) else (Gravity.END or Gravity.CENTER_VERTICAL)
        cellTv.text = StringUtils.addThousandSeparators(data.value) ?: string(R.string.data_empty)
        cellTv.setTextColor(
            itemView.context.getStyledAttrs().getColor(R.attr.ysPriceEven)
        )
    }
}
