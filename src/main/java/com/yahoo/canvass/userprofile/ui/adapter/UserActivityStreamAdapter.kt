/*
 * Shows a list of activity view models in a RecyclerView, picking one of three row layouts from
 * each model's type string. getItemViewType turns the string into a view type constant,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder binds only when the model
 * and holder classes match. The payload overload lets user activity rows apply a partial update
 * from a Bundle. The diff callback passes identity and content checks to the view models
 * themselves.
 */
package com.yahoo.canvass.userprofile.ui.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.canvass.R
import com.yahoo.canvass.userprofile.ui.viewholder.FollowingUserActivityViewHolder
import com.yahoo.canvass.userprofile.ui.viewholder.SimpleTextViewHolder
import com.yahoo.canvass.userprofile.ui.viewholder.UserActivityViewHolder
import com.yahoo.canvass.userprofile.ui.viewmodel.ActivityListItemViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingUserActivityListItemViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityListItemViewModel

/**
 * A ListAdapter that displays ActivityListItemViewModels in a RecyclerView.
 *
 * It uses a diff callback to work out which items of the list have changed.
 */
class UserActivityStreamAdapter :
    ListAdapter<ActivityListItemViewModel, RecyclerView.ViewHolder>(UserActivityStreamDiffCallback()) {

    /**
     * Any type string other than the two listed, null included, falls to USER_ACTIVITY_VIEW_TYPE,
     * so a "COMMENT" item gets the plain user activity row.
     */
    override fun getItemViewType(position: Int) = when(getItem(position).type) {
        "ONLY_VISIBLE_TEXT" -> ONLY_VISIBLE_TEXT_VIEW_TYPE
        "FOLLOW" -> FOLLOWING_USER_ACTIVITY_VIEW_TYPE
        else -> USER_ACTIVITY_VIEW_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item at this position is left unbound.
        val model = getItem(position) ?: return
        // SimpleTextViewHolder and the fallback holder get no bind call and show their layout as
        // inflated; a model whose class does not match its holder is also skipped.
        when {
            model is FollowingUserActivityListItemViewModel && holder is FollowingUserActivityViewHolder -> {
                holder.bind(model)
            }
            model is UserActivityListItemViewModel && holder is UserActivityViewHolder -> {
                holder.bind(model)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // viewType normally comes from getItemViewType, so the else branch is reached only for
        // other integers.
        return when(viewType) {
            ONLY_VISIBLE_TEXT_VIEW_TYPE -> {
                // The cast needs the layout's root view to be a TextView, otherwise it throws
                // ClassCastException.
                val textView = inflater.inflate(R.layout.canvass_list_item_only_visible_text, parent, false) as TextView
                SimpleTextViewHolder(textView)
            }
            FOLLOWING_USER_ACTIVITY_VIEW_TYPE -> {
                val item = inflater.inflate(R.layout.canvass_list_item_following_user_activity, parent, false)
                FollowingUserActivityViewHolder(item)
            }
            USER_ACTIVITY_VIEW_TYPE -> {
                val item = inflater.inflate(R.layout.canvass_list_item_user_activity, parent, false)
                UserActivityViewHolder(item)
            }
            else -> {
                // Fallback for an unknown view type: an empty view.
                object : RecyclerView.ViewHolder(View(parent.context)) {}
            }
        }
    }

    /**
     * Only the first payload is used, and it becomes null if it is not a Bundle. All other
     * holders, and empty payloads, go to super, which does a full bind through the two-argument
     * overload.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (holder is UserActivityViewHolder && payloads.isNotEmpty()) {
            holder.bind(payloads[0] as? Bundle)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * ListAdapter runs these checks on a background thread when a new list is submitted, so the
     * view models' areItemsTheSame and areContentsTheSame must not touch UI state.
     */
    class UserActivityStreamDiffCallback : DiffUtil.ItemCallback<ActivityListItemViewModel>() {
        override fun areItemsTheSame(oldItem: ActivityListItemViewModel, newItem: ActivityListItemViewModel) = oldItem.areItemsTheSame(newItem)
        override fun areContentsTheSame(oldItem: ActivityListItemViewModel, newItem: ActivityListItemViewModel) = oldItem.areContentsTheSame(newItem)
    }

    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them, so they must
     * stay distinct.
     */
    companion object {
        const val ONLY_VISIBLE_TEXT_VIEW_TYPE = 0
        const val FOLLOWING_USER_ACTIVITY_VIEW_TYPE = 1
        const val USER_ACTIVITY_VIEW_TYPE = 2
    }
}
