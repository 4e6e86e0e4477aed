/*
 * Fills one row of a followed user's activity feed: a header with stream icon, creation time and
 * heading, then a profile section with image and display name. All formatting goes through
 * ViewBindingUtils, and a tap on the profile section is forwarded to the view model's
 * onUserProfileClicked. Views are looked up once when the holder is built and are reused on every
 * bind.
 */
package com.yahoo.canvass.userprofile.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingUserActivityListItemViewModel
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils

internal class FollowingUserActivityViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

    private val streamIcon: ImageView = containerView.findViewById<ImageView>(R.id.following_user_activity_stream_icon)
    private val createdTimeText: TextView = containerView.findViewById<TextView>(R.id.following_user_activity_created_time)
    private val headingText: TextView = containerView.findViewById<TextView>(R.id.following_user_activity_heading)
    private val profileSection: View = containerView.findViewById<View>(R.id.following_user_activity_profile_section)
    private val profileImage: ImageView = containerView.findViewById<ImageView>(R.id.following_user_activity_profile_image)
    private val profileNameText: TextView = containerView.findViewById<TextView>(R.id.following_user_activity_profile_name)

    private fun handleProfileClick(vm: FollowingUserActivityListItemViewModel, view: View) {
        vm.onUserProfileClicked()
    }

    fun bind(vm: FollowingUserActivityListItemViewModel) {
        ViewBindingUtils.setActivityIcon(streamIcon, vm.type)
        ViewBindingUtils.setCreatedAt(createdTimeText, vm.createdAt)
        ViewBindingUtils.setActivityHeading(headingText, vm.userActivityWrapper)
        // The listener is replaced on every bind, so a recycled holder reports taps to the view
        // model of the row it now shows, not an earlier one.
        profileSection.setOnClickListener { handleProfileClick(vm, it) }
        ViewBindingUtils.loadProfileImage(profileImage, vm.author)
        profileNameText.text = StringUtils.fromHtml(vm.author?.displayName)
    }
}
