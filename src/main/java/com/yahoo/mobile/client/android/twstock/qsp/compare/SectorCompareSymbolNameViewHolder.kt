/*
 * Binds a row-title cell of the sector comparison table. It fills the rank, name and symbol id
 * text views, which are looked up once when the holder is built. It also paints the row background
 * from a theme attribute chosen by the item's highlight flag.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.TickerTableDataType
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder

class SectorCompareSymbolNameViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_sector_compare_row_title) {

    private val rankTv = itemView.findViewById<TextView>(R.id.tv_sector_compare_row_rank)
    private val nameTv = itemView.findViewById<TextView>(R.id.tv_sector_compare_row_name)
    private val symbolIdTv = itemView.findViewById<TextView>(R.id.tv_sector_compare_row_symbol_id)

    fun bindTo(data: TickerTableDataType.SymbolInfo) {
        val context = itemView.context
        val lastItem = data.isHighLightItem
        // Both branches set a color, so a recycled holder is always repainted instead of keeping
        // the background of the row it showed before.
        val backgroundColor = if (lastItem) {
            getStyledAttrs(context).getColor(R.attr.ysBackgroundTableHighlight)
        } else {
            getStyledAttrs(context).getColor(R.attr.ysBackgroundLevel1)
        }
        itemView.setBackgroundColor(backgroundColor)
        nameTv.text = data.symbolName
        symbolIdTv.text = data.symbolId
        // A null rank shows the data_empty string resource instead of the text "null"; a rank of 3
        // shows "3".
        rankTv.text = data.rank?.toString() ?: string(R.string.data_empty)
    }
}
