/*
 * Drives the rows of a follow list through ListAdapter, whose diff callback defers to each item
 * view model's own identity and content checks. A full bind hands the whole item view model to the
 * holder. A partial bind can flip just the follow state without rebinding the rest of the row.
 */
package com.yahoo.canvass.userprofile.ui.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.canvass.R
import com.yahoo.canvass.userprofile.ui.viewholder.FollowUserViewHolder
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUserListItemViewModel

/**
 * The rows of a followers or followees list. A Bundle payload with IS_FOLLOWING_KEY rebinds only
 * the follow button.
 */
internal class FollowUsersListAdapter :
    ListAdapter<FollowUserListItemViewModel, FollowUserViewHolder>(FollowUsersDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowUserViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.canvass_list_item_follow_user, parent, false)
        return FollowUserViewHolder(item)
    }

    override fun onBindViewHolder(holder: FollowUserViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(holder: FollowUserViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the last payload is read, so when several updates are merged into one bind the
        // newest follow state wins. Any other payload, or none, falls back to a full bind.
        val payload = payloads.lastOrNull() as? Bundle
        if (payload != null && payload.containsKey(IS_FOLLOWING_KEY)) {
            holder.bind(payload.getBoolean(IS_FOLLOWING_KEY))
        } else {
            onBindViewHolder(holder, position)
        }
    }

    class FollowUsersDiffCallback : DiffUtil.ItemCallback<FollowUserListItemViewModel>() {
        /**
         * The diff rules live on the item view models, so ListAdapter's move and change decisions
         * follow whatever those methods compare.
         */
        override fun areItemsTheSame(oldItem: FollowUserListItemViewModel, newItem: FollowUserListItemViewModel) = oldItem.areItemsTheSame(newItem)
        override fun areContentsTheSame(oldItem: FollowUserListItemViewModel, newItem: FollowUserListItemViewModel) = oldItem.areContentsTheSame(newItem)
    }

    companion object {
        private const val IS_FOLLOWING_KEY = "IS_FOLLOWING_KEY"
    }
}
