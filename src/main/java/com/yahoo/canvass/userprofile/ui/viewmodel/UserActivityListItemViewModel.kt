/*
 * Builds the view model for one row of a user's activity history from a UserActivityWrapper. The
 * constructor chooses which author and message to show based on the activity type, and wraps them
 * in UserActivityMessageViewModel instances that handle taps inside the row. areItemsTheSame and
 * areContentsTheSame let list diffing match rows. A tap on the context title goes to a weakly held
 * listener and is then logged to analytics.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel

import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityWrapper
import com.yahoo.canvass.userprofile.interfaces.UserActivityListItemClickListener
import java.lang.ref.WeakReference

class UserActivityListItemViewModel(
        val userActivityWrapper: UserActivityWrapper,
        listener: UserActivityListItemClickListener
) : ActivityListItemViewModel() {

    override val type: String? = userActivityWrapper.userActivity.type
    /**
     * Starts at -1 and is read only when the context title tap is logged, as the list position
     * sent to analytics.
     */
    var position = -1

    val createdAt = userActivityWrapper.userActivity.createdAt
    val contextInfoText = userActivityWrapper.contextInfo?.displayText
    val contextInfoUrl = userActivityWrapper.contextInfo?.url
    /**
     * Held weakly so this view model does not keep the listener alive; once the listener is
     * collected, callbacks are skipped without error.
     */
    private val listenerRef = WeakReference(listener)

    /**
     * Set only for "REPLY" activities; stays null for every other type.
     */
    var replyMessageViewModel: UserActivityMessageViewModel? = null
    var messageViewModel: UserActivityMessageViewModel? = null

    init {
        var author: Author? = null
        var message: Message? = null

        // UP, DOWN and REPLY show the author and message from activityEntity, while COMMENT uses
        // userActivity's own. Any other type leaves both null, and messageViewModel is still built
        // with null author and message.
        when (userActivityWrapper.userActivity.type) {
            "UP" -> {
                author = userActivityWrapper.activityEntity.author
                message = userActivityWrapper.activityEntity.message
            }
            "DOWN" -> {
                author = userActivityWrapper.activityEntity.author
                message = userActivityWrapper.activityEntity.message
            }
            "COMMENT" -> {
                author = userActivityWrapper.userActivity.author
                message = userActivityWrapper.userActivity.message
            }
            "REPLY" -> {
                author = userActivityWrapper.activityEntity.author
                message = userActivityWrapper.activityEntity.message
                // The userActivity's own author and message go into this second view model, while
                // the activityEntity's fill messageViewModel below.
                replyMessageViewModel = UserActivityMessageViewModel(
                        author = userActivityWrapper.userActivity.author,
                        message = userActivityWrapper.userActivity.message,
                        listener = listener
                )
            }
        }
        // Attach the resolved author to the message meta, if there is one
        message?.meta?.author = author
        messageViewModel = UserActivityMessageViewModel(
                author = author,
                message = message,
                listener = listener
        )
    }

    /**
     * Only the timestamps are compared, so two rows with equal createdAt count as having the same
     * content.
     */
    override fun areContentsTheSame(viewModel: ActivityListItemViewModel): Boolean {
        return if (viewModel is UserActivityListItemViewModel) {
            createdAt == viewModel.createdAt
        } else {
            false
        }
    }

    override fun areItemsTheSame(viewModel: ActivityListItemViewModel): Boolean {
        return if (viewModel is UserActivityListItemViewModel) {
            // Identity depends on UserActivityWrapper's equals.
            userActivityWrapper == viewModel.userActivityWrapper
        } else {
            false
        }
    }

    fun onContextInfoClicked() {
        // Both a contextId and contextInfo are required; if either is null, neither the listener
        // nor analytics is called. If the listener has been collected, the tap is still logged.
        val contextId = messageViewModel?.message?.contextId ?: return
        val contextInfo = userActivityWrapper.contextInfo ?: return
        listenerRef.get()?.onContextInfoClicked(contextId, contextInfo)
        logContextTitleTap()
    }

    private fun logContextTitleTap() {
        val message = messageViewModel?.message ?: return
        val scoreAlgo = MessageUtils.getScoreAlgo(message)
        val commonParams = Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_conv", "open conversation")
        val map = Analytics.populateStreamActionInfo(message, commonParams, position)
        Analytics.logEvent("canvass_user_history_message_context_title_tap", true, Config.EventTrigger.TAP, map)
    }
}
