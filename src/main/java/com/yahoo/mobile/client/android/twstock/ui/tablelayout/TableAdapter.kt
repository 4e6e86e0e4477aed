/*
 * Feeds table rows to a RecyclerView, and the adapter is itself the item list, so callers change
 * it directly and then notify. TableRowData items use the built-in row holder. All other items get
 * their type, holder and binding from uiSpec.viewHolderFactory. uiSpec and vsyncHelper are
 * lateinit, so both must be set before the list asks for types or binds. Partial updates are
 * routed by payload type: row payloads go to the row holder, and factory holders get the whole
 * payload list.
 */
package com.yahoo.mobile.client.android.twstock.ui.tablelayout

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class TableAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(),
                    ConfigurableAdapter,
                    MutableList<Any> by DefaultDataSet() {
    private val configurableAdapter = DefaultConfigurableAdapter()

    companion object {
        // Factory view types must never equal this value. If one did, its items would get a
        // TableRowViewHolder and then fail the TableRowData cast when bound.
        const val VIEW_TYPE_ROW = Int.MAX_VALUE - 1
    }

    lateinit var uiSpec: TableUiSpec
    lateinit var vsyncHelper: TableVsyncHelper

    override fun getItemCount(): Int {
        return size
    }

    override fun getItemViewType(position: Int): Int {
        val item = get(position)
        return if (item is TableRowData) VIEW_TYPE_ROW
            else uiSpec.viewHolderFactory.getItemViewType(item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = get(position)
        holder.setData(position, item)
        if (holder is TableRowViewHolder) {
            holder.bindTo(item as TableRowData, uiSpec, vsyncHelper)
        } else if (holder is TableViewHolder) {
            uiSpec.viewHolderFactory.bindViewHolder(holder, position, item)
        } else {
            // Holders that come from the factory must extend TableViewHolder, or full binds throw.
            throw IllegalStateException("Unsupported holder type ${holder.javaClass.simpleName}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = if (viewType == VIEW_TYPE_ROW) {
            TableRowViewHolder(parent)
        } else {
            uiSpec.viewHolderFactory.createViewHolder(parent, viewType)
        }
        // Applied to every new holder, whether it is a row holder or a factory holder.
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, super falls back to the two-argument full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (holder is TableRowViewHolder) {
                // Payloads are handled in order. A cell payload forwards its inner position and
                // payload. A row-change payload rebinds from the current item. Any other payload
                // type is ignored.
                for (payload in payloads) {
                    if (payload is TableNotifyRowItemChangedPayload) {
                        holder.notifyItemChanged(payload.itemPosition, payload.payload)
                    } else if (payload is TableNotifyRowChangePayload) {
                        holder.notifyRowDataChanged(get(position))
                    }
                }
            } else if (holder is TableViewHolder) {
                // Holders that are neither kind are silently skipped on partial binds.
                uiSpec.viewHolderFactory.bindViewHolder(holder, position, get(position), payloads)
            }
        }
    }

    override val configuration: AdapterConfiguration
        get() = configurableAdapter.configuration
}
