/*
 * Builds analytics Event records from an AnalyticsEventType plus an InParam and dispatches them.
 * sendEvent calls getAnalyticsEvent, which first fills the common fields through
 * getEventWithCommonParams, using the default locale, cached config, user repository, ad provider,
 * A/B test group and the shared custom BI map. It then copies the type-specific InParam fields
 * onto that event. A non-null event goes to the analytics repository only for types that
 * shouldSendEvent accepts, and always goes to the tracking delegate. The custom BI map lives in
 * the companion object, so every instance reads whatever setCustomBiData stored last.
 */
package landaZo.core.domain.usecase

import java.util.Locale
import javax.inject.Inject
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.model.Event
import landaZo.core.android.ads.AdProvider
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.appenum.analytics.EngineStatus
import landaZo.core.domain.appenum.analytics.ItemType
import landaZo.core.domain.appenum.analytics.SourceType
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.repository.AnalyticsRepository
import landaZo.core.domain.repository.UserRepository
import landaZo.core.utils.ReadingEventHelper

/**
 * Use case injected with the repositories and helpers needed to fill common event fields; it holds
 * no per-instance state, and the only mutable state is the companion's customBiData.
 */
internal class SendEventUseCase @Inject constructor(
    private val analyticsRepository: AnalyticsRepository,
    private val userRepository: UserRepository,
    private val readingEventHelper: ReadingEventHelper,
    private val getAbTestGroupUseCase: GetAbTestGroupUseCase,
    private val adProvider: AdProvider,
    private val getConfigUseCase: GetConfigUseCase,
    @JvmSuppressWildcards
    private val trackEventDelegateUseCase: TrackEventDelegateUseCase
) {
    /**
     * Because customBiData sits in the companion rather than the instance, a value set through any
     * SendEventUseCase instance is attached to events built by every other instance too.
     */
    companion object {
        //host app can set any custom personalization bi data
        private var customBiData: HashMap<String, String> = hashMapOf()
    }

    /**
     * Arguments for one event; only postId is required, and it also keys the A/B test lookup,
     * while each optional field is copied onto the Event only for the event types that
     * getAnalyticsEvent lists for it and is otherwise ignored.
     */
    class InParam(
        val postId: String,
        val messageId: String? = null,
        val relatedMessage: String? = null,
        val totalComments: Int? = null,
        // item_id field, differ from messageId field
        val ownerMessageId: String? = null,
        val targetType: String? = null,
        val targetId: String? = null,
        val targetUrl: String? = null,
        val inView: String? = null,
        val engineVendorName: String? = null,
        val engineStatus: EngineStatus? = null,
        val itemType: String? = null,
        val userId: String? = null,
    )

    /**
     * Maps every event type to the source it is reported under; the when has no else branch, so a
     * new AnalyticsEventType constant that is not listed here stops compilation instead of getting
     * a default source.
     */
    private fun toSourceType(
        type: AnalyticsEventType
    ): SourceType {
        return when (type) {
            AnalyticsEventType.SDKError,
            AnalyticsEventType.CommentView,
            AnalyticsEventType.CommentReply,
            AnalyticsEventType.CommentLike,
            AnalyticsEventType.CommentDislike,
            AnalyticsEventType.CommentReport,
            AnalyticsEventType.CommentDelete,
            AnalyticsEventType.CommentStartWriting,
            AnalyticsEventType.CommentEditMode,
            AnalyticsEventType.ProfileFollow,
            AnalyticsEventType.ProfileUnfollow,
            AnalyticsEventType.ProfileHighlightedAction,
            AnalyticsEventType.CommentSort,
            AnalyticsEventType.CommentLoadMore,
            AnalyticsEventType.CommentRepliesViewed,
            AnalyticsEventType.CommentRepliesLoadMore,
            AnalyticsEventType.CommentAddComment,
            AnalyticsEventType.CommentFailed,
            AnalyticsEventType.CommentRead,
            AnalyticsEventType.Authentication,
            AnalyticsEventType.AuthenticationTrigger,
            AnalyticsEventType.BlockUser,
            AnalyticsEventType.UnBlockUser,
            AnalyticsEventType.ConversationLoad,
            AnalyticsEventType.ConversationLoaded,
            AnalyticsEventType.ConversationVisibilityChange,
            AnalyticsEventType.Engine,
            AnalyticsEventType.PostPartnerClick,
            AnalyticsEventType.PostClick,
            AnalyticsEventType.ConversationRead,
            AnalyticsEventType.PostNext,
            AnalyticsEventType.PostPrevious,
            AnalyticsEventType.ConversationReadingTime,
            AnalyticsEventType.ConversationExpand,
            AnalyticsEventType.COMMENT_DELETE_CLICKED,
            AnalyticsEventType.COMMENT_EDITED,
            AnalyticsEventType.COMMENT_MUTE_CLICKED,
            AnalyticsEventType.COMMENT_POST_CLICKED,
            AnalyticsEventType.COMMENT_RANK_DOWN_CLICKED,
            AnalyticsEventType.COMMENT_RANK_DOWN_UNDO,
            AnalyticsEventType.COMMENT_RANK_UP_CLICKED,
            AnalyticsEventType.COMMENT_RANK_UP_UNDO,
            AnalyticsEventType.COMMENT_READ_LESS_CLICKED,
            AnalyticsEventType.COMMENT_READ_MORE_CLICKED,
            AnalyticsEventType.COMMENT_REPORT_CLICKED,
            AnalyticsEventType.COMMENT_SHARE_CLICKED,
            AnalyticsEventType.COMMUNITY_GUIDELINES_LINK_CLICKED,
            AnalyticsEventType.CREATE_MESSAGE_CLICKED,
            AnalyticsEventType.ENGINE_STATUS,
            AnalyticsEventType.FULL_CONVERSATION_AD_CLOSE_CLICKED,
            AnalyticsEventType.HIDE_MORE_REPLIES_CLICKED,
            AnalyticsEventType.LOAD_MORE_COMMENTS_CLICKED,
            AnalyticsEventType.LOAD_MORE_REPLIES_CLICKED,
            AnalyticsEventType.LOGIN_CLICKED,
            AnalyticsEventType.MAIN_VIEWED,
            AnalyticsEventType.MESSAGE_CONTEXT_MENU_CLICKED,
            AnalyticsEventType.MESSAGE_CONTEXT_MENU_CLOSED,
            AnalyticsEventType.MY_PROFILE_CLICKED,
            AnalyticsEventType.READING,
            AnalyticsEventType.SORT_BY_CLICKED,
            AnalyticsEventType.SORT_BY_OPENED,
            AnalyticsEventType.USER_PROFILE_CLICKED,
            AnalyticsEventType.VIEWED
            -> SourceType.CONVERSATION

            // Launcher and app lifecycle events are reported under the launcher source rather than
            // the conversation.
            AnalyticsEventType.Launcher,
            AnalyticsEventType.APP_CLOSED,
            AnalyticsEventType.APP_INITIALIZED,
            AnalyticsEventType.APP_OPENED -> SourceType.LAUNCHER

            // Only the show, clicked and hide alert popup events count as main page; the remaining
            // alert popup events below fall under the login page.
            AnalyticsEventType.AlertPopupShow,
            AnalyticsEventType.AlertPopupClicked,
            AnalyticsEventType.AlertPopupHide
            -> SourceType.MAIN_PAGE

            AnalyticsEventType.AlertPopupButtonClick,
            AnalyticsEventType.AlertPopupErrorShow,
            AnalyticsEventType.AlertPopupAuthenticationShow,
            AnalyticsEventType.AlertPopupAuthenticationButtonClick,
            AnalyticsEventType.AlertPopupPostCommentButtonClick -> SourceType.LOGIN_PAGE
        }
    }

    /**
     * Gives an item type only to the comment-writing and alert popup types listed here; every
     * other type yields null, which leaves the Event's itemType null in getEventWithCommonParams.
     */
    private fun toItemType(
        type: AnalyticsEventType
    ): ItemType? {
        return when (type) {
            AnalyticsEventType.CommentStartWriting, AnalyticsEventType.CommentEditMode,
            AnalyticsEventType.CommentAddComment, AnalyticsEventType.CommentFailed -> ItemType.MAIN

            // AlertPopupClicked is tagged LOGIN here even though toSourceType reports its source
            // as MAIN_PAGE.
            AnalyticsEventType.AlertPopupClicked,
            AnalyticsEventType.AlertPopupButtonClick,
            AnalyticsEventType.AlertPopupErrorShow,
            AnalyticsEventType.AlertPopupAuthenticationShow,
            AnalyticsEventType.AlertPopupAuthenticationButtonClick,
            AnalyticsEventType.AlertPopupPostCommentButtonClick -> ItemType.LOGIN
            else -> null
        }
    }

    /**
     * Allow-list of types that are forwarded to the analytics repository; any type that falls
     * through to false, for example PostClick, Engine or the alert popup events, is still built
     * and handed to the tracking delegate by sendEvent.
     */
    private fun shouldSendEvent(type: AnalyticsEventType): Boolean {
        return when (type) {
            AnalyticsEventType.SDKError,
            AnalyticsEventType.Launcher,
            AnalyticsEventType.CommentView,
            AnalyticsEventType.CommentReply,
            AnalyticsEventType.CommentLike,
            AnalyticsEventType.CommentDislike,
            AnalyticsEventType.CommentReport,
            AnalyticsEventType.CommentDelete,
            AnalyticsEventType.CommentStartWriting,
            AnalyticsEventType.CommentEditMode,
            AnalyticsEventType.ProfileFollow,
            AnalyticsEventType.ProfileUnfollow,
            AnalyticsEventType.ProfileHighlightedAction,
            AnalyticsEventType.CommentSort,
            AnalyticsEventType.CommentLoadMore,
            AnalyticsEventType.CommentRepliesViewed,
            AnalyticsEventType.CommentRepliesLoadMore,
            AnalyticsEventType.CommentAddComment,
            AnalyticsEventType.CommentFailed,
            AnalyticsEventType.CommentRead,
            AnalyticsEventType.Authentication,
            AnalyticsEventType.BlockUser,
            AnalyticsEventType.UnBlockUser,
            AnalyticsEventType.ConversationLoaded,
            AnalyticsEventType.ConversationRead,
            AnalyticsEventType.AuthenticationTrigger,
            AnalyticsEventType.ConversationReadingTime,
            AnalyticsEventType.ConversationExpand,
            AnalyticsEventType.ConversationLoad,
            AnalyticsEventType.ConversationVisibilityChange
            -> true

            else -> false
        }
    }

    /**
     * Returns null in exactly one case, ConversationReadingTime with a zero reading time; every
     * other type returns the common event, with the per-type fields assigned in place via apply.
     */
    internal suspend fun getAnalyticsEvent(
        type: AnalyticsEventType,
        params: InParam
    ): Event? {
        val event = getEventWithCommonParams(type, params)
        when (type) {
            AnalyticsEventType.CommentView,
            AnalyticsEventType.CommentReply -> {
                event.apply {
                    // Comment view and reply events identify both the message and the message it
                    // relates to.
                    messageId = params.messageId
                    relatedMessageId = params.relatedMessage
                }
            }

            AnalyticsEventType.CommentEditMode,
            AnalyticsEventType.CommentSort,
            AnalyticsEventType.CommentRead -> {
                event.apply {
                    totalComments = params.totalComments
                }
            }

            AnalyticsEventType.ConversationRead,
            AnalyticsEventType.CommentReport -> {
                event.apply {
                    messageId = params.messageId
                    relatedMessageId = params.relatedMessage
                }
            }

            AnalyticsEventType.CommentDelete -> {
                event.apply {
                    messageId = params.messageId
                    relatedMessageId = params.relatedMessage
                    // The delete event's itemId comes from ownerMessageId, not messageId, so both
                    // must be supplied when the two differ.
                    itemId = params.ownerMessageId
                    targetType = params.targetType
                }
            }

            AnalyticsEventType.ProfileFollow -> {
                event.apply {
                    // A follow target equal to the current user's id is reported as "my-profile"
                    // instead of the raw id.
                    targetId = getTargetId(params.targetId)
                }
            }

            AnalyticsEventType.CommentLike,
            AnalyticsEventType.CommentDislike -> Unit

            AnalyticsEventType.ProfileUnfollow,
            AnalyticsEventType.ProfileHighlightedAction,
            AnalyticsEventType.BlockUser -> {
                event.apply {
                    targetType = params.targetType
                }
            }

            AnalyticsEventType.CommentStartWriting,
            AnalyticsEventType.CommentLoadMore -> Unit

            AnalyticsEventType.CommentRepliesViewed -> {
                event.apply {
                    messageId = params.messageId
                    relatedMessageId = params.relatedMessage
                    itemId = params.ownerMessageId
                    targetType = params.targetType
                }
            }

            AnalyticsEventType.Authentication -> {
                event.apply {
                    targetType = params.targetType
                }
            }

            // These types carry only the common fields; the explicit Unit branches keep them
            // distinct from the else fallthrough.
            AnalyticsEventType.CommentAddComment -> Unit
            AnalyticsEventType.CommentFailed -> Unit
            AnalyticsEventType.AuthenticationTrigger -> Unit

            AnalyticsEventType.ConversationLoad -> {
                event.apply {
                    // The load event always reports the fixed segment "clicked", regardless of
                    // InParam.
                    segment = "clicked"
                }
            }

            AnalyticsEventType.ConversationLoaded -> Unit

            AnalyticsEventType.PostClick -> {
                event.apply {
                    targetType = params.targetType
                }
            }

            AnalyticsEventType.PostPartnerClick -> {
                event.apply {
                    targetType = params.targetType
                    messageId = params.messageId
                    relatedMessageId = params.relatedMessage
                    itemType = params.itemType
                }
            }

            AnalyticsEventType.ConversationReadingTime -> {
                // Reading time is read from the helper at send time, not passed in through
                // InParam.
                val readingTime = readingEventHelper.getConversationReadingTime()
                // A zero reading time returns null, so sendEvent neither sends nor tracks the
                // event; a reading time of 4500 sets count to 4500 and the event continues.
                readingTime.takeIf { it != 0L }?.let {
                    event.count = it
                } ?: return null
            }

            AnalyticsEventType.Engine -> {
                event.apply {
                    // Only the enum's value string is stored; a null engineStatus leaves the field
                    // null.
                    engineStatus = params.engineStatus?.value
                    targetType = params.targetType
                    inView = params.inView
                    engineVendorName = params.engineVendorName
                }
            }

            AnalyticsEventType.ConversationExpand -> {
                event.apply {
                    targetUrl = params.targetUrl
                }
            }

            // The alert popup, replies load-more and unblock events share one field set that also
            // includes userId from InParam, not the repository's own user id used for the common
            // fields.
            AnalyticsEventType.AlertPopupShow,
            AnalyticsEventType.AlertPopupClicked,
            AnalyticsEventType.AlertPopupHide,
            AnalyticsEventType.AlertPopupButtonClick,
            AnalyticsEventType.AlertPopupErrorShow,
            AnalyticsEventType.AlertPopupAuthenticationShow,
            AnalyticsEventType.AlertPopupAuthenticationButtonClick,
            AnalyticsEventType.AlertPopupPostCommentButtonClick,
            AnalyticsEventType.CommentRepliesLoadMore,
            AnalyticsEventType.UnBlockUser -> {
                event.apply {
                    messageId = params.messageId
                    relatedMessageId = params.relatedMessage
                    userId = params.userId
                }
            }

            // Next and previous post events carry only the related message, not messageId.
            AnalyticsEventType.PostNext -> {
                event.apply {
                    relatedMessageId = params.relatedMessage
                }
            }

            AnalyticsEventType.PostPrevious -> {
                event.apply {
                    relatedMessageId = params.relatedMessage
                }
            }

            else -> Unit
        }
        // Types that reached else or a Unit branch return the event with common fields only.
        return event
    }

    /**
     * Builds the fields shared by all event types; the repository and ad provider lookups are
     * suspend calls, so building any event can suspend.
     */
    private suspend fun getEventWithCommonParams(
        type: AnalyticsEventType,
        params: InParam
    ): Event {
        return Event(
            eventType = type.value,
            sourceType = toSourceType(type).source,
            itemType = toItemType(type)?.itemType,
            countryCode = Locale.getDefault().toString(),
            source = getWebsiteUrl(),
            userId = getUserId2(),
            isAuthenticated = userRepository.isUserRegistered(),
            adId = adProvider.getAdId(),
            abTestGroupName = getSplitName(params.postId),
            customBiData = getCustomBiData()
        )
    }

    /**
     * Returns the companion map as stored by setCustomBiData.
     */
    private fun getCustomBiData() = customBiData

    /**
     * Reads the config already held by the config use case; an Error response or a missing init
     * section yields a null source.
     */
    private fun getWebsiteUrl(): String? {
        return when (val configResponse = getConfigUseCase.getExistConfig()) {
            is LandaZoResponse.Success -> configResponse.data.init?.websiteUrl
            is LandaZoResponse.Error -> null
        }
    }

    private suspend fun getUserId2(): String? {
        return userRepository.getUserId()
    }

    /**
     * The when compares targetId to the current user id by equality, so a null targetId while
     * getUserId also returns null also yields "my-profile".
     */
    private suspend fun getTargetId(targetId: String?): String? {
        return when (targetId) {
            userRepository.getUserId() -> "my-profile"
            else -> targetId
        }
    }

    /**
     * Looks up this post's A/B test groups and keeps only the first whose testName equals "56";
     * the result is the test name, a colon and the group, or an empty string when no such test is
     * found.
     */
    private suspend fun getSplitName(postId: String): String {
        var splitName = ""
        getAbTestGroupUseCase.execute(postId).firstOrNull { it.testName == "56" }
            ?.let { testProperty: AbTestData ->
                splitName = "${splitName}${if (splitName.isNotEmpty()) "|" else ""}"
                splitName = "${splitName}${testProperty.testName}:${testProperty.group}"
            }
        return splitName
    }

    /**
     * Event construction happens once, then repository sending and delegate tracking reuse the
     * same Event; a null event skips both.
     */
    suspend fun sendEvent(type: AnalyticsEventType, params: InParam) {
        getAnalyticsEvent(type, params)?.let {
            if (shouldSendEvent(type)) {
                // postId is passed alongside the event so the repository receives the post
                // separately from the Event fields.
                analyticsRepository.sendEvent(postId = params.postId, event = it, type = type)
            }
            // The delegate runs for every non-null event, whether or not the repository send was
            // skipped above.
            trackEventDelegateUseCase.trackEvent(type, it)
        }
    }

    /**
     * Replaces the shared map for all instances; the caller's HashMap itself is stored, not a copy
     * made here.
     */
    fun setCustomBiData(customBiData: HashMap<String, String>) {
        Companion.customBiData = customBiData
    }
}
