/*
 * Creates and binds the view holders of the tickers table and wires its optional click callbacks.
 * getItemViewType turns a data object's class into an int through TickersTableDataType.mapping.
 * createViewHolder turns that int back into a class to pick the holder. bindViewHolder casts the
 * data to the type that matches the holder. The companion also supplies the diff callback for row
 * updates.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

class TickersTableViewHolderFactory(
    val onRowClicked: ((Int) -> Unit)? = null,
    val onStarClicked: ((Int) -> Unit)? = null,
    val onHeaderClicked: ((Int) -> Unit)? = null
) : TableViewHolderFactory() {

    companion object {
        /**
         * filterIsInstance drops entries that are not TableRowData, so the callback's positions
         * index the filtered lists.
         */
        val createDiff: (List<Any>, List<Any>) -> DiffUtil.Callback = { old, new ->
            TickersRowDiffCallback(old.filterIsInstance<TableRowData>(), new.filterIsInstance<TableRowData>())
        }
    }

    /**
     * Header clicks report adapterPosition, while row and star clicks report rowPosition.
     */
    private fun attachHeaderClick(holder: TableViewHolder): TableViewHolder {
        // With no listener, nothing is attached; the holder is returned either way so the attach
        // helpers can wrap constructors inside the when below.
        onHeaderClicked?.let { listener ->
            holder.itemView.setOnClickListener { listener.invoke(holder.adapterPosition) }
        }
        return holder
    }

    private fun attachRowClick(holder: TableViewHolder): TableViewHolder {
        // rowPosition is read when the click happens, not when the listener is attached, so a
        // recycled holder reports its current row.
        onRowClicked?.let { listener ->
            holder.itemView.setOnClickListener { listener.invoke(holder.rowPosition) }
        }
        return holder
    }

    /**
     * Star cells go to onStarClicked instead of onRowClicked, so a tap on the star does not also
     * count as a row click.
     */
    private fun attachStarClick(holder: TableViewHolder): TableViewHolder {
        onStarClicked?.let { listener ->
            holder.itemView.setOnClickListener { listener.invoke(holder.rowPosition) }
        }
        return holder
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): TableViewHolder {
        val clazz = TickersTableDataType.getClazzFromViewType(viewType)
        // Corner and plain column-title holders get no click listener; any other class reaches
        // error and throws IllegalStateException.
        return when {
            clazz == TickersTableDataType.Corner::class.java ->
                YSTableCornerViewHolder(parent)

            clazz == TickersTableDataType.ColumnTitle::class.java ->
                YSTableColumnTitleViewHolder(parent)

            clazz == TickersTableDataType.SortableColumnTitle::class.java ->
                attachHeaderClick(YSTableColumnSortableTitleViewHolder(parent))

            clazz == TickersTableDataType.IntData::class.java ->
                attachRowClick(YSTableIntDataViewHolder(parent))

            clazz == TickersTableDataType.SymbolName::class.java ->
                attachRowClick(YSTableSymbolNameViewHolder(parent))

            clazz == TickersTableDataType.Price::class.java ->
                attachRowClick(YSTablePriceViewHolder(parent))

            clazz == TickersTableDataType.NoLimitPrice::class.java ->
                attachRowClick(YSTableNoLimitPriceViewHolder(parent))

            clazz == TickersTableDataType.Change::class.java ->
                attachRowClick(YSTableChangeViewHolder(parent))

            clazz == TickersTableDataType.ChangePercent::class.java ->
                attachRowClick(YSTableChangePercentViewHolder(parent))

            clazz == TickersTableDataType.Fluctuation::class.java ->
                attachRowClick(YSTableFluctuationViewHolder(parent))

            clazz == TickersTableDataType.DoubleData::class.java ->
                attachRowClick(YSTableDoubleDataViewHolder(parent))

            // Percentage uses its own holder, separate from ChangePercent's.
            clazz == TickersTableDataType.Percentage::class.java ->
                attachRowClick(YSTableChangePercentageViewHolder(parent))

            clazz == TickersTableDataType.Star::class.java ->
                attachStarClick(YSTableStarViewHolder(parent))

            clazz == TickersTableDataType.Text::class.java ->
                attachRowClick(YSTableTextViewHolder(parent))

            else -> error("Unsupported view type $viewType")
        }
    }

    override fun bindViewHolder(holder: TableViewHolder, position: Int, data: Any) {
        // A holder type not listed here is left unbound; data of the wrong type for its holder
        // throws ClassCastException.
        when (holder) {
            is YSTableCornerViewHolder -> holder.bindTo(data as TickersTableDataType.Corner)
            is YSTableColumnTitleViewHolder -> holder.bindTo(data as TickersTableDataType.ColumnTitle)
            is YSTableColumnSortableTitleViewHolder -> holder.bindTo(data as TickersTableDataType.SortableColumnTitle)
            is YSTableIntDataViewHolder -> holder.bindTo(data as TickersTableDataType.IntData)
            is YSTableSymbolNameViewHolder -> holder.bindTo(data as TickersTableDataType.SymbolName)
            is YSTablePriceViewHolder -> holder.bindTo(data as TickersTableDataType.Price)
            is YSTableNoLimitPriceViewHolder -> holder.bindTo(data as TickersTableDataType.NoLimitPrice)
            is YSTableFluctuationViewHolder -> holder.bindTo(data as TickersTableDataType.Fluctuation)
            is YSTableChangeViewHolder -> holder.bindTo(data as TickersTableDataType.Change)
            is YSTableChangePercentViewHolder -> holder.bindTo(data as TickersTableDataType.ChangePercent)
            is YSTableStarViewHolder -> holder.bindTo(data as TickersTableDataType.Star)
            is YSTableDoubleDataViewHolder -> holder.bindTo(data as TickersTableDataType.DoubleData)
            is YSTableChangePercentageViewHolder -> holder.bindTo(data as TickersTableDataType.Percentage)
            is YSTableTextViewHolder -> holder.bindTo(data as TickersTableDataType.Text)
        }
    }

    /**
     * No section view type is given; the value is -1, the same fallback used below.
     */
    override val sectionViewType: Int get() = RecyclerView.NO_POSITION

    override val cornerViewType: Int get() =
        TickersTableDataType.mapping[TickersTableDataType.Corner::class.java] ?: RecyclerView.NO_POSITION

    /**
     * A data class missing from mapping falls back to -1.
     */
    override fun getItemViewType(data: Any): Int =
        TickersTableDataType.mapping[data::class.java] ?: RecyclerView.NO_POSITION

    /**
     * The argument is ignored: every row title uses the SymbolName view type, which matches the
     * SymbolName casts in TickersRowDiffCallback.
     */
    override fun getRowTitleViewType(rowTitleData: Any): Int =
        TickersTableDataType.mapping[TickersTableDataType.SymbolName::class.java] ?: RecyclerView.NO_POSITION
}
