/*
 * Shows title and value rows in a RecyclerView and diffs each submitted list so only changed rows
 * rebind. The diff treats the title as a row's identity. When a title stays and its value changes,
 * that row is updated in place rather than removed and reinserted. Every holder is inflated from
 * one row layout, and binding sets its two text views.
 */
package com.yahoo.mobile.client.android.twstock.qsp.fundamental

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.TWStock.R

class QspFundamentalListAdapter :
        ListAdapter<FundamentalListItem, RecyclerView.ViewHolder>(diffCallback) {

    companion object {

        private val diffCallback = object : DiffUtil.ItemCallback<FundamentalListItem>() {

            // Matching only on title means titles should be unique within a list, or DiffUtil may
            // pair the wrong rows.
            override fun areItemsTheSame(
                oldItem: FundamentalListItem,
                newItem: FundamentalListItem
            ): Boolean = oldItem.title == newItem.title

            // Data-class equality compares both title and value, so a changed value alone causes a
            // rebind.
            override fun areContentsTheSame(
                oldItem: FundamentalListItem,
                newItem: FundamentalListItem
            ): Boolean = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = ViewHolder.create(parent)

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as? ViewHolder)?.bindView(getItem(position))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var item: FundamentalListItem? = null
        /**
         * Both views are looked up once on first access and then reused each time the holder is
         * recycled.
         */
        private val titleTv: TextView by lazy {
            itemView.findViewById(R.id.tv_listitem_qsp_fundamental_title)
        }
        private val valueTv: TextView by lazy {
            itemView.findViewById(R.id.tv_listitem_qsp_fundamental_value)
        }

        companion object {

            fun create(parent: ViewGroup): ViewHolder {
                // attachToRoot is false because RecyclerView attaches the row itself, while the
                // parent still supplies the layout params.
                return ViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.listitem_qsp_fundamental,
                        parent,
                        false
                    )
                )
            }
        }

        fun bindView(item: FundamentalListItem) {
            this.item = item
            titleTv.text = item.title
            valueTv.text = item.value
        }
    }
}
