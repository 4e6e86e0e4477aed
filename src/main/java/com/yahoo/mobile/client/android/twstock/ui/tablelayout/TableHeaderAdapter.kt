/*
 * Feeds a table's header cells to a RecyclerView, and the adapter holds the items itself. View
 * types, holders and binding all come from uiSpec.viewHolderFactory. On each bind, the cell's
 * width is set to the column width at the same index. updateUiSpec only replaces the spec and does
 * not notify, so cells already shown keep their old widths until they are rebound.
 */
package com.yahoo.mobile.client.android.twstock.ui.tablelayout

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class TableHeaderAdapter(private var uiSpec: TableUiSpec):
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ConfigurableAdapter,
        MutableList<Any> by DefaultDataSet() {
    private val configurableAdapter = DefaultConfigurableAdapter()

    override fun getItemCount(): Int {
        return size
    }

    override fun getItemViewType(position: Int): Int {
        return uiSpec.viewHolderFactory.getItemViewType(get(position))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = get(position)
        holder.setData(position, item)
        // resize holder view
        val itemView = holder.itemView
        (itemView.layoutParams as? RecyclerView.LayoutParams)?.let {
            // Positions past the end of columnWidth fall back to 120dp; for example, with 3
            // widths, position 4 gets 120dp. The params are written back only when the width
            // differs, because setting layoutParams requests a new layout.
            if (it.width != uiSpec.columnWidth.getOrElse(position) { getDpInt(120) }) {
                it.width = uiSpec.columnWidth.getOrElse(position) { getDpInt(120) }
                itemView.layoutParams = it
            }
        }
        // Other holder types get only setData and sizing; unlike TableAdapter, nothing throws
        // here.
        if (holder is TableViewHolder) {
            uiSpec.viewHolderFactory.bindViewHolder(holder, position, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = uiSpec.viewHolderFactory.createViewHolder(parent, viewType)
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    override val configuration: AdapterConfiguration
        get() = configurableAdapter.configuration

    fun updateUiSpec(newUiSpec: TableUiSpec) {
        this.uiSpec = newUiSpec
    }
}
