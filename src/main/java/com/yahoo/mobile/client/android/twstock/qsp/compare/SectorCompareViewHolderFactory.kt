/*
 * Connects sector comparison table data to view holders. The table gets an int view type from
 * getItemViewType, createViewHolder maps that int back to a data class through TickerTableDataType
 * and builds the matching holder, and bindViewHolder casts the data to the class that holder
 * expects. Corner and row-title types come from TickerTableDataType.mapping, and no section type
 * is used. Creation and binding must stay in step, because a holder paired with data of another
 * class fails its cast.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import android.view.ViewGroup
import com.yahoo.mobile.client.android.twstock.model.TickerTableDataType
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolderFactory

class SectorCompareViewHolderFactory : TableViewHolderFactory() {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): TableViewHolder {
        val dataClazz = TickerTableDataType.getClazzFromViewType(viewType)
        // A view type whose class has no branch here throws IllegalStateException, so every data
        // class the table can hold needs a holder in this list.
        return when (dataClazz) {
            TickerTableDataType.Corner::class.java -> SectorCompareCornerViewHolder(parent)
            TickerTableDataType.ColumnTitle::class.java -> SectorCompareColumnTitleViewHolder(parent)
            TickerTableDataType.SymbolInfo::class.java -> SectorCompareSymbolNameViewHolder(parent)
            TickerTableDataType.CellValue::class.java -> SectorCompareTargetValueViewHolder(parent)
            TickerTableDataType.Star::class.java -> SectorCompareStarViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type $viewType")
        }
    }

    override fun bindViewHolder(holder: TableViewHolder, position: Int, data: Any) {
        // A holder of any other type is left unbound, because this when has no else branch.
        when (holder) {
            is SectorCompareColumnTitleViewHolder -> holder.bindTo(data as TickerTableDataType.ColumnTitle)
            is SectorCompareCornerViewHolder -> holder.bindTo(data as TickerTableDataType.Corner)
            is SectorCompareSymbolNameViewHolder -> holder.bindTo(data as TickerTableDataType.SymbolInfo)
            is SectorCompareStarViewHolder -> holder.bindTo(data as TickerTableDataType.Star)
            is SectorCompareTargetValueViewHolder -> holder.bindTo(data as TickerTableDataType.CellValue)
        }
    }

    override fun getRowTitleViewType(rowTitleData: Any): Int {
        // Every row title gets the SymbolInfo type whatever rowTitleData holds, and the result is
        // -1 when the mapping has no entry for that class.
        return TickerTableDataType.mapping[TickerTableDataType.SymbolInfo::class.java] ?: -1
    }

    override val cornerViewType: Int get() {
        return TickerTableDataType.mapping[TickerTableDataType.Corner::class.java] ?: -1
    }

    override val sectionViewType: Int get() {
        // section view is not used for this table
        return -1
    }

    override fun getItemViewType(data: Any): Int {
        // Data that is not a TickerTableDataType throws, and the message names its class to show
        // what was passed in.
        val tableData = data as? TickerTableDataType ?: throw IllegalStateException("Unsupported view type for ${data::class.java.simpleName}")
        return tableData.getViewType()
    }
}
