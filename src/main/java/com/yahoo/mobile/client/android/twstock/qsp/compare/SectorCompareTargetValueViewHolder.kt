/*
 * Binds one value cell of the sector comparison table. It picks the background from the theme by
 * the cell's highlight flag and leaves writing the text to the cell's target value.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.model.TickerTableDataType
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder

class SectorCompareTargetValueViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_holding_row_item_numeric_text) {

    private val textView = itemView.findViewById<TextView>(R.id.tv_holding_row_value)

    fun bindTo(data: TickerTableDataType.CellValue) {
        val context = itemView.context
        val isHighlighted = data.isHighLightItem
        // Each branch sets a color, so a reused holder never keeps the highlight of a previous
        // cell.
        val backgroundColor = if (isHighlighted) {
            getStyledAttrs(context).getColor(R.attr.ysBackgroundTableHighlight)
        } else {
            getStyledAttrs(context).getColor(R.attr.ysBackgroundLevel1)
        }
        itemView.setBackgroundColor(backgroundColor)
        // The target value writes into the text view itself; this holder applies no formatting of
        // its own.
        data.targetValue.bindTargetValueToTextView(textView)
    }
}
