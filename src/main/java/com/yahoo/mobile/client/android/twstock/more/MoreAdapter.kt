/*
 * Shows a mixed list of menu items and campaign entries, choosing a view holder from each
 * element's itemType. ListAdapter diffs submitted lists with diffCallBack, which matches rows by
 * Item title. Each holder keeps the listener it was created with and reports clicks using the item
 * it was last bound to, so a row must be bound before it is clicked. The outer EventListener joins
 * both holder callbacks so that one object handles both row kinds.
 */
package com.yahoo.mobile.client.android.twstock.more

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.AppConfig
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/**
 * The nullable listener is passed to every holder; when it is null, clicks do nothing.
 */
class MoreAdapter(private val listener: EventListener?) : ListAdapter<MoreListItem, RecyclerView.ViewHolder>(
    diffCallBack
) {

    companion object {
        /**
         * Any two Campaign rows count as the same row because both sides give a null title, so
         * areContentsTheSame alone decides whether the row is rebound.
         */
        private val diffCallBack = object : DiffUtil.ItemCallback<MoreListItem>() {
            override fun areItemsTheSame(oldItem: MoreListItem, newItem: MoreListItem) =
                (oldItem as? MoreListItem.Item)?.title == (newItem as? MoreListItem.Item)?.title

            // Relies on MoreListItem equality; a true result skips rebinding that row.
            override fun areContentsTheSame(oldItem: MoreListItem, newItem: MoreListItem) =
                oldItem == newItem
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe casts skip a holder of the wrong type silently instead of crashing.
        when (val item = getItem(position)) {
            is MoreListItem.Campaign -> {
                (holder as? CampaignViewHolder)?.bindView(item)
            }
            is MoreListItem.Item -> {
                (holder as? MoreListViewHolder)?.bindView(item)
            }
        }
    }

    /**
     * Unknown view types throw, so every itemType value that MoreListItem can report must map to
     * one of the two holders here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 0: item, 1: campaign
        return when (viewType) {
            MoreListItem.Item.ITEM_TYPE -> MoreListViewHolder.create(parent, listener)
            MoreListItem.Campaign.ITEM_TYPE -> CampaignViewHolder.create(parent, listener)
            else -> throw IllegalStateException("invalid view type")
        }
    }

    class CampaignViewHolder private constructor(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {

        companion object {
            fun create(parent: ViewGroup, listener: EventListener?): CampaignViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_more_campaign, parent, false)
                return CampaignViewHolder(view, listener)
            }
        }

        /**
         * Set by bindView; a click arriving before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var item: AppConfig.Campaign

        private val titleTv: TextView

        init {
            // Registered once per holder, so a recycled holder reuses this listener and reads
            // whichever item was bound most recently.
            itemView.setOnClickListener {
                listener?.onItemClicked(item)
            }

            titleTv = itemView.findViewById(R.id.tv_listitem_more_campaign)
        }

        fun bindView(item: MoreListItem.Campaign) {
            this.item = item.campaign
            // A null campaign text is shown as empty instead of leaving the previous row's text in
            // place.
            titleTv.text = item.campaign.text ?: ""
        }

        interface EventListener {
            fun onItemClicked(item: AppConfig.Campaign)
        }
    }

    class MoreListViewHolder private constructor(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {

        companion object {
            fun create(parent: ViewGroup, listener: EventListener?): MoreListViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_more_item, parent, false)
                return MoreListViewHolder(view, listener)
            }
        }

        private lateinit var item: MoreListItem.Item

        private val newTagTv: TextView
        private val titleTv: TextView
        private val badgeTv: TextView

        init {
            itemView.setOnClickListener {
                listener?.onItemClicked(item)
            }

            newTagTv = itemView.findViewById(R.id.tv_listitem_more_item_new_tag)
            titleTv = itemView.findViewById(R.id.tv_listitem_more_item_title)
            badgeTv = itemView.findViewById(R.id.tv_listitem_more_item_badge)
        }

        fun bindView(item: MoreListItem.Item) {
            this.item = item
            titleTv.text = item.title
            newTagTv.visibility = if (item.showNewTag) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // INVISIBLE keeps the badge's space in the layout, unlike the new tag, which uses
            // GONE; a null count or 0 hides the badge, while 3 shows it.
            badgeTv.visibility = if ((item.badgeCount ?: 0) > 0) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            // The text is set even while the badge is hidden; a null count clears it, and any
            // other count is formatted by StringUtils.
            badgeTv.text = item.badgeCount?.let { StringUtils.toBadgeCountText(it) }
        }

        interface EventListener {
            fun onItemClicked(item: MoreListItem.Item)
        }
    }

    /**
     * Merges both holder listener types so the adapter can hand the same instance to each holder's
     * create.
     */
    interface EventListener : MoreListViewHolder.EventListener, CampaignViewHolder.EventListener
}
