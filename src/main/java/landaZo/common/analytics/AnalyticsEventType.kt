/*
 * Lists the event types of the comments SDK's analytics and the delegate through which the host
 * receives them: for each event the host's AnalyticsEventDelegate gets the type together with an
 * Event holding its details. The string logged for a type comes from value, not from the ordinal.
 */
package landaZo.common.analytics

import landaZo.common.model.Event

/**
 * The analytics events of the comments SDK. value is the event type that is logged.
 */
enum class AnalyticsEventType {
    /**
     * Names are kept in ASCII order, so upper-case names come before mixed-case ones of the same
     * letter; inserting a constant shifts the ordinals after it but not any value.
     */
    APP_CLOSED,
    APP_INITIALIZED,
    APP_OPENED,
    AlertPopupAuthenticationButtonClick,
    AlertPopupAuthenticationShow,
    AlertPopupButtonClick,
    AlertPopupClicked,
    AlertPopupErrorShow,
    AlertPopupHide,
    AlertPopupPostCommentButtonClick,
    AlertPopupShow,
    Authentication,
    AuthenticationTrigger,
    BlockUser,
    COMMENT_DELETE_CLICKED,
    COMMENT_EDITED,
    COMMENT_MUTE_CLICKED,
    COMMENT_POST_CLICKED,
    COMMENT_RANK_DOWN_CLICKED,
    COMMENT_RANK_DOWN_UNDO,
    COMMENT_RANK_UP_CLICKED,
    COMMENT_RANK_UP_UNDO,
    COMMENT_READ_LESS_CLICKED,
    COMMENT_READ_MORE_CLICKED,
    COMMENT_REPORT_CLICKED,
    COMMENT_SHARE_CLICKED,
    COMMUNITY_GUIDELINES_LINK_CLICKED,
    CREATE_MESSAGE_CLICKED,
    CommentAddComment,
    CommentDelete,
    CommentDislike,
    CommentEditMode,
    CommentFailed,
    CommentLike,
    CommentLoadMore,
    CommentRead,
    CommentRepliesLoadMore,
    CommentRepliesViewed,
    CommentReply,
    CommentReport,
    CommentSort,
    CommentStartWriting,
    CommentView,
    ConversationExpand,
    ConversationLoad,
    ConversationLoaded,
    ConversationRead,
    ConversationReadingTime,
    ConversationVisibilityChange,
    ENGINE_STATUS,
    Engine,
    FULL_CONVERSATION_AD_CLOSE_CLICKED,
    HIDE_MORE_REPLIES_CLICKED,
    LOAD_MORE_COMMENTS_CLICKED,
    LOAD_MORE_REPLIES_CLICKED,
    LOGIN_CLICKED,
    Launcher,
    MAIN_VIEWED,
    MESSAGE_CONTEXT_MENU_CLICKED,
    MESSAGE_CONTEXT_MENU_CLOSED,
    MY_PROFILE_CLICKED,
    PostClick,
    PostNext,
    PostPartnerClick,
    PostPrevious,
    ProfileFollow,
    ProfileHighlightedAction,
    ProfileUnfollow,
    READING,
    SDKError,
    SORT_BY_CLICKED,
    SORT_BY_OPENED,
    USER_PROFILE_CLICKED,
    UnBlockUser,
    VIEWED;

    /**
     * The constant's name exactly, so mixed spellings such as APP_CLOSED and CommentLike are
     * logged as written, and renaming a constant changes the logged string.
     */
    val value: String
        get() = name
}

/**
 * The host's analytics, told of each comments event.
 */
interface AnalyticsEventDelegate {
    fun trackEvent(type: AnalyticsEventType, event: Event)
}
