/*
 * Abstract factory that maps table data to view types, creates holders and binds them; the sticky
 * header helper finds section rows through sectionViewType.
 */
package com.yahoo.mobile.client.android.twstock.ui.tablelayout

import android.view.ViewGroup

abstract class TableViewHolderFactory {

    abstract val sectionViewType: Int
    abstract val cornerViewType: Int

    /**
     * Unless overridden, this ignores payloads and does a full three-argument bind.
     */
    open fun bindViewHolder(holder: TableViewHolder, position: Int, data: Any,
                            payloads: List<Any>
    ) {
        bindViewHolder(holder, position, data)
    }

    abstract fun getItemViewType(data: Any): Int
    abstract fun getRowTitleViewType(rowTitleData: Any): Int

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): TableViewHolder

    abstract fun bindViewHolder(holder: TableViewHolder, position: Int, data: Any)
}
