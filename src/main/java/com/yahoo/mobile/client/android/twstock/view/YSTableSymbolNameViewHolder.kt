/*
 * Shows the row title cell, with a stock's name and its symbol ID in two separate text views of
 * the holding-row title layout.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup
import android.widget.TextView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

class YSTableSymbolNameViewHolder(parent: ViewGroup): TableViewHolder(parent, R.layout.layout_holding_row_title) {
    private val nameTv: TextView = itemView.findViewById(R.id.tv_holding_row_name)
    private val symbolIdTv: TextView = itemView.findViewById(R.id.tv_holding_row_symbol_id)

    fun bindTo(data: TickersTableDataType.SymbolName) {
        // Both fields are assigned directly with no empty-value fallback, unlike the text cell
        // holder, which passes its text through StringUtils.orDataEmpty.
        nameTv.text = data.symbolName
        symbolIdTv.text = data.symbolId
    }

}
