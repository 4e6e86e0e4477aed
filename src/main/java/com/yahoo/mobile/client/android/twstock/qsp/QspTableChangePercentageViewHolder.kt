/*
 * Binds a change-percentage table cell. A null value shows the empty-data marker in the even
 * colour. Otherwise the value is rounded to two decimals in the growth format and coloured up,
 * down or even by its sign when colouring is enabled. The font weight is applied in both cases.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.StringUtils

internal class QspTableChangePercentageViewHolder(parent: ViewGroup) :
    TableViewHolder(parent, R.layout.layout_table_view_cell) {

    private val cellTv = itemView as TextView

    fun bindTo(data: QspTableDataType.ChangePercentage) {
        val percentage = data.percentage
        if (percentage == null) {
            cellTv.text = string(R.string.data_empty)
            cellTv.setTextColor(
                itemView.context.getStyledAttrs().getColor(R.attr.ysPriceEven)
            )
        } else {
            cellTv.text = string(R.string.growth_percentage, StringUtils.roundTwoDecimal(percentage))
            cellTv.setTextColor(
                itemView.context.getStyledAttrs().getColor(
                    when {
                        // Disabled colouring forces the even colour whatever the sign. For
                        // example, 1.5 gets the up colour only when upDownColor is true, and 0.0
                        // always gets the even colour.
                        !data.upDownColor -> R.attr.ysPriceEven
                        percentage > 0.0 -> R.attr.ysPriceUp
                        percentage < 0.0 -> R.attr.ysPriceDown
                        else -> R.attr.ysPriceEven
                    }
                )
            )
        }
        // Covers both enum values. If the font resource cannot be loaded, a default typeface of
        // matching weight is used.
        cellTv.typeface = when (data.font) {
            QspTableDataFont.Regular -> ResourcesCompat.getFont(itemView.context, R.font.yahoo_sans_financial_regular)
                ?: Typeface.DEFAULT
            QspTableDataFont.Medium -> ResourcesCompat.getFont(itemView.context, R.font.yahoo_sans_financial_medium)
                ?: Typeface.DEFAULT_BOLD
        }
    }
}
