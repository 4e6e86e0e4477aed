/*
 * Shows a column header cell of the tickers table, built from the column header layout and filled
 * with the header item's title on each bind.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup
import android.widget.TextView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

internal class YSTableColumnTitleViewHolder (parent: ViewGroup) : TableViewHolder(parent, R.layout.layout_table_view_column_header){
    /**
     * The layout's root view is cast directly, so it must be a TextView or construction fails with
     * ClassCastException.
     */
    private val titleTv: TextView = itemView as TextView

    fun bindTo(data: TickersTableDataType.ColumnTitle){
        titleTv.text = data.title
    }
}
