/*
 * Builds and binds the cells of the holdings table for the table layout. Each data item reports
 * its own view type through getItemViewType. createViewHolder turns that number back into a
 * HoldingsDataType class through getClazzFromViewType and picks a holder for it. bindViewHolder
 * then casts the item to the type that holder expects. The optional callback is attached only to
 * symbol-name cells, so only those cells react to taps.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.ViewGroup
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolder
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableViewHolderFactory

class HoldingsTableViewHolderFactory(
    private val onSymbolClicked: ((Int) -> Unit)? = null
) : TableViewHolderFactory() {

    /**
     * Returns the same holder so it can be used inline in createViewHolder; with no callback, the
     * holder gets no listener at all.
     */
    private fun attachSymbolClick(holder: TableViewHolder): TableViewHolder {
        if (onSymbolClicked != null) {
            holder.itemView.setOnClickListener {
                // rowPosition is read when the tap happens, not when the holder is built, so a
                // recycled holder reports the row it currently shows.
                onSymbolClicked.invoke(holder.rowPosition)
            }
        }
        return holder
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): TableViewHolder {
        // Any view type with no matching class here ends in the IllegalStateException below.
        return when (HoldingsDataType.getClazzFromViewType(viewType)) {
            HoldingsDataType.Corner::class.java -> HoldingsCornerViewHolder(parent)
            HoldingsDataType.ColumnTitle::class.java -> HoldingsColumnTitleViewHolder(parent)
            HoldingsDataType.SymbolName::class.java -> attachSymbolClick(HoldingsSymbolNameViewHolder(parent))
            HoldingsDataType.Price::class.java -> HoldingsPriceViewHolder(parent)
            HoldingsDataType.Fluctuation::class.java -> HoldingsFluctuationViewHolder(parent)
            HoldingsDataType.Shares::class.java -> HoldingsSharesViewHolder(parent)
            // Two data types share one holder here and in the gain case below, so those holders
            // are bound with the base HoldingsDataType rather than one subclass.
            HoldingsDataType.AvgCost::class.java,
            HoldingsDataType.MarketValue::class.java -> HoldingsNumericTextViewHolder(parent)
            HoldingsDataType.RealizedGain::class.java,
            HoldingsDataType.UnRealizedGain::class.java -> HoldingsGainViewHolder(parent)
            HoldingsDataType.LotCount::class.java -> HoldingsLotCountViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type $viewType")
        }
    }

    override fun bindViewHolder(holder: TableViewHolder, position: Int, data: Any) {
        // A holder of any other class is left unbound, since this when has no else branch.
        when (holder) {
            is HoldingsCornerViewHolder -> holder.bindTo(data as HoldingsDataType.Corner)
            is HoldingsColumnTitleViewHolder -> holder.bindTo(data as HoldingsDataType.ColumnTitle)
            is HoldingsSymbolNameViewHolder -> holder.bindTo(data as HoldingsDataType.SymbolName)
            is HoldingsPriceViewHolder -> holder.bindTo(data as HoldingsDataType.Price)
            is HoldingsFluctuationViewHolder -> holder.bindTo(data as HoldingsDataType.Fluctuation)
            is HoldingsLotCountViewHolder -> holder.bindTo(data as HoldingsDataType)
            is HoldingsSharesViewHolder -> holder.bindTo(data as HoldingsDataType.Shares)
            is HoldingsNumericTextViewHolder -> holder.bindTo(data as HoldingsDataType)
            is HoldingsGainViewHolder -> holder.bindTo(data as HoldingsDataType)
        }
    }

    override fun getItemViewType(data: Any): Int {
        return when (data) {
            is HoldingsDataType -> data.viewType
            else -> error("Unsupported view type for ${data.javaClass.simpleName}")
        }
    }

    /**
     * -1 is also the fallback used below when a class is absent from the mapping.
     */
    override val sectionViewType = -1

    override fun getRowTitleViewType(rowTitleData: Any): Int {
        // The argument is not consulted, so every row title is shown as a symbol-name cell.
        return HoldingsDataType.mapping[HoldingsDataType.SymbolName::class.java] ?: -1
    }

    override val cornerViewType: Int
        get() = HoldingsDataType.mapping[HoldingsDataType.Corner::class.java] ?: -1
}
