/*
 * Models each comments tracking event as a value that fixes its event name, an event type and
 * trigger from the analytics Config enums, and a map of custom string parameters, all at
 * construction. Callers pick a subclass and pass only the ids or URL that vary. Everything else is
 * constant per subclass. Because the class is sealed, a `when` expression over CommentsSDKEvent
 * can cover every subclass without an else branch. Tap events carry "slk" and "elm" keys, while
 * the two screen-view events carry "slk", "pt" and "pct" instead.
 */
package com.yahoo.android.comments.internal.tracking

import com.quatador.mobile.analytics.Config

/**
 * The four values are public and read-only. customParams defaults to an empty map, though every
 * subclass here supplies its own, built once in its constructor call.
 */
internal sealed class CommentsSDKEvent(
    val eventName: String,
    val eventType: Config.EventType,
    val eventTrigger: Config.EventTrigger,
    val customParams: Map<String, String> = emptyMap()
) {
    /**
     * The constructor values are private, so callers cannot read them back directly. They appear
     * only in customParams, with userId under "g" and messageId under "msg_id". As a data class,
     * equality and hashCode compare these two strings, so two avatar taps by the same user on the
     * same message are equal.
     */
    data class CommentAvatar(private val userId: String, private val messageId: String) : CommentsSDKEvent(
        "comment_avatar",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "avatar",
            "elm" to "cmmt_avatar",
            "g" to userId,
            "msg_id" to messageId
        )
    )

    /**
     * tarUrl is passed through unchanged under "tar_url", and no user or message id is recorded.
     */
    data class CommentCommunityGuidelineOpen(private val tarUrl: String) : CommentsSDKEvent(
        "comment_community_guideline_open",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "community_guideline",
            "elm" to "commt_guideline",
            "tar_url" to tarUrl
        )
    )

    /**
     * Same parameter shape and map keys as CommentAvatar; only the name and the "slk" and "elm"
     * values differ.
     */
    data class CommentComposeLogin(private val userId: String, private val messageId: String) : CommentsSDKEvent(
        "comment_compose_login",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "login",
            "elm" to "cmmt_login",
            "g" to userId,
            "msg_id" to messageId
        )
    )

    /**
     * Follows the CommentAvatar pattern with "post" values.
     */
    data class CommentComposePost(private val userId: String, private val messageId: String) : CommentsSDKEvent(
        "comment_compose_post",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "post",
            "elm" to "cmmt_post",
            "g" to userId,
            "msg_id" to messageId
        )
    )

    /**
     * A screen view: both type and trigger are SCREEN_VIEW. Its map holds only constant "slk",
     * "pt" and "pct" entries, matching CommentStreamCreated apart from the "slk" value.
     */
    data class CommentComposeScreen(private val userId: String, private val messageId: String) : CommentsSDKEvent(
        "comment_compose_screen",
        Config.EventType.SCREEN_VIEW,
        Config.EventTrigger.SCREEN_VIEW,
        mapOf(
            "slk" to "compose_show",
            "pt" to "utility",
            "pct" to "comments"
        )
    )

    /**
     * This event and the mute, cancel, options, report and share events below take only a message
     * id. They record "msg_id" but no "g" key.
     */
    data class CommentDelete(private val messageId: String) : CommentsSDKEvent(
        "comment_delete",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "delete",
            "elm" to "cmmt_delete",
            "msg_id" to messageId
        )
    )

    data class CommentMute(private val messageId: String) : CommentsSDKEvent(
        "comment_mute",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "mute",
            "elm" to "cmmt_mute",
            "msg_id" to messageId
        )
    )

    /**
     * Records the cancel tap on the options UI for one message, with "elm" distinct from the
     * CommentOptions event that opens it.
     */
    data class CommentOptionCancel(private val messageId: String) : CommentsSDKEvent(
        "comment_option_cancel",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "cancel",
            "elm" to "cmmt_option_cancel",
            "msg_id" to messageId
        )
    )

    data class CommentOptions(private val messageId: String) : CommentsSDKEvent(
        "comment_options",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "options",
            "elm" to "cmmt_options",
            "msg_id" to messageId
        )
    )

    /**
     * Follows the user-and-message pattern, with "g" and "msg_id" both filled.
     */
    data class CommentReadMore(private val userId: String, private val messageId: String) : CommentsSDKEvent(
        "comment_read_more",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "read_more",
            "elm" to "cmmt_read_more",
            "g" to userId,
            "msg_id" to messageId
        )
    )

    data class CommentReply(private val userId: String, private val messageId: String) : CommentsSDKEvent(
        "comment_reply",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "reply",
            "elm" to "cmmt_reply",
            "g" to userId,
            "msg_id" to messageId
        )
    )

    /**
     * The event name says "report" while "slk" and "elm" use "abuse", so the event name and the
     * "slk" value need not match.
     */
    data class CommentReport(private val messageId: String) : CommentsSDKEvent(
        "comment_report",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "abuse",
            "elm" to "cmmt_abuse",
            "msg_id" to messageId
        )
    )

    data class CommentShare(private val messageId: String) : CommentsSDKEvent(
        "comment_share",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "share",
            "elm" to "cmmt_share",
            "msg_id" to messageId
        )
    )

    /**
     * Declared as an object because it takes no arguments. A single shared instance serves every
     * stream creation, and its map is built once.
     */
    object CommentStreamCreated : CommentsSDKEvent(
        "comment_stream_created",
        Config.EventType.SCREEN_VIEW,
        Config.EventTrigger.SCREEN_VIEW,
        mapOf(
            "slk" to "comments_load",
            "pt" to "utility",
            "pct" to "comments"
        )
    )

    /**
     * Like CommentCommunityGuidelineOpen, it records only a target URL under "tar_url".
     */
    data class CommentSurvey(private val tarUrl: String) : CommentsSDKEvent(
        "comment_survey",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "this_survey",
            "elm" to "community_survey",
            "tar_url" to tarUrl
        )
    )

    /**
     * The four vote events share the "elm" value "cmmt_vote". Only the event name and "slk" tell
     * thumbs up, thumbs down and their undos apart.
     */
    data class CommentThumbsDown(private val userId: String, private val messageId: String) : CommentsSDKEvent(
        "comment_thumbs_down",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "vote_thumbs_down",
            "elm" to "cmmt_vote",
            "g" to userId,
            "msg_id" to messageId
        )
    )

    /**
     * Undos are separate classes rather than a flag. An undo therefore compares unequal to the
     * vote it reverses, even with the same ids.
     */
    data class CommentThumbsDownUndo(private val userId: String, private val messageId: String) : CommentsSDKEvent(
        "comment_thumbs_down_undo",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "vote_undo_thumbs_down",
            "elm" to "cmmt_vote",
            "g" to userId,
            "msg_id" to messageId
        )
    )

    data class CommentThumbsUp(private val userId: String, private val messageId: String) : CommentsSDKEvent(
        "comment_thumbs_up",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "vote_thumbs_up",
            "elm" to "cmmt_vote",
            "g" to userId,
            "msg_id" to messageId
        )
    )

    data class CommentThumbsUpUndo(private val userId: String, private val messageId: String) : CommentsSDKEvent(
        "comment_thumbs_up_undo",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "vote_undo_thumbs_up",
            "elm" to "cmmt_vote",
            "g" to userId,
            "msg_id" to messageId
        )
    )

    /**
     * Follows the user-and-message pattern with "username" values.
     */
    data class CommentUsername(private val userId: String, private val messageId: String) : CommentsSDKEvent(
        "comment_username",
        Config.EventType.STANDARD,
        Config.EventTrigger.TAP,
        mapOf(
            "slk" to "username",
            "elm" to "cmmt_username",
            "g" to userId,
            "msg_id" to messageId
        )
    )
}
