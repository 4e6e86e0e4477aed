/*
 * Models one followed entry as shown in the list and supplies the diff rules ListAdapter uses to
 * match and refresh rows between submitted lists.
 */
package com.valsatec.android.podcast.follow.myfollow.adapter

import androidx.recyclerview.widget.DiffUtil
import com.valsatec.android.podcast.follow.model.FollowType

internal data class MyFollowAdapterItem(
    val id: String,
    val type: FollowType,
    val name: String,
    val image: String?,
    val alias: String?,
    val count: Int
) {
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MyFollowAdapterItem>() {
            override fun areItemsTheSame(
                oldItem: MyFollowAdapterItem,
                newItem: MyFollowAdapterItem
            ): Boolean {
                // Identity needs both id and type, so two entries with one id but different types
                // are separate rows. A row whose name or count changes under the same id and type
                // is treated as the same row and rebound in place.
                return oldItem.id == newItem.id &&
                        oldItem.type == newItem.type
            }

            override fun areContentsTheSame(
                oldItem: MyFollowAdapterItem,
                newItem: MyFollowAdapterItem
            ): Boolean {
                // Contents are compared across all fields
                return oldItem == newItem
            }
        }
    }
}
