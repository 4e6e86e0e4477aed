/*
 * Shows one table row's cells in a RecyclerView and keeps those cells itself as a mutable list. A
 * TableUiSpec supplies view types, holder creation, binding and per-column widths, and it must be
 * assigned before any view call. rowPosition is passed to each TableViewHolder when it is bound.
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

class TableRowItemAdapter:
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), ConfigurableAdapter, MutableList<Any> by DefaultDataSet<Any>() {
    private var defaultConfigurableAdapter = DefaultConfigurableAdapter()
    lateinit var uiSpec: TableUiSpec
    var rowPosition: Int = -1

    override val configuration: AdapterConfiguration
        get() = defaultConfigurableAdapter.configuration

    override fun getItemCount(): Int {
        return size
    }

    override fun getItemViewType(position: Int): Int {
        // get(position) reads from the delegated list, so the view type depends on that cell's own
        // data.
        val data = get(position)
        return uiSpec.viewHolderFactory.getItemViewType(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = uiSpec.viewHolderFactory.createViewHolder(parent, viewType)
        // The configuration comes from the DefaultConfigurableAdapter and is applied once to each
        // newly created holder.
        val adapterConfiguration = configuration
        adapterConfiguration.applyTo(viewHolder)
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = get(position)
        holder.setData(position, data)

        holder.itemView.layoutParams?.run {
            if (this is RecyclerView.LayoutParams) {
                val oldWidth = width
                // Falls back to 120dp when the spec has fewer widths than cells; for example, with
                // 3 widths, position 4 gets 120dp.
                val newWidth = uiSpec.columnWidth.getOrElse(position) { getDpInt(120) }
                // Reassigning layoutParams requests a layout, so it is skipped when the width is
                // unchanged.
                if (oldWidth != newWidth) {
                    width = uiSpec.columnWidth.getOrElse(position) { getDpInt(120) }
                    holder.itemView.layoutParams = this
                }
            }
        }

        // Only a TableViewHolder gets the row index and factory binding; other holders get setData
        // alone.
        if (holder is TableViewHolder) {
            holder.rowPosition = this.rowPosition
            uiSpec.viewHolderFactory.bindViewHolder(holder, position, data)
        }
    }

}
