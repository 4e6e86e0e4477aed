/*
 * Binds the sector comparison table's corner cell by copying the corner item's title into the
 * cell's TextView. The layout's root view must be a TextView, or the cast throws.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.TickerTableDataType
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder

internal class SectorCompareCornerViewHolder(parent: ViewGroup) : TableViewHolder(
    parent,
    R.layout.layout_sector_compare_table_view_corner
) {
    private val cornerTv = itemView as TextView

    fun bindTo(data: TickerTableDataType.Corner) {
        cornerTv.text = data.title
    }
}
