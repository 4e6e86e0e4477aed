/*
 * Shows the top-left corner cell of the tickers table, putting the corner item's title into its
 * single text view.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup
import android.widget.TextView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

class YSTableCornerViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_table_view_corner){
    /**
     * The root view is cast directly, so the corner layout must have a TextView as its root.
     */
    private val cornerTv: TextView = itemView as TextView

    fun bindTo(data: TickersTableDataType.Corner){
        cornerTv.text = data.title
    }
}
