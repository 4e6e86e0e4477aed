/*
 * Shows portfolio holdings as rows that can be deleted or dragged, using a ListAdapter that diffs
 * rows by symbolId. Taps on a row's delete icon and touch-downs on its drag handle are passed to
 * the optional listener; the drag callback receives the view holder itself, so the caller can
 * start the drag. onRowMoved rebuilds the current list with the item moved and submits that copy,
 * so DiffUtil works out the visible change.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.management

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import java.util.Collections

@StabilityInferred(parameters = 0)
class PortfolioHoldingsManagementAdapter(
    val listener: EventListener?
) : ListAdapter<PortfolioHoldingsManagementViewModel.HoldingsListItem, RecyclerView.ViewHolder>(diffCallback) {

    interface EventListener {
        fun onDeleteClicked(item: PortfolioHoldingsManagementViewModel.HoldingsListItem)
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * Holders of any other type are skipped silently because of the safe cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ViewHolder)?.bindView(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_portfolio_holdings_management, parent, false)

        return ViewHolder(view, listener)
    }

    /**
     * Adjacent swaps move one item and shift the items between. For example, moving 1 to 3 in
     * [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B]; moving 3 to 1 swaps (3,2) then (2,1),
     * giving [A,D,B,C]. A fresh mutable copy is needed because ListAdapter ignores a resubmitted
     * list that is the same instance.
     */
    fun onRowMoved(fromPosition: Int, toPosition: Int) = submitList(currentList.toMutableList().apply {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) Collections.swap(this, i, i + 1)
        } else {
            for (i in fromPosition downTo toPosition + 1) Collections.swap(this, i, i - 1)
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    @StabilityInferred(parameters = 0)
    class ViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {

        private val deleteIv = itemView.findViewById<ImageView>(R.id.iv_listitem_portfolio_holdings_management_delete)
        private val dragIv = itemView.findViewById<ImageView>(R.id.iv_listitem_portfolio_holdings_management_drag)
        private val symbolTv = itemView.findViewById<TextView>(R.id.tv_listitem_portfolio_holdings_management_symbol)
        private val nameTv = itemView.findViewById<TextView>(R.id.tv_listitem_portfolio_holdings_management_name)

        // Set on every bind, so the delete callback reports whichever item the holder currently
        // shows; it must be bound before a delete tap arrives.
        lateinit var item: PortfolioHoldingsManagementViewModel.HoldingsListItem

        init {
            deleteIv.setOnClickListener { listener?.onDeleteClicked(item) }
            // Returning true consumes every touch event on the handle, and only ACTION_DOWN
            // triggers onStartDrag.
            dragIv.setOnTouchListener { _, event -> 
                if (event.action == MotionEvent.ACTION_DOWN) listener?.onStartDrag(this)
                true
            }
        }

        fun bindView(item: PortfolioHoldingsManagementViewModel.HoldingsListItem) {
            this.item = item

            symbolTv.text = item.symbolId
            nameTv.text = item.name
        }
    }

    companion object {
        private val diffCallback = object: DiffUtil.ItemCallback<PortfolioHoldingsManagementViewModel.HoldingsListItem>() {
            // Rows with equal symbolId count as the same item, so duplicate symbols would confuse
            // move and change detection.
            override fun areItemsTheSame(
                oldItem: PortfolioHoldingsManagementViewModel.HoldingsListItem,
                newItem: PortfolioHoldingsManagementViewModel.HoldingsListItem
            ) = oldItem.symbolId == newItem.symbolId

            // Uses equals on the whole item, so any field compared by equals that changes causes
            // the row to rebind.
            override fun areContentsTheSame(
                oldItem: PortfolioHoldingsManagementViewModel.HoldingsListItem,
                newItem: PortfolioHoldingsManagementViewModel.HoldingsListItem
            ) = oldItem == newItem
        }
    }
}
