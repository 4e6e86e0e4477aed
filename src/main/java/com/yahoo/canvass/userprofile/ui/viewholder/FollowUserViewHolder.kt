/*
 * Binds one row of a follow-user list: profile image, HTML-converted display name and a follow
 * button whose look follows the following state. The full bind(vm) wires both click listeners back
 * to the view model and hides the button on the user's own row. The bind(Boolean) overload
 * repaints only the button and leaves every other view as the last full bind set it.
 */
package com.yahoo.canvass.userprofile.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUserListItemViewModel
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import com.yahoo.canvass.userprofile.utils.toVisibleOrGone

internal class FollowUserViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

    private val profileImage: ImageView = containerView.findViewById<ImageView>(R.id.follow_user_list_item_image)
    private val nameText: TextView = containerView.findViewById<TextView>(R.id.follow_user_list_item_name)
    private val followButton: TextView = containerView.findViewById<TextView>(R.id.follow_user_list_item_follow_button)

    companion object {
        const val IS_FOLLOWING_KEY = "IS_FOLLOWING_KEY"

        @JvmStatic
        private fun handleItemClick(vm: FollowUserListItemViewModel, view: View) {
            vm.onListItemClicked()
        }

        @JvmStatic
        private fun handleFollowClick(vm: FollowUserListItemViewModel, holder: FollowUserViewHolder, view: View) {
            // Reads adapterPosition when the tap happens, not when the row was bound, so the view
            // model gets the row's current place after items shift; during a pending layout it can
            // be RecyclerView.NO_POSITION.
            vm.onFollowButtonClicked(holder.adapterPosition)
        }
    }

    /**
     * Sets background, label and text colour from the one flag so they always agree: true gives
     * the following drawable, string and colour; false gives the follow drawable and string with
     * white text.
     */
    private fun updateFollowState(isFollowing: Boolean) {
        followButton.background = ContextCompat.getDrawable(containerView.context,
            if (isFollowing) R.drawable.canvass_follow_user_list_item_following_button else R.drawable.canvass_follow_user_list_item_follow_button)
        followButton.text = containerView.resources.getString(
            if (isFollowing) R.string.canvass_following else R.string.canvass_follow)
        followButton.setTextColor(ContextCompat.getColor(followButton.context,
            if (isFollowing) R.color.canvass_follow_user_list_item_following_text_color else R.color.solid_white))
    }

    fun bind(vm: FollowUserListItemViewModel) {
        containerView.setOnClickListener { handleItemClick(vm, it) }

        ViewBindingUtils.loadProfileImage(profileImage, vm.author)
        nameText.text = StringUtils.fromHtml(vm.author?.displayName)
        followButton.setOnClickListener { handleFollowClick(vm, this, it) }
        val isSelf = vm.isSelf()
        // Visibility is written on every bind because holders are recycled; for the user's own row
        // the button is GONE and its state is left untouched.
        followButton.visibility = (!isSelf).toVisibleOrGone()
        if (!isSelf) {
            updateFollowState(vm.isFollowing())
        }
    }

    /**
     * Repaints only the button; the listeners still come from the last bind(vm), so a full bind
     * must have run first.
     */
    fun bind(isFollowing: Boolean) {
        updateFollowState(isFollowing)
    }
}
