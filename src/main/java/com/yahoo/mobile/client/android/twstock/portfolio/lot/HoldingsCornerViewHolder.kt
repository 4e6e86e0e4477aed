/*
 * Binds the holdings table's corner cell by copying the Corner's title into its text.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder

/**
 * 頂欄儲存格
 */
internal class HoldingsCornerViewHolder(parent: ViewGroup)
    : TableViewHolder(parent, R.layout.layout_table_view_corner) {
    /**
     * The cast needs the corner layout's root to be a TextView; otherwise construction throws.
     */
    private val cornerTv = itemView as TextView

    fun bindTo(data: HoldingsDataType.Corner) {
        cornerTv.text = data.title
    }
}
