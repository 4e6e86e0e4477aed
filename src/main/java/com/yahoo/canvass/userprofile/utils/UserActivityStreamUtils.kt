/*
 * Edits a caller-owned mutable list of user activity wrappers in place. It drops replies without a
 * usable message id, removes activities by author or by message, and copies updated vote and
 * reaction stats from a message onto matching activities. That last step also builds change
 * payloads keyed by list position. The keys refer to positions at call time, so any later removal
 * from the list can make them stale.
 */
package com.yahoo.canvass.userprofile.utils

import android.os.Bundle
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.utils.shallowEquals
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityWrapper

internal object UserActivityStreamUtils {
    fun filterInvalidReplyActivityTypes(userActivityList: MutableList<UserActivityWrapper>) {
        // Keeps non-reply activities and only those replies whose message has a message id
        userActivityList.retainAll { activityWrapper ->
            val userActivity = activityWrapper.userActivity
            if (userActivity.type == "REPLY") {
                val messageId = activityWrapper.activityEntity.message?.messageId
                // Null, empty and whitespace-only ids all fail here, so a reply with messageId "
                // " is removed.
                !messageId.isNullOrBlank()
            } else {
                true
            }
        }
    }

    /**
     * Find and remove all activities whose activity entity author or user activity author is the given user.
     */
    fun deleteUserMessages(
        userActivityList: MutableList<UserActivityWrapper>,
        userId: String
    ): Boolean {
        // Returns true if at least one wrapper was removed; a null author id on either side never
        // equals the given userId.
        return userActivityList.removeAll {
            val entityUserId = it.activityEntity.author?.id
            val activityUserId = it.userActivity.author?.id
            entityUserId == userId || activityUserId == userId
        }
    }

    fun deleteMessage(
        userActivityList: MutableList<UserActivityWrapper>,
        message: Message
    ): Boolean {
        return userActivityList.removeAll {
            val activityMessage = it.activityEntity.message
            val userActivityMessage = it.userActivity.message
            // A wrapper is removed if either its entity message or its activity message matches;
            // null messages are passed to shallowEquals as they are.
            message.shallowEquals(activityMessage) || message.shallowEquals(userActivityMessage)
        }
    }

    /**
     * Updates vote and reaction stats of the activities matching the given message and returns
     * a change payload for each updated position.
     */
    fun calculateVoteAndReactionStatsChanges(
        userActivityList: MutableList<UserActivityWrapper>,
        message: Message
    ): Map<Int, Bundle> {
        // Maintain insertion order for payloads
        val updateBundles = linkedMapOf<Int, Bundle>()
        userActivityList.forEachIndexed { index, userActivityWrapper ->
            val activityEntityMessage = userActivityWrapper.activityEntity.message
            val userActivityMessage = userActivityWrapper.userActivity.message
            val bundle: Bundle?
            if (activityEntityMessage != null && activityEntityMessage.shallowEquals(message)) {
                activityEntityMessage.vote = message.vote
                activityEntityMessage.reactionStats = message.reactionStats?.copy()
                bundle = Bundle().apply {
                    putBoolean("IS_REPLY_KEY", false)
                }
            } else if (userActivityMessage != null && userActivityMessage.shallowEquals(message)) {
                userActivityMessage.vote = message.vote
                userActivityMessage.reactionStats = message.reactionStats?.copy()
                // IS_REPLY_KEY is true only for a match found through the activity's own message
                // whose type is "REPLY".
                val isReply = userActivityWrapper.userActivity.type == "REPLY"
                bundle = Bundle().apply {
                    putBoolean("IS_REPLY_KEY", isReply)
                }
            } else {
                bundle = null
            }

            // Rows that matched nothing get no entry; with three rows where only index 2 matches,
            // the map holds just {2 -> bundle}. The vote and stats put here come from the given
            // message, and the stats may be null.
            bundle?.apply {
                putString("VOTE_KEY", message.vote)
                putParcelable("REACTION_STATS_KEY", message.reactionStats)
                updateBundles[index] = this
            }
        }
        // Empty when no activity matched the message.
        return updateBundles
    }
}
