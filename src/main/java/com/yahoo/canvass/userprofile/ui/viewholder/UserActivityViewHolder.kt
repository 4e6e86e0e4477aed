/*
 * Binds one row of the user's own activity: a header, an optional context-info strip, the message
 * and an optional reply. The full bind(vm) sets every view and stores the adapter position in the
 * view model. bind(Bundle) applies a partial update, the vote tint and optionally the vote counts,
 * to either the message or the reply, chosen by IS_REPLY_KEY. The companion constants are the keys
 * that overload reads.
 */
package com.yahoo.canvass.userprofile.ui.viewholder

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.ReactionStats
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityListItemViewModel
import com.yahoo.canvass.userprofile.ui.widget.UserActivityMessageView
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import com.yahoo.canvass.userprofile.utils.toVisibleOrGone

class UserActivityViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

    private val streamIcon: ImageView = containerView.findViewById<ImageView>(R.id.user_activity_stream_icon)
    private val createdTimeText: TextView = containerView.findViewById<TextView>(R.id.user_activity_created_time)
    private val headingText: TextView = containerView.findViewById<TextView>(R.id.user_activity_heading)
    private val contextInfoView: View = containerView.findViewById<View>(R.id.user_activity_context_info)
    private val contextInfoIcon: ImageView = containerView.findViewById<ImageView>(R.id.user_activity_context_info_icon)
    private val contextInfoTitleText: TextView = containerView.findViewById<TextView>(R.id.user_activity_context_info_title)
    private val messageView: UserActivityMessageView = containerView.findViewById<UserActivityMessageView>(R.id.user_activity_message_view)
    private val replyMessageView: UserActivityMessageView = containerView.findViewById<UserActivityMessageView>(R.id.user_activity_reply_message_view)

    companion object {
        const val VOTE_KEY = "VOTE_KEY"
        const val IS_REPLY_KEY = "IS_REPLY_KEY"
        const val REACTION_STATS_KEY = "REACTION_STATS_KEY"

        @JvmStatic
        private fun handleContextInfoClick(vm: UserActivityListItemViewModel, view: View) {
            vm.onContextInfoClicked()
        }
    }

    fun bind(vm: UserActivityListItemViewModel) {
        // Refreshed on each full bind so the view model can refer to the row it is shown in.
        vm.position = adapterPosition
        // header
        ViewBindingUtils.setActivityIcon(streamIcon, vm.type)
        ViewBindingUtils.setCreatedAt(createdTimeText, vm.createdAt)
        ViewBindingUtils.setActivityHeading(headingText, vm.userActivityWrapper)
        contextInfoView.setOnClickListener { handleContextInfoClick(vm, it) }
        // Set after setOnClickListener, which makes a view clickable, so a blank or null URL still
        // leaves the strip unclickable. Example: text with a blank URL shows but ignores taps; a
        // URL with blank text is GONE.
        contextInfoView.isClickable = !vm.contextInfoUrl.isNullOrBlank()
        contextInfoView.visibility = (!vm.contextInfoText.isNullOrBlank()).toVisibleOrGone()
        contextInfoIcon.contentDescription = vm.contextInfoText
        contextInfoTitleText.text = vm.contextInfoText

        // message
        messageView.bindViewModel(vm.messageViewModel)

        // reply message
        replyMessageView.bindViewModel(vm.replyMessageViewModel)
        // Written on every bind because holders are recycled: a null reply view model hides the
        // reply, a non-null one shows it.
        replyMessageView.visibility = (vm.replyMessageViewModel != null).toVisibleOrGone()
    }

    fun bind(payload: Bundle?) {
        // A null payload changes nothing.
        payload ?: return
        // A missing key reads as false, so the update goes to the main message.
        val isReply = payload.getBoolean(IS_REPLY_KEY)
        val view = if (isReply) replyMessageView else messageView
        // Both thumbs get the same vote value, each with its own direction label, so one payload
        // repaints the pair.
        val vote = payload.getString(VOTE_KEY)
        ViewBindingUtils.setVoteTint(view.userActivityThumbsUp, vote, "UP")
        ViewBindingUtils.setVoteTint(view.userActivityThumbsDown, vote, "DOWN")
        val reactionStats = payload.getParcelable<ReactionStats>(REACTION_STATS_KEY)
        // Counts change only when stats are present; a payload with just a vote updates the tint
        // and leaves the shown counts as they were.
        reactionStats?.let {
            ViewBindingUtils.setVoteCount(view.userActivityThumbsUp, reactionStats.upVoteCount)
            ViewBindingUtils.setVoteCount(view.userActivityThumbsDown, reactionStats.downVoteCount)
        }
    }
}
