/*
 * Shows the star cell of a tickers table row, setting the star image's selected state from whether
 * the ticker is added.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup
import android.widget.ImageView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

class YSTableStarViewHolder (parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_tickers_table_row_item_star){

    private val starIv: ImageView = itemView.findViewById(R.id.iv_etf_ranking_star)

    fun bindTo(data: TickersTableDataType.Star){
        // Selected is set to true or false on every bind, so the state always matches the current
        // data.
        starIv.setSelected(data.isAdded)
    }
}
