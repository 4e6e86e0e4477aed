/*
 * Fills a row's title cell with the stock's name and symbol id; the diff callback matches rows
 * across updates by this same id.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder

class HoldingsSymbolNameViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_holding_row_title) {
    
    private val nameTv: TextView = itemView.findViewById(R.id.tv_holding_row_name)
    private val symbolIdTv: TextView = itemView.findViewById(R.id.tv_holding_row_symbol_id)

    fun bindTo(data: HoldingsDataType.SymbolName) {
        nameTv.text = data.symbolName
        symbolIdTv.text = data.symbolId
    }
}
