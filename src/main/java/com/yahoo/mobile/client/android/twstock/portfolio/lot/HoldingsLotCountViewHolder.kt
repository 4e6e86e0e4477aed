/*
 * Shows a holding's lot count as a localized string with its unit, in a cell whose root view is
 * itself the text view.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder

class HoldingsLotCountViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_holding_row_item_lot_count) {

    /**
     * The layout's root must be a TextView, or this cast throws when the holder is created.
     */
    private val textView: TextView = itemView as TextView

    fun bindTo(data: HoldingsDataType) {
        // A non-LotCount item and a LotCount with a null count both end at the empty-data string.
        textView.text = when (data) {
            is HoldingsDataType.LotCount -> data.count?.let {
                string(R.string.holdings_lot_count_unit, it)
            }
            else -> string(R.string.data_empty)
        } ?: string(R.string.data_empty)
    }
}
