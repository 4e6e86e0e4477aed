/*
 * Shows followed entries in a RecyclerView and turns the holder's position-only click callbacks
 * into caller callbacks that also carry the row's item. Each holder reports its adapter position
 * at click time. The adapter then looks up the current item with getItem, so the caller gets
 * whatever item sits at that position when the click happens. List changes are diffed with the
 * item's DIFF_CALLBACK.
 */
package com.valsatec.android.podcast.follow.myfollow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.follow.R
import com.valsatec.android.podcast.follow.db.FollowState

internal class MyFollowAdapter(
    private val onItemClickListener: (context: Context, position: Int, item: MyFollowAdapterItem) -> Unit,
    private val onFollowButtonClickedListener: (context: Context, position: Int, item: MyFollowAdapterItem, latestState: FollowState, isUpdatedSuccess: Boolean) -> Unit
) : ListAdapter<MyFollowAdapterItem, MyFollowItemViewHolder>(MyFollowAdapterItem.DIFF_CALLBACK) {

    override fun getItemCount() = currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyFollowItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pct_follow_item_myfollow, parent, false)
        // Clicks whose position is NO_POSITION, such as on a holder being removed, are dropped, so
        // getItem is never asked for index -1.
        val onItemClicked = { context: Context, position: Int ->
            if (position != RecyclerView.NO_POSITION) {
                val item = getItem(position)
                onItemClickListener(context, position, item)
            }
        }
        // Same guard as the row click; the button's latest state and success flag pass through
        // unchanged.
        val onFollowButtonClicked = { context: Context, position: Int, latestState: FollowState, isUpdatedSuccess: Boolean ->
            if (position != RecyclerView.NO_POSITION) {
                val item = getItem(position)
                onFollowButtonClickedListener(context, position, item, latestState, isUpdatedSuccess)
            }
        }
        return MyFollowItemViewHolder(
            view,
            onItemClicked,
            onFollowButtonClicked
        )
    }

    override fun onBindViewHolder(holder: MyFollowItemViewHolder, position: Int) {
        // Reads the item from the current list, so binding after a diff uses the new data.
        holder.bind(getItem(position))
    }
}
