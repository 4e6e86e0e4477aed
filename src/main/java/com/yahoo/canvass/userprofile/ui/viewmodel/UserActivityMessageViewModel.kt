/*
 * Holds one message and its author for display in a user activity row. The constructor copies the
 * first image detail, the first link detail, the reaction stats and the vote from the message.
 * Each click handler forwards to a weakly held listener and then logs an analytics event. The vote
 * handlers first change the local vote and counts, write them back onto the message, and only then
 * notify and log, so listeners and analytics see the updated state.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel

import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.ReactionStats
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.stream.utils.toInt
import com.yahoo.canvass.userprofile.interfaces.UserActivityListItemClickListener
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL

/**
 * Both constructions in UserActivityListItemViewModel omit position, so those instances log -1 as
 * the analytics position.
 */
class UserActivityMessageViewModel constructor(
        val author: Author? = null,
        val message: Message? = null,
        val position: Int = -1,
        listener: UserActivityListItemClickListener
) {
    private val listenerRef = WeakReference(listener)
    var imageMessage: ImageMessageDetail? = null
    var linkMessage: LinkMessageDetail? = null
    var reactionStats: ReactionStats? = null
    var vote: String? = null

    init {
        message?.let {
            // Only the first element of each detail list is kept. A null or empty list gives null.
            imageMessage = it.details?.imageMessageDetails?.getOrNull(0)
            linkMessage = it.details?.linkMessageDetails?.getOrNull(0)
            // This holds the same object as the message's stats, so the in-place apply blocks
            // below also change the message's counts.
            reactionStats = it.reactionStats
            vote = it.vote
        }
    }

    fun onDownVoteClicked() {
        // A signed-out user triggers a sign-in request, and no vote change, callback or log
        // follows.
        if (!UserAuthUtils.isUserSignedIn()) {
            listenerRef.get()?.onUserSignInRequired()
            return
        }
        // The vote before the click goes to the listener as the previous state.
        val currentVote = vote
        // true when the message ends up down voted
        val downVoted = when (currentVote) {
            null, "NONE" -> {
                vote = "DOWN"
                reactionStats = reactionStats?.apply {
                    downVoteCount++
                }
                true
            }
            "UP" -> {
                vote = "DOWN"
                reactionStats = reactionStats?.apply {
                    if (upVoteCount > 0) {
                        upVoteCount--
                    }
                    downVoteCount++
                }
                true
            }
            "DOWN" -> {
                vote = "NONE"
                reactionStats = reactionStats?.apply {
                    if (downVoteCount > 0) {
                        downVoteCount--
                    }
                }
                false
            }
            else -> false
        }
        // With a null message the listener is not told, and the log call that follows does
        // nothing.
        message?.let {
            it.vote = vote
            it.reactionStats = reactionStats
            listenerRef.get()?.onDownVoteClicked(it, currentVote)
        }
        // Runs after the update, so downvote_count reports the new count.
        logDownVote(downVoted)
    }

    /**
     * The tap is logged even when there is no image detail, as long as a message exists.
     */
    fun onImageMessageClicked() {
        imageMessage?.let {
            listenerRef.get()?.onImageMessageClicked(it)
        }
        logImageTap()
    }

    /**
     * Unlike the other handlers, link taps log no analytics event.
     */
    fun onLinkMessageClicked() {
        linkMessage?.let {
            listenerRef.get()?.onLinkMessageClicked(it)
        }
    }

    fun onMessageClicked() {
        message?.let {
            listenerRef.get()?.onMessageClicked(it)
        }
        logMessageTap()
    }

    fun onMoreOptionsClicked() {
        message?.let {
            listenerRef.get()?.onMoreOptionsClicked(message, position)
        }
        logMoreOptionsTap()
    }

    fun onReplyButtonClicked() {
        message?.let {
            listenerRef.get()?.onReplyButtonClicked(message)
        }
        logReplyTap()
    }

    fun onUpVoteClicked() {
        if (!UserAuthUtils.isUserSignedIn()) {
            listenerRef.get()?.onUserSignInRequired()
            return
        }
        val currentVote = vote
        // true when the message ends up up voted
        val upVoted = when (currentVote) {
            null, "NONE" -> {
                vote = "UP"
                reactionStats = reactionStats?.apply {
                    upVoteCount++
                }
                true
            }
            "UP" -> {
                vote = "NONE"
                reactionStats = reactionStats?.apply {
                    if (upVoteCount > 0) {
                        upVoteCount--
                    }
                }
                false
            }
            "DOWN" -> {
                vote = "UP"
                reactionStats = reactionStats?.apply {
                    if (downVoteCount > 0) {
                        downVoteCount--
                    }
                    upVoteCount++
                }
                true
            }
            else -> false
        }
        message?.let {
            it.vote = vote
            it.reactionStats = reactionStats
            listenerRef.get()?.onUpVoteClicked(it, currentVote)
        }
        logUpVote(upVoted)
    }

    fun onUserProfileClicked() {
        author?.let {
            listenerRef.get()?.onUserProfileClicked(author)
        }
        logAvatarTap()
    }

    private fun logAvatarTap() {
        // Every log method here does nothing when message is null.
        message?.also {
            val scoreAlgo = MessageUtils.getScoreAlgo(it)
            val commonParams = Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_user", "open user messages")
            val map = Analytics.populateStreamActionInfo(it, commonParams, position)
            Analytics.logEvent("canvass_user_history_avatar_tap", true, Config.EventTrigger.TAP, map)
        }
    }

    private fun logDownVote(downVoted: Boolean) {
        message?.also {
            val scoreAlgo = MessageUtils.getScoreAlgo(it)
            val action = if (downVoted) "vote down" else "clear vote"
            // The vote, image, message and options events use populateCommonParamsForUserProfile
            // with scoreAlgo first, whereas the avatar and reply events use populateCommonParams
            // with the Itc value first.
            val commonParams = Analytics.populateCommonParamsForUserProfile(scoreAlgo, Analytics.Itc.STAYING, "cmmt_vote", action)
            val map = Analytics.populateStreamActionInfo(it, commonParams, position)
            map["downvoted"] = downVoted.toInt()
            map["downvote_count"] = reactionStats?.downVoteCount
            Analytics.logEvent("canvass_stream_downvote_tap", true, Config.EventTrigger.TAP, map)
        }
    }

    private fun logImageTap() {
        message?.also {
            val scoreAlgo = MessageUtils.getScoreAlgo(it)
            val commonParams = Analytics.populateCommonParamsForUserProfile(scoreAlgo, Analytics.Itc.STAYING, "cmmt_img", "image")
            val map = Analytics.populateStreamActionInfo(it, commonParams, position)
            // Flags the image as animated only when its mime type is exactly "image/gif"; a
            // missing image detail yields false.
            map["animated_gif"] = ((imageMessage?.imageMessageDetailsImage?.mimeType == "image/gif").toInt())
            try {
                // If the image URL cannot be parsed, the exception is logged, tar and tar_uri are
                // left out, and the event is still sent.
                val url = URL(imageMessage?.imageMessageDetailsImage?.url)
                map["tar"] = url.host
                map["tar_uri"] = url.path
            } catch (e: MalformedURLException) {
                LoggingUtilsImpl.logHandledException(e)
            }
            Analytics.logEvent("canvass_user_history_image_tap", true, Config.EventTrigger.TAP, map)
        }
    }

    private fun logMessageTap() {
        message?.also {
            val scoreAlgo = MessageUtils.getScoreAlgo(it)
            val commonParams = Analytics.populateCommonParamsForUserProfile(scoreAlgo, Analytics.Itc.STAYING, "cmmt_msg", "message")
            val map = Analytics.populateStreamActionInfo(it, commonParams, position)
            Analytics.logEvent("canvass_user_history_message_tap", true, Config.EventTrigger.TAP, map)
        }
    }

    private fun logMoreOptionsTap() {
        message?.also {
            val scoreAlgo = MessageUtils.getScoreAlgo(it)
            val commonParams = Analytics.populateCommonParamsForUserProfile(scoreAlgo, Analytics.Itc.STAYING, "cmmt_option", "options")
            val map = Analytics.populateStreamActionInfo(it, commonParams, position)
            Analytics.logEvent("canvass_user_history_more_options_tap", true, Config.EventTrigger.TAP, map)
        }
    }

    private fun logReplyTap() {
        message?.also {
            val scoreAlgo = MessageUtils.getScoreAlgo(it)
            val commonParams = Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_reply", "open reply")
            val map = Analytics.populateStreamActionInfo(it, commonParams, position)
            // Taken from the current stats and may be null when the message has no reaction stats.
            map["reply_count"] = reactionStats?.replyCount
            Analytics.logEvent("canvass_user_history_reply_tap", true, Config.EventTrigger.TAP, map)
        }
    }

    private fun logUpVote(upVoted: Boolean) {
        message?.also {
            val scoreAlgo = MessageUtils.getScoreAlgo(it)
            val action = if (upVoted) "vote up" else "clear vote"
            val commonParams = Analytics.populateCommonParamsForUserProfile(scoreAlgo, Analytics.Itc.STAYING, "cmmt_vote", action)
            val map = Analytics.populateStreamActionInfo(it, commonParams, position)
            map["upvoted"] = upVoted.toInt()
            // Logged after onUpVoteClicked has updated the stats, so this is the post-click count.
            map["upvote_count"] = reactionStats?.upVoteCount
            Analytics.logEvent("canvass_stream_upvote_tap", true, Config.EventTrigger.TAP, map)
        }
    }
}
