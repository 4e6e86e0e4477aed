/*
 * Shows a plain two-decimal number for an average-cost or a market-value item, with no sign and no
 * colour change.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.StringUtils

class HoldingsNumericTextViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_holding_row_item_numeric_text) {

    private val textView: TextView = itemView.findViewById(R.id.tv_holding_row_value)

    fun bindTo(data: HoldingsDataType) {
        val value = when (data) {
            is HoldingsDataType.AvgCost -> data.avgCost
            is HoldingsDataType.MarketValue -> data.value
            else -> null
        }
        // Items of any other type, and items whose value is null, show the empty-data string;
        // unlike the gain cell, roundTwoDecimal adds no sign here, so positive values carry no
        // plus.
        textView.text = value?.let(StringUtils::roundTwoDecimal) ?: string(R.string.data_empty)
    }
}
