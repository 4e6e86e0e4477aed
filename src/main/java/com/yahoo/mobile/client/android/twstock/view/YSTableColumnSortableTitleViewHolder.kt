/*
 * A sortable column header holding a title and an arrow indicator, both tinted by sort state.
 * isDescending is three-valued. Null means the column is unsorted and uses the secondary text
 * colour. True or false means it is sorted and uses the link colour.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.util.tint
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

internal class YSTableColumnSortableTitleViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_table_view_sortable_column_header) {


    private val titleTv = itemView.findViewById<TextView>(R.id.tv_table_view_sortable_column_header_title)
    private val indicatorIv = itemView.findViewById<ImageView>(R.id.iv_table_view_sortable_column_header_indicator)

    fun bindTo(data: TickersTableDataType.SortableColumnTitle) {

        // The colour is resolved from the item's theme on every bind, so it follows the current
        // theme.
        val tintColor = getStyledAttrs(itemView.context).getColor(
                if (data.isDescending == null) R.attr.ysTextSecondary
                else R.attr.ysTextLink)

        // Only false selects the up arrow. Both true and null show the down arrow, and null gets
        // the secondary tint.
        val indicatorIcon =
            if (data.isDescending == false) R.drawable.ic_arrow_redup
            else R.drawable.ic_arrow_greendown

        // If getDrawable returns null, the indicator image is cleared.
        val indicatorDrawable = AppCompatResources.getDrawable(itemView.context, indicatorIcon)?.tint(tintColor)

        titleTv.setText(data.title)
        titleTv.setTextColor(tintColor)
        indicatorIv.setImageDrawable(indicatorDrawable)
    }
}
