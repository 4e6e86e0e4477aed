/*
 * Fills a gain cell with a signed amount and a signed percentage for either a realized or an
 * unrealized gain item. Each number is rounded to two decimals with its sign and coloured by its
 * own sign. When a number is missing, the cell shows the empty-data string in the even colour.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.StringUtils

class HoldingsGainViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_holding_row_item_gain) {

    private val valueTv: TextView = itemView.findViewById(R.id.tv_holding_row_gain)
    private val percentageTv: TextView = itemView.findViewById(R.id.tv_holding_row_gain_percent)

    fun bindTo(data: HoldingsDataType) {
        // Any other HoldingsDataType becomes a null pair here, so an unexpected item shows
        // placeholders instead of throwing.
        val (value, percentage) = when (data) {
            is HoldingsDataType.RealizedGain -> data.value to data.percent
            is HoldingsDataType.UnRealizedGain -> data.value to data.percent
            else -> null to null
        }
        valueTv.text = value?.let(StringUtils::roundTwoDecimalWithSign) ?: string(R.string.data_empty)
        // The colour follows the sign of the raw value, not the text: -3.5 gives ysPriceDown, 0
        // gives ysPriceEven, and null also falls to ysPriceEven.
        valueTv.setTextColor(itemView.context.getStyledAttrs().getColor(
                when {
                    value == null -> R.attr.ysPriceEven
                    value > 0 -> R.attr.ysPriceUp
                    value < 0 -> R.attr.ysPriceDown
                    else -> R.attr.ysPriceEven
                }
        ))

        // The percent sign is added only after rounding gives a string, so a missing percentage
        // shows the plain placeholder with no stray "%".
        percentageTv.text = percentage
                ?.let(StringUtils::roundTwoDecimalWithSign)
                ?.let { "$it%" }
                ?: string(R.string.data_empty)
        // The percentage is coloured on its own, so an amount and a percentage with different
        // signs would show in different colours.
        percentageTv.setTextColor(itemView.context.getStyledAttrs().getColor(
                when {
                    percentage == null -> R.attr.ysPriceEven
                    percentage > 0 -> R.attr.ysPriceUp
                    percentage < 0 -> R.attr.ysPriceDown
                    else -> R.attr.ysPriceEven
                }
        ))
    }
}
