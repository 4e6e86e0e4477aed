/*
 * Maps QspTableDataType values to table view types and builds and fills the matching view holders.
 * For a cell, getItemViewType reads the int viewType from the data object. createViewHolder turns
 * that int back into a class with QspTableDataType.getClazzFromViewType and builds the holder for
 * it. bindViewHolder then casts the data to the type that holder expects. The corner and row-title
 * types come from QspTableDataType.mapping and fall back to -1 when their class is missing there.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.view.ViewGroup

import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolderFactory

class QspTableViewHolderFactory : TableViewHolderFactory() {

    override val cornerViewType: Int get() = QspTableDataType.mapping[QspTableDataType.Corner::class.java] ?: -1

    /**
     * Row titles of any other class get -1, and createViewHolder throws for -1 because no listed
     * class matches it.
     */
    override fun getRowTitleViewType(rowTitleData: Any): Int =
        when (rowTitleData) {
            is QspTableDataType.RowTitle -> {
                QspTableDataType.mapping[QspTableDataType.RowTitle::class.java] ?: -1
            }
            is QspTableDataType.MultiLineRowTitle -> {
                QspTableDataType.mapping[QspTableDataType.MultiLineRowTitle::class.java] ?: -1
            }
            else -> -1
        }

    /**
     * Always -1, so this table never builds a section view holder.
     */
    override val sectionViewType: Int get() = -1

    /**
     * Anything that is not a QspTableDataType throws at once, and the message names the offending
     * class.
     */
    override fun getItemViewType(data: Any): Int =
        (data as? QspTableDataType)?.viewType
            ?: throw IllegalStateException("Unsupported view type for ${data::class.java.simpleName}")

    override fun createViewHolder(parent: ViewGroup, viewType: Int): TableViewHolder {
        // The view type is matched by class object, so a new QspTableDataType subtype also needs a
        // branch here or it hits the throwing else.
        return when (QspTableDataType.getClazzFromViewType(viewType)) {
            QspTableDataType.Corner::class.java -> QspTableCornerViewHolder(parent)
            QspTableDataType.ColumnTitle::class.java -> QspTableColumnTitleViewHolder(parent)
            QspTableDataType.RowTitle::class.java -> QspTableRowTitleViewHolder(parent)
            // Shares the holder class with RowTitle and differs only in the extra true argument.
            QspTableDataType.MultiLineRowTitle::class.java -> QspTableRowTitleViewHolder(parent, true)
            // IntData and LongData share one holder class, and bindViewHolder picks the bindTo
            // overload from the data's runtime type.
            QspTableDataType.IntData::class.java -> QspTableNumberDataViewHolder(parent)
            QspTableDataType.LongData::class.java -> QspTableNumberDataViewHolder(parent)
            QspTableDataType.BidAskIntData::class.java -> QspTableBidAskIntDataViewHolder(parent)
            QspTableDataType.DoubleData::class.java -> QspTableDoubleDataViewHolder(parent)
            QspTableDataType.TextData::class.java -> QspTableTextDataViewHolder(parent)
            QspTableDataType.Price::class.java -> QspTablePriceViewHolder(parent)
            QspTableDataType.ChangePercentage::class.java -> QspTableChangePercentageViewHolder(parent)
            QspTableDataType.FootNote::class.java -> QspTableFootNoteViewHolder(parent)
            QspTableDataType.DividendValue::class.java -> QspTableDividendValueViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type $viewType")
        }
    }

    /**
     * The plain casts throw ClassCastException when the data does not match the holder that
     * createViewHolder built for its view type.
     */
    override fun bindViewHolder(holder: TableViewHolder, position: Int, data: Any) {
        when (holder) {
            is QspTableCornerViewHolder -> holder.bindTo(data as QspTableDataType.Corner)
            is QspTableColumnTitleViewHolder -> holder.bindTo(data as QspTableDataType.ColumnTitle)
            is QspTableRowTitleViewHolder -> {
                // Data that is neither title class falls through without binding, so the holder
                // keeps whatever it last showed.
                when (data) {
                    is QspTableDataType.RowTitle -> holder.bindTo(data)
                    is QspTableDataType.MultiLineRowTitle -> holder.bindTo(data)
                }
            }
            is QspTableNumberDataViewHolder -> {
                // Non-numeric data is skipped silently here, the same way as for row titles.
                when (data) {
                    is QspTableDataType.IntData -> holder.bindTo(data)
                    is QspTableDataType.LongData -> holder.bindTo(data)
                }
            }
            is QspTableBidAskIntDataViewHolder -> holder.bindTo(data as QspTableDataType.BidAskIntData)
            is QspTableDoubleDataViewHolder -> holder.bindTo(data as QspTableDataType.DoubleData)
            is QspTableTextDataViewHolder -> holder.bindTo(data as QspTableDataType.TextData)
            is QspTablePriceViewHolder -> holder.bindTo(data as QspTableDataType.Price)
            is QspTableChangePercentageViewHolder -> holder.bindTo(data as QspTableDataType.ChangePercentage)
            is QspTableFootNoteViewHolder -> holder.bindTo(data as QspTableDataType.FootNote)
            is QspTableDividendValueViewHolder -> holder.bindTo(data as QspTableDataType.DividendValue)
        }
    }
}
