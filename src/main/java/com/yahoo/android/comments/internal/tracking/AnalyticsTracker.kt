/*
 * Turns events raised by the comments UI, which arrive through AnalyticsEventDelegate, into
 * CommentsSDKEvent objects and passes them to a Logger. trackEvent picks the SDK event from the
 * event type and fills it with the message id, the target URL and the signed-in guid from
 * AuthStateManager. It then lays the event's own custom parameters over a fixed set of
 * stream-level parameters built from the constructor values. Event types with no mapping are
 * dropped without being logged.
 */
package com.yahoo.android.comments.internal.tracking

import com.yahoo.android.comments.internal.manager.AuthStateManager
import com.yahoo.android.comments.internal.tracking.CommentsSDKEvent.*
import landaZo.common.analytics.AnalyticsEventDelegate
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.analytics.AnalyticsEventType.*
import landaZo.common.model.Event

internal class AnalyticsTracker(
        private val authStateManager: AuthStateManager,
        private val logger: Logger,
        private val sdkVersion: String,
        private val conversationId: String,
        private val section: String,
        private val subSection: String
) : AnalyticsEventDelegate {

    /**
     * Builds a new map on every call, so parameters added for one event never carry into later
     * events. When names clash, keys from the event's customParams overwrite these.
     */
    private fun defaultParams(): MutableMap<String, String> {
        return mutableMapOf(
                "sdk_name" to "comments_sdk",
                "sdk_ver" to sdkVersion,
                "p_sec" to section,
                "p_subsec" to subSection,
                "sec" to "cmmts",
                "subsec" to "openweb",
                "pstaid" to conversationId
        )
    }

    override fun trackEvent(type: AnalyticsEventType, event: Event) {
        // A missing message id or guid becomes an empty string, so every mapped event can still be
        // built for anonymous users or for events that lack a message.
        val messageId = event.messageId ?: ""
        var url: String
        val guid = authStateManager.guid() ?: ""
        var sdkEvent: CommentsSDKEvent? = null
        when (type) {
            VIEWED -> sdkEvent = CommentStreamCreated
            COMMUNITY_GUIDELINES_LINK_CLICKED -> {
                url = event.targetUrl ?: ""
                // A guidelines-link click whose URL contains "survey" in any letter case, such as
                // ".../Survey?x=1", is reported as a survey open instead.
                sdkEvent = if (url.contains("survey", ignoreCase = true)) {
                    CommentSurvey(url)
                } else {
                    CommentCommunityGuidelineOpen(url)
                }
            }
            MESSAGE_CONTEXT_MENU_CLICKED -> sdkEvent = CommentOptions(messageId)
            COMMENT_SHARE_CLICKED -> sdkEvent = CommentShare(messageId)
            COMMENT_REPORT_CLICKED -> sdkEvent = CommentReport(messageId)
            MESSAGE_CONTEXT_MENU_CLOSED -> sdkEvent = CommentOptionCancel(messageId)
            COMMENT_DELETE_CLICKED -> sdkEvent = CommentDelete(messageId)
            USER_PROFILE_CLICKED -> {
                // Only these two target types are mapped. Any other target type leaves sdkEvent
                // null, so the click is not logged.
                when (event.targetType) {
                    "profile-avatar" -> sdkEvent = CommentAvatar(guid, messageId)
                    "profile-user-name" -> sdkEvent = CommentUsername(guid, messageId)
                }
            }
            COMMENT_RANK_UP_CLICKED -> sdkEvent = CommentThumbsUp(guid, messageId)
            COMMENT_RANK_UP_UNDO -> sdkEvent = CommentThumbsUpUndo(guid, messageId)
            COMMENT_READ_MORE_CLICKED -> sdkEvent = CommentReadMore(guid, messageId)
            COMMENT_RANK_DOWN_CLICKED -> sdkEvent = CommentThumbsDown(guid, messageId)
            COMMENT_RANK_DOWN_UNDO -> sdkEvent = CommentThumbsDownUndo(guid, messageId)
            COMMENT_POST_CLICKED -> sdkEvent = CommentComposePost(guid, messageId)
            CREATE_MESSAGE_CLICKED -> {
                // A non-blank relatedMessageId means the compose action answers an existing
                // message, so it is logged as a reply. A null or blank value falls back to the
                // compose screen event.
                sdkEvent = if (event.relatedMessageId.isNullOrBlank()?.not()!!) {
                    CommentReply(guid, messageId)
                } else {
                    CommentComposeScreen(guid, messageId)
                }
            }
            COMMENT_MUTE_CLICKED -> sdkEvent = CommentMute(messageId)
            LOGIN_CLICKED -> sdkEvent = CommentComposeLogin(guid, messageId)
            else -> {}
        }
        // A null here means the type had no mapping, and nothing is sent.
        sdkEvent?.let {
            val map = defaultParams()
            map.putAll(it.customParams)
            logger.log(it, map)
        }
    }
}
