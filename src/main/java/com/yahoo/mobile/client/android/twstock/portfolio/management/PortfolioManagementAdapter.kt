/*
 * Backs a RecyclerView list of portfolios where each row has delete, edit and drag handles plus a
 * title and a default badge. Each row's ViewHolder sends clicks and drag starts to the optional
 * EventListener. A default row cannot start a drag, and its handle is tinted as disabled.
 * onRowMoved reorders a copy of currentList and submits it, and diffCallback matches rows by id so
 * DiffUtil sees the change as moves.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.management

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.twstock.util.tint
import java.util.Collections

class PortfolioManagementAdapter(val listener: EventListener?) :
    ListAdapter<PortfolioListItem, RecyclerView.ViewHolder>(
        diffCallback
    ) {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<PortfolioListItem>() {
            override fun areItemsTheSame(
                oldItem: PortfolioListItem,
                newItem: PortfolioListItem
            ): Boolean {
                // Rows count as the same entry when their ids match, even if other fields changed.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: PortfolioListItem,
                newItem: PortfolioListItem
            ): Boolean {
                // Equal content means equals() holds, so no rebind is needed.
                return oldItem == newItem
            }
        }
    }

    interface EventListener {
        fun onDeleteClicked(item: PortfolioListItem)
        fun onEditClicked(item: PortfolioListItem)
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    }

    @SuppressLint("ClickableViewAccessibility")
    class ViewHolder(itemView: View, listener: EventListener?) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Set in bindView and read by the listeners in init, so a row must be bound before any tap
         * reaches it.
         */
        lateinit var item: PortfolioListItem

        private val deleteIv: ImageView =
            itemView.findViewById(R.id.iv_listitem_portfolio_management_delete)
        private val editIv: ImageView =
            itemView.findViewById(R.id.iv_listitem_portfolio_management_edit)
        private val dragIv: ImageView =
            itemView.findViewById(R.id.iv_listitem_portfolio_management_drag)
        private val titleTv: TextView =
            itemView.findViewById(R.id.tv_listitem_portfolio_management_title)
        private val defaultTv: TextView =
            itemView.findViewById(R.id.tv_listitem_portfolio_management_default)

        init {
            deleteIv.setOnClickListener {
                listener?.onDeleteClicked(item)
            }
            editIv.setOnClickListener {
                listener?.onEditClicked(item)
            }
            // Drags start only on ACTION_DOWN and only for non-default rows. Returning true
            // consumes every touch on the handle, including taps on default rows.
            dragIv.setOnTouchListener { _, event ->
                if (!item.isDefault && event.action == MotionEvent.ACTION_DOWN) {
                    listener?.onStartDrag(this)
                }
                true
            }
        }

        fun bindView(item: PortfolioListItem) {
            this.item = item

            // The handle's drawable is tinted again on every bind because a recycled holder may
            // have shown a row with a different default state.
            dragIv.drawable.tint(
                if (item.isDefault) {
                    color(R.color.icon_disabled)
                } else {
                    color(R.color.icon)
                }
            )

            titleTv.text = item.title

            defaultTv.visibility = if (item.isDefault) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.listitem_portfolio_management,
                    parent,
                    false
                ),
            listener
        )
    }

    /**
     * Only holders of this class are bound; any other holder type is left as it is.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ViewHolder)?.bindView(getItem(position))
    }

    fun onRowMoved(fromPosition: Int, toPosition: Int) {
        // A drop onto the first position is ignored, so nothing can be moved into the top slot.
        if (toPosition == 0) {
            return
        }

        val list = currentList.toMutableList()

        // The item is shifted one step at a time. For example, moving from 1 to 3 swaps (1,2) and
        // then (2,3), so the item lands at 3 and the old rows 2 and 3 move up to 1 and 2.
        if (fromPosition < toPosition) {
            var i = fromPosition
            while (i < toPosition) {
                Collections.swap(list, i, i + 1)
                i++
            }
        } else {
            var i = fromPosition
            while (i > toPosition) {
                Collections.swap(list, i, i - 1)
                i--
            }
        }

        // A new list instance is submitted so ListAdapter diffs it against the old one and
        // animates the moves.
        submitList(list)
    }
}
