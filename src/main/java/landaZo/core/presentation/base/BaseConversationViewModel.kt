/*
 * Shared view-model logic for conversation screens: it loads conversation data, applies server
 * configuration, turns user actions on comments into use-case calls and analytics events, and
 * exposes the results as LiveData for the views to observe. Most work runs through the inherited
 * execute helper, and results are posted back with postValue, many of them wrapped in LiveEvent.
 * Real-time typing and blitz indicators are built in layers: availability comes from a use case,
 * counters come from the repository for the current post, and an inner observer combines the two
 * into a typing view state. Configuration state (guest liking, forced registration, SSO, edit
 * option, label configs) is stored in fields by setupConfiguration, so the menu, ranking, profile
 * and login methods depend on it having run first. The login flow sets a flag that makes the next
 * login emission reload the conversation.
 */
package landaZo.core.presentation.base

import android.content.Context
import android.net.Uri
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlin.math.max
import landaZo.common.SPViewSourceType
import landaZo.common.ads.SPAdSize
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.options.Article
import landaZo.common.options.ConversationOptions
import landaZo.common.options.ReadOnlyMode
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.core.android.configuration.AdditionalConfigurationProvider
import landaZo.core.android.preferences.LocalPreferences
import landaZo.core.data.ads.ShowBannerModel
import landaZo.core.data.cache.model.CommentsAction
import landaZo.core.data.remote.AutoRemoveNetworkErrorListener
import landaZo.core.data.remote.NetworkErrorHandler
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.appenum.ConversationErrorType
import landaZo.core.domain.appenum.analytics.EngineStatus
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.CommentLabelConfig
import landaZo.core.domain.model.CommentLabels
import landaZo.core.domain.model.CommentLabelsConfig
import landaZo.core.domain.model.CommentMenuData
import landaZo.core.domain.model.CommunityGuidelinesTitle
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.ConversationDialogData
import landaZo.core.domain.model.ConversationModerationDialogData
import landaZo.core.domain.model.ExtractData
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.domain.model.TranslationTextOverrides
import landaZo.core.domain.model.config.AdsWebViewData
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.model.config.ConversationConfig
import landaZo.core.domain.model.config.VoteType
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.usecase.CustomizeViewUseCase
import landaZo.core.domain.usecase.DeleteCommentUseCase
import landaZo.core.domain.usecase.GetAdProviderTypeUseCase
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetConversationUseCase
import landaZo.core.domain.usecase.GetRelevantAdsWebViewData
import landaZo.core.domain.usecase.GetShareLinkUseCase
import landaZo.core.domain.usecase.GetTypingAvailabilityUseCase
import landaZo.core.domain.usecase.GetUserIdUseCase
import landaZo.core.domain.usecase.GetUserSSOKeyUseCase
import landaZo.core.domain.usecase.MuteCommentUseCase
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase
import landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase
import landaZo.core.domain.usecase.RankCommentUseCase
import landaZo.core.domain.usecase.RankOperation
import landaZo.core.domain.usecase.RemoveBlitzUseCase
import landaZo.core.domain.usecase.RemoveTypingUseCase
import landaZo.core.domain.usecase.ReportCommentUseCase
import landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.domain.usecase.ShouldShowBannersUseCase
import landaZo.core.domain.usecase.SingleUseTokenUseCase
import landaZo.core.domain.usecase.StartLoginUIFlowUseCase
import landaZo.core.domain.usecase.UpdateExtractDataUseCase
import landaZo.core.domain.usecase.ViewActionCallbackUseCase
import landaZo.core.utils.LiveEvent
import landaZo.core.utils.RealtimeDataService
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.WebSDKProvider
import landaZo.core.utils.configureUrlClicks
import landaZo.core.utils.coroutine.DispatchersProvider
import landaZo.core.utils.setForegroundColorSpansAccordingToTextColor
import landaZo.core.utils.setHtmlText
import landaZo.core.view.rankview.VotingData
import landaZo.core.view.typingview.RealTimeViewType
import landaZo.core.view.typingview.TypeViewState

internal abstract class BaseConversationViewModel(
    internal val customizeViewUseCase: CustomizeViewUseCase,
    private val getConversationUseCase: GetConversationUseCase,
    private val deleteCommentUseCase: DeleteCommentUseCase,
    private val muteCommentUseCase: MuteCommentUseCase,
    private val reportCommentUseCase: ReportCommentUseCase,
    private val getShareLinkUseCase: GetShareLinkUseCase,
    private val removeTypingUseCase: RemoveTypingUseCase,
    private val getTypingAvailabilityUseCase: GetTypingAvailabilityUseCase,
    private val removeBlitzUseCase: RemoveBlitzUseCase,
    private val getUserIdUseCase: GetUserIdUseCase,
    private val getUserSSOKeyUseCase: GetUserSSOKeyUseCase,
    private val observeNotificationCounterUseCase: ObserveNotificationCounterUseCase,
    private val singleUseTokenUseCase: SingleUseTokenUseCase,
    internal val commentRepository: CommentRepository,
    private val getConfigUseCase: GetConfigUseCase,
    private val profileFeatureAvailabilityUseCase: ProfileFeatureAvailabilityUseCase,
    private val rankCommentUseCase: RankCommentUseCase,
    private val startLoginUIFlowUseCase: StartLoginUIFlowUseCase,
    private val webSDKProvider: WebSDKProvider,
    internal val getAdProviderTypeUseCase: GetAdProviderTypeUseCase,
    private val shouldShowBannersUseCase: ShouldShowBannersUseCase,
    internal val getRelevantAdsWebViewData: GetRelevantAdsWebViewData,
    private val startLoginFlowModeUseCase: SSOStartLoginFlowModeUseCase,
    private val realtimeDataService: RealtimeDataService,
    private val viewActionCallbackUseCase: ViewActionCallbackUseCase,
    private val updateExtractDataUseCase: UpdateExtractDataUseCase,
    private val additionalConfigurationProvider: AdditionalConfigurationProvider,
    private val resourceProvider: ResourceProvider,
    networkErrorHandler: NetworkErrorHandler,
    sharedPreferencesProvider: SharedPreferencesProvider,
    authorizationRepository: AuthorizationRepository,
    dispatchers: DispatchersProvider
) : BaseViewModel(
    sharedPreferencesProvider,
    authorizationRepository,
    dispatchers,
    getConfigUseCase,
    resourceProvider
) {
    // Filled in from config.init by setupConfiguration, and together with ssoEnabled it decides
    // whether a guest may open their own profile without logging in.
    private var policyForceRegister = false
    private var ssoEnabled = false
    // Set when a login flow starts and cleared by reloadConversation or by a failed login start,
    // so that only a login that this view-model started triggers a reload.
    private var awaitingLoginReload = false
    // Maps a label section name to its label configs; it is assigned only when the shared config
    // enables comment labels, and otherwise keeps its earlier value (null at first).
    private var commentLabelsConfigs: Map<String, CommentLabelsConfig>? = null

    // Holds the override texts for the spot language, picked from the conversation config by
    // updateTranslationOverrides; it stays null until a conversation config with overrides for
    // that language is applied.
    private var currentTranslationTextOverrides: Map<TranslationTextOverrides, String>? = null
    open val translationTextOverrides: Map<TranslationTextOverrides, String>?
        get() = currentTranslationTextOverrides

    private var conversationConfig: ConversationConfig? = null

    // Null until a subclass learns from a loaded page whether more comments can be fetched.
    var isNextPageAvailable: Boolean? = null

    // Starts as the builder defaults and is replaced by the host; setReadOnly and
    // getInitialSortOption read it, so it has to be set before those are called.
    var conversationOptions: ConversationOptions = ConversationOptions.Builder().build()

    private val _realTimeAvailabilityLiveData = MutableLiveData<RealTimeAvailability>()
    val realTimeAvailability: LiveData<RealTimeAvailability> = _realTimeAvailabilityLiveData

    // Mirrors the repository's real-time info for the current post; onPostIdSetup re-points its
    // source whenever the post id changes.
    private val _realTimeCountersLiveData = MediatorLiveData<RealTimeInfo>()
    val realTimeCountersLiveData: LiveData<RealTimeInfo> = _realTimeCountersLiveData

    // Derived from the counters above through RealTimeInfoObserver, which only shows typing or
    // blitz when the matching feature is also available.
    private val _typingViewStateLiveData = MediatorLiveData<TypeViewState>().apply {
        addSource(_realTimeCountersLiveData, RealTimeInfoObserver())
    }
    val typingViewStateLiveData: LiveData<TypeViewState> = _typingViewStateLiveData

    private val _conversationErrorLiveData = MutableLiveData<ConversationErrorType>()
    val conversationErrorLiveData: LiveData<ConversationErrorType> = _conversationErrorLiveData

    val conversationLiveData = MutableLiveData<Conversation>()

    private val _extractLiveData = MutableLiveData<ExtractData>()
    val extractLiveData: LiveData<ExtractData> = _extractLiveData

    private val _shareLinkLiveData = MutableLiveData<LiveEvent<String>>()
    val shareLinkLiveData: LiveData<LiveEvent<String>> = _shareLinkLiveData

    private val _commentsMenuLiveData = MutableLiveData<LiveEvent<CommentMenuData>>()
    val commentsMenuLiveData: LiveData<LiveEvent<CommentMenuData>> = _commentsMenuLiveData

    // Re-posts every non-null counter emitted by the notification counter use case, so the view
    // observes a stream owned by the view-model.
    private val _notificationCounterLiveData = MediatorLiveData<NotificationCounter>().apply {
        addSource(observeNotificationCounterUseCase.observable, NotificationCounterObserver())
    }
    val notificationCounterLiveData: LiveData<NotificationCounter> = _notificationCounterLiveData

    private val _commentModerationMenuLiveData = MutableLiveData<LiveEvent<ConversationModerationDialogData>>()
    val commentModerationMenuLiveData: LiveData<LiveEvent<ConversationModerationDialogData>> = _commentModerationMenuLiveData

    private val _communityGuidelinesLiveData = MutableLiveData<String>()
    val communityGuidelinesLiveData: LiveData<String> = _communityGuidelinesLiveData

    private val _openUrlInCustomTabLiveData = MutableLiveData<LiveEvent<String>>()
    val openUrlInCustomTabLiveData: LiveData<LiveEvent<String>> = _openUrlInCustomTabLiveData

    val communityQuestionLiveData = MutableLiveData<String>()

    val readOnlyLiveData = MutableLiveData<Boolean>()

    // One-shot guard: the first non-null extract data is posted and later ones are ignored; a
    // local article without a title also closes it.
    private var extractDataPending = true

    // Both default to true, so liking by guests and the edit menu entry stay allowed until a
    // config says otherwise.
    private var allowGuestsToLike = true
    private var showCommentEditOption = true

    // Sent as the source of article-header and user-profile callbacks; it defaults to the
    // conversation view until setCurrentConversationView changes it.
    private var currentViewType: SPViewSourceType = SPViewSourceType.CONVERSATION

    private val showFullWebViewAdsLiveData = MutableLiveData<AdsWebViewData?>()
    private val _showFullBannerLiveData = MutableLiveData<ShowBannerModel?>()
    val showFullBannerLiveData: LiveData<ShowBannerModel?> = _showFullBannerLiveData

    internal val showPreWebViewAdsLiveData = MutableLiveData<AdsWebViewData>()
    private val _showPreBannerLiveData = MutableLiveData<ShowBannerModel>()
    val showPreBannerLiveData: LiveData<ShowBannerModel> = _showPreBannerLiveData

    private val _disableOnlineDotIndicatorLiveData = MutableLiveData<Boolean>()
    val disableOnlineDotIndicatorLiveData: LiveData<Boolean> = _disableOnlineDotIndicatorLiveData

    // These three feed getVotingData; they are posted from setupConfiguration and read back
    // synchronously, so a read right after posting can still see the old value.
    private val disableVoteUpLiveData = MutableLiveData<Boolean>()
    private val disableVoteDownLiveData = MutableLiveData<Boolean>()
    private val voteTypeLiveData = MutableLiveData<VoteType?>()

    private val _finishConversationActivityLiveData = MutableLiveData<LiveEvent<Unit>>()
    val finishConversationActivityLiveData: LiveData<LiveEvent<Unit>> = _finishConversationActivityLiveData

    private val _showDialogLiveData = MutableLiveData<LiveEvent<ConversationDialogData>>()
    val showDialog: LiveData<LiveEvent<ConversationDialogData>> = _showDialogLiveData

    private val _showEditFlowLiveData = MutableLiveData<LiveEvent<Comment>>()
    val showEditFlow: LiveData<LiveEvent<Comment>> = _showEditFlowLiveData

    // Its lifecycle is attached in observeErrorHandling and torn down in onCleared.
    private val autoRemoveNetworkErrorListener = AutoRemoveNetworkErrorListener(
        networkErrorHandler,
        object : NetworkErrorRetryCallback {
            override fun executeOnConnectionFound() {
            }

            override fun callback(): Unit {
            }
        }
    )

    fun getShowPreWebViewAdsLiveData(): LiveData<AdsWebViewData> = showPreWebViewAdsLiveData

    // Call this with the screen's owner so the network error listener follows that lifecycle.
    fun observeErrorHandling(lifecycleOwner: LifecycleOwner) {
        autoRemoveNetworkErrorListener.lifecycle = lifecycleOwner.lifecycle
    }

    // A login emission only reloads the conversation while awaitingLoginReload is set, so logins
    // that this screen did not start are ignored.
    open fun observeLoginLiveData(lifecycleOwner: LifecycleOwner) {
        loginLiveData.observe(lifecycleOwner, Observer {
            if (awaitingLoginReload) {
                reloadConversation()
            }
        })
    }

    // Failures are split in two: network errors go to onNetworkError and everything else to
    // onLoadConversationFailed, and each posts its own error type.
    protected fun getConversationData(params: GetConversationUseCase.InParams) {
        execute(
            block = {
                getConversationUseCase.execute(params)
            },
            onFail = ::onLoadConversationFailed,
            onNetworkError = ::onNetworkError
        )
    }

    // The sort saved with the locally cached conversation takes priority over the host's initial
    // option; when the cache has no value or no sortBy, the option from conversationOptions (or
    // null) is returned.
    open fun getInitialSortOption(): OWConversationSortOption? {
        var sortOption = conversationOptions.initialSortOption?.let {
            OWConversationSortOption.getSortOption(it)
        }
        commentRepository.observeLocalConversation(currentPostId).value?.sortBy?.let {
            sortOption = it
        }
        return sortOption
    }

    // Subclasses must call super so the error is posted and the typing indicator is hidden.
    @CallSuper
    protected open fun onLoadConversationFailed(error: Throwable) {
        _conversationErrorLiveData.postValue(ConversationErrorType.ANOTHER_ERROR)
        _typingViewStateLiveData.postValue(TypeViewState.HIDE)
    }

    // Same contract as onLoadConversationFailed, but reports NETWORK_ERROR so the view can offer a
    // retry.
    @CallSuper
    protected open fun onNetworkError(error: Throwable) {
        _conversationErrorLiveData.postValue(ConversationErrorType.NETWORK_ERROR)
        _typingViewStateLiveData.postValue(TypeViewState.HIDE)
    }

    override fun onPostIdSetup(postId: String) {
        super.onPostIdSetup(postId)
        // Swaps the counters source to the repository stream for the current post, so counters
        // from another post stop feeding the typing state.
        _realTimeCountersLiveData.run {
            removeSource(commentRepository.observeRealTimeInfo(postId))
            addSource(commentRepository.observeRealTimeInfo(currentPostId)) { value = it }
        }
    }

    // The availability is updated on the LiveData right away, while the server-side removal and
    // repository update run later in a coroutine with that same computed value.
    fun onRemovedTyping(realTimeViewType: RealTimeViewType?) {
        val updatedAvailability = updateRealTimeAvailability(realTimeViewType)

        execute {
            removeAllTyping(updatedAvailability, realTimeViewType)
        }
    }

    // Blitz is removed only when the dismissed view was BLITZ; typing is removed on every call,
    // and the repository is then given the reduced availability.
    private suspend fun removeAllTyping(updatedAvailability: RealTimeAvailability?, typing: RealTimeViewType?) {
        if (typing == RealTimeViewType.BLITZ) {
            removeBlitzUseCase.execute(RemoveBlitzUseCase.InParams(sharedPreferencesProvider.getConversationId(currentPostId)))
        }

        removeTypingUseCase.execute(RemoveTypingUseCase.InParams(sharedPreferencesProvider.getConversationId(currentPostId)))
        commentRepository.updateRealTimeInfoAvailability(currentPostId, updatedAvailability)
    }

    // TYPING switches off only typing; BLITZ or null switch off both features. Example:
    // availability (typing=true, blitz=true) dismissed as TYPING gives (typing=false, blitz=true).
    // Returns null if no availability has been loaded yet.
    private fun updateRealTimeAvailability(typing: RealTimeViewType?): RealTimeAvailability? {
        val realTimeAvailability = if (typing == RealTimeViewType.TYPING) {
            _realTimeAvailabilityLiveData.value?.copy(isTypingAvailable = false)
        } else {
            _realTimeAvailabilityLiveData.value?.copy(isBlitzAvailable = false, isTypingAvailable = false)
        }
        _realTimeAvailabilityLiveData.postValue(realTimeAvailability)
        return realTimeAvailability
    }

    // Sends each comment action to its handler; the rank cases first turn the user's previous vote
    // into a like, dislike or undo operation, and action types not listed here are ignored.
    open fun handleCommentAction(context: Context, commentsAction: CommentsAction, themeParams: LandaZoThemeParams) {
        val currentUserRank = commentsAction.comment.rank?.rankedByCurrentUser

        when (commentsAction.commentsActionType) {
            CommentsActionType.COMMENT_MENU -> onCommentMenuAction(commentsAction.comment)
            CommentsActionType.COMMENT_MODERATION_MENU -> onModerationMenuAction(commentsAction.comment)
            CommentsActionType.COMMENT_USER -> onProfileClickedFromComment(context, commentsAction.comment, themeParams, isAvatarClicked = false)
            CommentsActionType.COMMENT_AVATAR -> onProfileClickedFromComment(context, commentsAction.comment, themeParams, isAvatarClicked = true)
            CommentsActionType.RANK_LIKE -> {
                resolveRankOperation(currentUserRank, commentsAction.commentsActionType)?.let {
                    rankComment(context, commentsAction.comment, it, themeParams)
                }
            }
            CommentsActionType.RANK_DISLIKE -> {
                resolveRankOperation(currentUserRank, commentsAction.commentsActionType)?.let {
                    rankComment(context, commentsAction.comment, it, themeParams)
                }
            }
            CommentsActionType.READ_MORE_CLICKED -> trackReadMoreClicked(commentsAction.comment)
            CommentsActionType.READ_LESS_CLICKED -> trackReadLessClicked(commentsAction.comment)
            CommentsActionType.PENDING_DIALOG -> showPendingDialog()
            CommentsActionType.REJECT_DIALOG -> showRejectedDialog()
            // The payload is untyped; anything that is not a String is dropped without opening a
            // tab.
            CommentsActionType.OPEN_URL -> {
                val targetUrl = commentsAction.payload as? String
                targetUrl?.let {
                    _openUrlInCustomTabLiveData.postValue(LiveEvent(it))
                }
            }
            else -> {}
        }
    }

    // rankedByCurrentUser uses 1 for a like and -1 for a dislike. Tapping like with an old rank of
    // 1 undoes the like; with -1, 0 or null it sends a like. Dislike mirrors this with -1.
    private fun resolveRankOperation(userOldRank: Int?, rank: CommentsActionType): RankOperation? {
        return when (rank) {
            CommentsActionType.RANK_LIKE ->
                if (userOldRank == 1) {
                    RankOperation.RANK_LIKE_TOGGLE
                } else {
                    RankOperation.RANK_LIKE
                }
            CommentsActionType.RANK_DISLIKE ->
                if (userOldRank == -1) {
                    RankOperation.RANK_DISLIKE_TOGGLE
                } else {
                    RankOperation.RANK_DISLIKE
                }
            else -> null
        }
    }

    open fun setCurrentConversationView(type: SPViewSourceType) {
        currentViewType = type
    }

    fun onArticleHeaderClicked() {
        viewActionCallbackUseCase.callbackArticleHeaderClicked(currentViewType)
    }

    private fun showPendingDialog() {
        val conversationDialogData = ConversationDialogData(
            resourceProvider.getString(R.string.landazo_core_pending_title),
            resourceProvider.getString(R.string.landazo_core_pending_message),
            resourceProvider.getString(R.string.landazo_core_ok)
        )
        _showDialogLiveData.postValue(LiveEvent(conversationDialogData))
    }

    private fun showRejectedDialog() {
        val conversationDialogData = ConversationDialogData(
            resourceProvider.getString(R.string.landazo_core_rejected_title),
            resourceProvider.getString(R.string.landazo_core_rejected_message),
            resourceProvider.getString(R.string.landazo_core_ok)
        )
        _showDialogLiveData.postValue(LiveEvent(conversationDialogData))
    }

    // Only one callback is passed, so the moderation menu can trigger only the delete
    // confirmation.
    private fun onModerationMenuAction(comment: Comment) {
        val conversationModerationDialogData = ConversationModerationDialogData(
            resourceProvider.getStringArray(R.array.landazo_core_moderation_comment_actions),
            { showDeleteDialog(comment) }
        )
        _commentModerationMenuLiveData.postValue(LiveEvent(conversationModerationDialogData))
    }

    // Ownership is decided asynchronously, and both tracking and navigation run inside that
    // callback.
    private fun onProfileClickedFromComment(context: Context, comment: Comment, themeParams: LandaZoThemeParams, isAvatarClicked: Boolean) {
        checkCommentOwnership(comment.userId) { isCommentOwner ->
            trackProfileClicked(comment, isCommentOwner, isAvatarClicked)
            openProfilePage(context, comment, isCommentOwner, themeParams)
        }
    }

    // The last argument tells the analytics event whether the avatar or the user name was tapped.
    private fun trackProfileClicked(comment: Comment, isCommentOwner: Boolean, isAvatarClicked: Boolean) {
        val sendEventUseCaseInParam = SendEventUseCase.InParam(
            comment.id,
            null,
            comment.parentId,
            null,
            comment.userId,
            if (isAvatarClicked) "profile-avatar" else "profile-user-name"
        )

        if (isCommentOwner) {
            trackMyProfileClicked(sendEventUseCaseInParam)
        } else {
            trackUserProfileClicked(sendEventUseCaseInParam)
        }
    }

    private fun trackMyProfileClicked(params: SendEventUseCase.InParam) {
        execute {
            sendEventUseCase.sendEvent(AnalyticsEventType.MY_PROFILE_CLICKED, params)
        }
    }

    private fun trackUserProfileClicked(params: SendEventUseCase.InParam) {
        execute {
            sendEventUseCase.sendEvent(AnalyticsEventType.USER_PROFILE_CLICKED, params)
        }
    }

    // With a null comment the current user's own ids are looked up. A non-empty SSO key together
    // with the publisher-profile setting sends the host a callback; otherwise the web profile
    // opens only if profiles are enabled, and if neither applies nothing happens.
    private fun openProfilePage(context: Context, comment: Comment?, isCommentOwner: Boolean, themeParams: LandaZoThemeParams) {
        execute {
            val userId = comment?.userId ?: getUserIdUseCase.execute()
            val ssoUserId = comment?.commentUser?.ssoPrimaryKey ?: getUserSSOKeyUseCase.execute()

            if (!ssoUserId.isNullOrEmpty() && profileFeatureAvailabilityUseCase.shouldUsePublisherUserProfile()) {
                viewActionCallbackUseCase.callbackOpenUserProfile(
                    userId = ssoUserId,
                    context = context,
                    source = currentViewType
                )
            } else if (profileFeatureAvailabilityUseCase.isProfileEnabled()) {
                openProfileWebModule(context, userId, isCommentOwner, themeParams)
            }
        }
    }

    // When the profile is the user's own, a single-use token is requested and attached; if that
    // request fails the module still opens, just without the token.
    private fun openProfileWebModule(context: Context, userId: String?, isProfileMine: Boolean, themeParams: LandaZoThemeParams) {

        val params = WebSDKProvider.Params(
            module = WebSDKProvider.WebModule.PROFILE,
            spotId = LocalPreferences.spotId,
            postId = currentPostId,
            profileId = userId,
            theme = themeParams.themeMode,
            shouldSuppressFinmbFilter = additionalConfigurationProvider.shouldSuppressFinmbFilter()
        )

        execute {
            if (isProfileMine) {
                val inParam = SingleUseTokenUseCase.InParams(
                    currentPostId,
                    sharedPreferencesProvider.getAuthToken(),
                    sharedPreferencesProvider.getOpenwebToken()
                )

                val userSingleUseToken = singleUseTokenUseCase.execute(inParam)
                if (userSingleUseToken is LandaZoResponse.Success) {
                    params.userSingleUseToken = userSingleUseToken.data
                }
            }
            webSDKProvider.openWebModule(context, params)
        }
    }

    // Posts only the first non-null extract data; later calls are dropped once extractDataPending
    // is false.
    protected fun handleExtractData(extractData: ExtractData?) {
        if (extractData != null && extractDataPending) {
            _extractLiveData.postValue(extractData)
            extractDataPending = false
        }
    }

    // A null article leaves the guard open so remote extract data can still arrive. An article
    // without a title closes it, so remote extract data is ignored afterwards. Missing subtitle,
    // thumbnail or URL become empty strings.
    protected fun handleLocalExtractData(article: Article?) {
        article ?: return

        if (article.title != null) {
            handleExtractData(
                ExtractData(
                    title = article.title ?: "",
                    description = article.subtitle ?: "",
                    author = "",
                    thumbnailUrl = article.thumbnailUrl ?: "",
                    host = article.url ?: "",
                    keywords = emptyList()
                )
            )
        } else {
            extractDataPending = false
        }
    }

    // Init policies are copied only when config.init exists; otherwise the defaults stay. Label
    // configs and vote settings are applied only when both the conversation config and the shared
    // config are present.
    open fun setupConfiguration(config: Config?) {
        if (config?.init != null) {
            allowGuestsToLike = config.init!!.policyAllowGuestsToLike
            policyForceRegister = config.init!!.policyForceRegister
            ssoEnabled = config.init!!.ssoEnabled
        }

        val conversationConfig = config?.conversationConfig
        if (conversationConfig != null) {
            applyConversationConfig(conversationConfig)
            config.shared?.let {
                if (it.commentLabelsEnabled) {
                    commentLabelsConfigs = it.commentLabelsConfig
                }
                val voteType = it.voteType
                voteTypeLiveData.postValue(voteType)
                // Downvoting is also turned off for the RECOMMEND and HEART vote types. Example:
                // disableVoteDown=false with voteType HEART still posts true.
                disableVoteDownLiveData.postValue(conversationConfig.disableVoteDown || voteType == VoteType.RECOMMEND || voteType == VoteType.HEART)
                disableVoteUpLiveData.postValue(conversationConfig.disableVoteUp)
            }
        }
    }

    // Community guidelines are posted only when enabled (null counts as disabled) and a title
    // exists; the online-dot and edit-option flags are applied on every call.
    private fun applyConversationConfig(conversationConfig: ConversationConfig) {
        this.conversationConfig = conversationConfig
        updateTranslationOverrides(conversationConfig)
        val showCommunityGuidelines = conversationConfig.communityGuidelinesEnabled ?: false
        conversationConfig.communityGuidelinesTitle?.let { communityGuidelinesTitle ->
            if (showCommunityGuidelines) {
                val communityGuidelinesStripped = stripParagraphTags(communityGuidelinesTitle)
                _communityGuidelinesLiveData.postValue(communityGuidelinesStripped)
            }
        }
        _disableOnlineDotIndicatorLiveData.postValue(conversationConfig.disableOnlineDotIndicator)
        showCommentEditOption = conversationConfig.showCommentEditOption
    }

    open fun loginPromptClicked(context: Context, themeParams: LandaZoThemeParams) {
        startLoginFlow(context, themeParams)
    }

    // Bare "es" is widened to "es-ES" before the lookup, so overrides for Spanish must be stored
    // under that key; any other language is looked up exactly as stored.
    private fun updateTranslationOverrides(conversationConfig: ConversationConfig) {
        var spotLanguage = sharedPreferencesProvider.getSpotLanguage()
        if (spotLanguage == "es") {
            spotLanguage = "es-ES"
        }
        currentTranslationTextOverrides = conversationConfig.translationTextOverrides?.get(spotLanguage)
    }

    open fun customizeSayControlTextView(textView: TextView, isDarkModeEnabled: Boolean, isPreConversation: Boolean = false) {
        customizeViewUseCase.customizeSayControlTextView(textView, isDarkModeEnabled, isPreConversation)
    }

    open fun customizeEmptyStateReadOnlyTextView(textView: TextView, isDarkModeEnabled: Boolean) {
        customizeViewUseCase.customizeEmptyStateReadOnlyTextView(textView, isDarkModeEnabled)
    }

    open fun customizeCommunityQuestionTextView(textView: TextView, isDarkModeEnabled: Boolean) {
        customizeViewUseCase.customizeCommunityQuestionTextView(textView, isDarkModeEnabled)
    }

    open fun customizeReadOnlyTextView(textView: TextView, isDarkModeEnabled: Boolean) {
        customizeViewUseCase.customizeReadOnlyTextView(textView, isDarkModeEnabled)
    }

    private fun customizeCommunityGuidelinesTextView(textView: TextView, isDarkTheme: Boolean) {
        customizeViewUseCase.customizeCommunityGuidelinesTextView(textView, isDarkTheme)
    }

    // Removes only the literal lowercase <p> and </p> tags. Example: "<p>Read our
    // <a>rules</a></p>" becomes "Read our <a>rules</a>"; a tag with attributes such as <p class=x>
    // is left as it is.
    private fun stripParagraphTags(psString: CommunityGuidelinesTitle): String =
        psString.html.replace("<p>", "").replace("</p>", "")

    // Every link tapped in the guidelines text gets a theme query parameter before it is tracked
    // and opened, for example a path "/guidelines" in dark mode becomes "/guidelines?theme=dark",
    // and an existing query is extended with "&theme=dark".
    open fun setupCommunityGuidelinesView(
        isDarkModeEnabled: Boolean,
        communityGuidelinesTextView: TextView,
        htmlString: String
    ) {
        communityGuidelinesTextView.setHtmlText(htmlString)
        communityGuidelinesTextView.setForegroundColorSpansAccordingToTextColor()
        communityGuidelinesTextView.configureUrlClicks(true) { urlString ->
            val targetUrl = Uri.parse(urlString)
                .buildUpon()
                .appendQueryParameter("theme", if (isDarkModeEnabled) "dark" else "light")
                .build().toString()
            trackCommunityGuidelinesLinkClicked(targetUrl)
            _openUrlInCustomTabLiveData.postValue(LiveEvent(targetUrl))
        }

        customizeCommunityGuidelinesTextView(communityGuidelinesTextView, isDarkModeEnabled)
    }

    // A login is required only when guest liking is off and the user is known to be unregistered;
    // if userLiveData is still null the rank is sent.
    open fun rankComment(context: Context, comment: Comment, operation: RankOperation, themeParams: LandaZoThemeParams) {
        if (!allowGuestsToLike && userLiveData.value?.registered == false) {
            startLoginFlow(context, themeParams)
        } else {
            execute {
                trackRankEvent(operation, comment)
                rankCommentUseCase.execute(
                    RankCommentUseCase.InParams(
                        postId = currentPostId,
                        commentId = comment,
                        rankOperation = operation
                    )
                )
            }
        }
    }

    // The when covers all four rank operations, so adding a new operation makes this stop
    // compiling until it is mapped to an event.
    private fun trackRankEvent(rankOperation: RankOperation, comment: Comment) {
        val eventType = when (rankOperation) {
            RankOperation.RANK_LIKE -> AnalyticsEventType.COMMENT_RANK_UP_CLICKED
            RankOperation.RANK_LIKE_TOGGLE -> AnalyticsEventType.COMMENT_RANK_UP_UNDO
            RankOperation.RANK_DISLIKE -> AnalyticsEventType.COMMENT_RANK_DOWN_CLICKED
            RankOperation.RANK_DISLIKE_TOGGLE -> AnalyticsEventType.COMMENT_RANK_DOWN_UNDO
        }
        trackCommentEvent(eventType, comment)
    }

    // The current user id is fetched inside a coroutine and compared with ==, so a null comment
    // user id matches a null current id; the callback runs after the suspend call.
    private fun checkCommentOwnership(userId: String?, withResult: (isCommentOwner: Boolean) -> Unit) {
        execute {
            withResult(getUserIdUseCase.execute() == userId)
        }
    }

    // Registered users, or guests when SSO is on and registration is not forced, open their own
    // profile; everyone else is sent to login.
    fun onMyProfileClicked(context: Context, themeParams: LandaZoThemeParams) {
        if (userLiveData.value?.registered == true || (ssoEnabled && !policyForceRegister)) {
            openProfilePage(context, null, isCommentOwner = true, themeParams)
        } else {
            context.let { startLoginFlow(it, themeParams) }
        }
    }

    // A comment without a userId does nothing, not even tracking, because muting targets the
    // author.
    fun muteComment(comment: Comment) {
        comment.userId?.let { userId ->
            execute {
                trackMuteClicked(comment)
                muteCommentUseCase.execute(MuteCommentUseCase.InParams(userId))
            }
        }
    }

    // A top-level comment sends an empty parent id rather than null.
    fun reportComment(comment: Comment) {
        execute {
            trackReportClicked(comment)

            reportCommentUseCase.execute(
                ReportCommentUseCase.InParams(
                    currentPostId,
                    comment.id,
                    comment.parentId ?: ""
                )
            )
        }
    }

    private fun trackDeleteClicked(comment: Comment) {
        trackCommentEvent(AnalyticsEventType.COMMENT_DELETE_CLICKED, comment)
    }

    private fun trackShareClicked(comment: Comment) {
        trackCommentEvent(AnalyticsEventType.COMMENT_SHARE_CLICKED, comment)
    }

    private fun trackMessageContextMenuClicked(comment: Comment) {
        trackCommentEvent(AnalyticsEventType.MESSAGE_CONTEXT_MENU_CLICKED, comment)
    }

    private fun trackMessageContextMenuClosed(comment: Comment) {
        trackCommentEvent(AnalyticsEventType.MESSAGE_CONTEXT_MENU_CLOSED, comment)
    }

    private fun trackReadLessClicked(comment: Comment) {
        trackCommentEvent(AnalyticsEventType.COMMENT_READ_LESS_CLICKED, comment)
    }

    private fun trackReadMoreClicked(comment: Comment) {
        trackCommentEvent(AnalyticsEventType.COMMENT_READ_MORE_CLICKED, comment)
    }

    private fun trackReportClicked(comment: Comment) {
        trackCommentEvent(AnalyticsEventType.COMMENT_REPORT_CLICKED, comment)
    }

    // Every comment event carries the current post id together with the comment's id, parent id
    // and author id.
    private fun trackCommentEvent(event: AnalyticsEventType, comment: Comment) {
        execute {
            sendEventUseCase.sendEvent(
                event,
                SendEventUseCase.InParam(
                    postId = currentPostId,
                    messageId = comment.id,
                    relatedMessage = comment.parentId,
                    userId = comment.userId
                )
            )
        }
    }

    protected fun updateExtraData(hostUrl: String) {
        execute {
            val params = UpdateExtractDataUseCase.InParams(currentPostId, hostUrl)
            updateExtractDataUseCase.execute(params)
        }
    }

    // Only the first label id is looked up. Example: section "topics" with ids ["a","b"] returns
    // the config whose id is "a", or null if that section or id is missing.
    open fun getCommentLabelConfigForCommentLabels(commentLabels: CommentLabels): CommentLabelConfig? {
        val section = commentLabels.section
        val ids = commentLabels.ids

        if (section.isNullOrEmpty() || ids.isNullOrEmpty()) {
            return null
        }

        val labelId = ids[0]
        return commentLabelsConfigs?.get(section)?.labelConfigs?.firstOrNull { it.id == labelId }
    }

    // A LinkedHashMap keeps insertion order, so the menu reads Share, Edit, Delete for owners and
    // Share, Mute, Report for others; the keys are the localized titles the view shows.
    fun getCommentMenuActions(data: CommentMenuData): Map<String, () -> Unit> =
        LinkedHashMap<String, () -> Unit>().apply {
            if (data.isShareable) {
                this[resourceProvider.getString(R.string.landazo_core_share)] = {
                    getShareLink(data.comment)
                }
            }

            if (data.isOwner) {
                if (showCommentEditOption) {
                    this[resourceProvider.getString(R.string.landazo_core_edit)] = {
                        _showEditFlowLiveData.postValue(LiveEvent(data.comment))
                    }
                }
                this[resourceProvider.getString(R.string.landazo_core_delete)] = { showDeleteDialog(data.comment) }
            } else {
                if (data.isMuteable) {
                    this[resourceProvider.getString(R.string.landazo_core_mute)] = { showMuteDialog(data.comment) }
                }
                this[resourceProvider.getString(R.string.landazo_core_report)] = { showReportDialog(data.comment) }
            }
        }

    private fun onCommentMenuAction(comment: Comment) {
        trackMessageContextMenuClicked(comment)
        // Sharing is allowed unless the conversation config explicitly disables it, including
        // before any config is loaded.
        val isShareable = !(conversationConfig?.disableShareComment ?: false)
        // Muting needs a different author who is known not to be staff (a null isStaff blocks it)
        // and a current user who is registered.
        val isMuteable = comment.commentUser?.id != userLiveData.value?.id &&
                comment.commentUser?.isStaff == false &&
                userLiveData.value?.registered == true
        checkCommentOwnership(comment.userId) { isCommentOwner ->
            val commentMenuData = CommentMenuData(
                comment = comment,
                isOwner = isCommentOwner,
                isShareable = isShareable,
                isMuteable = isMuteable
            )
            _commentsMenuLiveData.postValue(LiveEvent(commentMenuData))
        }
    }

    fun onCommentMenuActionClosed(comment: Comment) {
        trackMessageContextMenuClosed(comment)
    }

    // The delete action runs only from the dialog's positive button; the same dialog is used by
    // the moderation menu.
    private fun showDeleteDialog(comment: Comment) {
        val conversationDialogData = ConversationDialogData(
            explanation = resourceProvider.getString(R.string.landazo_core_delete_text),
            positiveBtnText = resourceProvider.getString(R.string.landazo_core_delete),
            positiveButtonBodyAction = { deleteComment(comment) },
            negativeBtnText = resourceProvider.getString(R.string.landazo_core_cancel)
        )
        _showDialogLiveData.postValue(LiveEvent(conversationDialogData))
    }

    private fun showMuteDialog(comment: Comment) {
        val conversationDialogData = ConversationDialogData(
            title = resourceProvider.getString(R.string.landazo_core_mute_user),
            explanation = resourceProvider.getString(R.string.landazo_core_mute_user_alert),
            positiveBtnText = resourceProvider.getString(R.string.landazo_core_mute),
            positiveButtonBodyAction = { muteComment(comment) },
            negativeBtnText = resourceProvider.getString(R.string.landazo_core_cancel)
        )
        _showDialogLiveData.postValue(LiveEvent(conversationDialogData))
    }

    private fun showReportDialog(comment: Comment) {
        val conversationDialogData = ConversationDialogData(
            explanation = resourceProvider.getString(R.string.landazo_core_report_text),
            positiveBtnText = resourceProvider.getString(R.string.landazo_core_report),
            positiveButtonBodyAction = { reportComment(comment) },
            negativeBtnText = resourceProvider.getString(R.string.landazo_core_cancel)
        )
        _showDialogLiveData.postValue(LiveEvent(conversationDialogData))
    }

    // WEB_VIEW_ADS is limited to the medium rectangle, while Google ads offer three sizes. Nothing
    // is posted unless the banners use case allows it. The third argument decides the target: true
    // posts to the pre-conversation banner, false to the full-conversation banner.
    private fun showGoogleAdsIfCan(adProviderType: AdProviderType, conversationLoadWithExtractor: Boolean, prefetchWebViewConversation: Boolean) {
        if (shouldShowBannersUseCase.execute()) {
            val adSizes =
                if (adProviderType == AdProviderType.WEB_VIEW_ADS)
                    arrayOf(SPAdSize.MEDIUM_RECTANGLE)
                else arrayOf(
                    SPAdSize.BANNER,
                    SPAdSize.LARGE_BANNER,
                    SPAdSize.MEDIUM_RECTANGLE
                )

            val showBannerModel = ShowBannerModel(
                AdProviderType.GOOGLE_ADS,
                adSizes
            ) { }

            if (prefetchWebViewConversation) {
                _showPreBannerLiveData.postValue(showBannerModel)
            } else {
                _showFullBannerLiveData.postValue(showBannerModel)
            }
        }
    }

    // Google and web-view providers go through the banner check above. Every other provider posts
    // a three-size model directly, without that check. isPreConversationAd picks the pre or full
    // banner LiveData.
    fun setupCurrentBannerAds(isConversationVisible: Boolean, isPreConversationAd: Boolean) {
        execute {
            when (val adProviderType = getAdProviderTypeUseCase.execute(currentPostId)) {
                AdProviderType.GOOGLE_ADS -> showGoogleAdsIfCan(adProviderType, isConversationVisible, isPreConversationAd)
                AdProviderType.WEB_VIEW_ADS -> showGoogleAdsIfCan(adProviderType, isConversationVisible, isPreConversationAd)
                else -> {
                    val showBannerModel = ShowBannerModel(
                        adProviderType,
                        arrayOf(
                            SPAdSize.BANNER,
                            SPAdSize.LARGE_BANNER,
                            SPAdSize.MEDIUM_RECTANGLE
                        )
                    ) { }
                    if (isPreConversationAd) {
                        _showPreBannerLiveData.postValue(showBannerModel)
                    } else {
                        _showFullBannerLiveData.postValue(showBannerModel)
                    }
                }
            }
        }
    }

    fun getEditCommentInfo(comment: Comment): EditCommentInfo {
        return EditCommentInfo(comment.labels, comment.content, comment.id)
    }

    // Both login checks need SSO, the matching login-mode setting, and a user known to be
    // unregistered; a null user never triggers a login.
    open fun shouldStartLoginFlowOnAddingComment(): Boolean {
        return ssoEnabled && startLoginFlowModeUseCase.shouldStartLoginFlowWhenAddingComment() && userLiveData.value?.registered == false
    }

    open fun shouldStartLoginFlowOnShowMoreComments(): Boolean {
        return ssoEnabled && startLoginFlowModeUseCase.shouldStartLoginFlowOnShowMoreComments() && userLiveData.value?.registered == false
    }

    // Without a successfully cached config this returns before anything is posted. The service
    // starts only when typing or blitz is available, and the delay comes from the config timeout.
    // Example: 5000 ms gives 5, 2000 ms gives 3, and a missing value gives 3.
    fun startListeningForRealTimeData() {
        execute {
            val configResponse = getConfigUseCase.getExistConfig()
            if (configResponse !is LandaZoResponse.Success) {
                return@execute
            }

            val availability = getTypingAvailabilityUseCase.execute(
                GetTypingAvailabilityUseCase.InParams(sharedPreferencesProvider.getConversationId(currentPostId))
            )
            _realTimeAvailabilityLiveData.postValue(availability)

            if (availability.isTypingAvailable || availability.isBlitzAvailable) {
                val startTimeout = configResponse.data.realtimeConfig?.startTimeoutMilliseconds?.toLong() ?: 0L
                // Start delay in seconds, never shorter than 3
                val startDelay = max(3L, startTimeout / 1000)
                realtimeDataService.start(currentPostId, startDelay, availability)
            }

            // Hides an indicator that is already showing for a feature that has just been reported
            // unavailable, so a stale typing or blitz view does not stay on screen.
            if (!availability.isTypingAvailable &&
                _realTimeCountersLiveData.value?.realTimeType == RealTimeViewType.TYPING
            ) {
                _typingViewStateLiveData.postValue(TypeViewState.HIDE)
            } else if (!availability.isBlitzAvailable &&
                _realTimeCountersLiveData.value?.realTimeType == RealTimeViewType.BLITZ
            ) {
                _typingViewStateLiveData.postValue(TypeViewState.HIDE)
            }
        }
    }

    // The reload flag is set before the UI flow starts, so a login emitted during the flow reloads
    // the conversation. With SSO and root-activity mode the conversation activity is also asked to
    // finish.
    open fun startLoginFlow(activityContext: Context, themeParams: LandaZoThemeParams) {
        awaitingLoginReload = true

        if (ssoEnabled && startLoginFlowModeUseCase.shouldLoginFlowStartOnRootActivity()) {
            _finishConversationActivityLiveData.postValue(LiveEvent(Unit))
        }

        when (val response = startLoginUIFlowUseCase.execute(activityContext, currentPostId, themeParams)) {
            is LandaZoResponse.Success -> { }
            is LandaZoResponse.Error -> {
                // A failed start clears the reload flag and reports a native error event for the
                // current post.
                execute {
                    awaitingLoginReload = false
                    val errorEvent = errorEventCreator.createNativeError(response.error.toString())
                    sendErrorEventUseCase.execute(currentPostId, errorEvent)
                }
            }
        }
    }

    // Subclasses that reload must call super or clear the flag themselves, otherwise later login
    // emissions reload again.
    open fun reloadConversation() {
        awaitingLoginReload = false
    }

    // Subclasses must call super so the network error listener is released.
    @CallSuper
    override fun onCleared() {
        autoRemoveNetworkErrorListener.onDestroyLifecycle()
    }

    fun deleteComment(comment: Comment) {
        execute {
            trackDeleteClicked(comment)

            deleteCommentUseCase.execute(
                DeleteCommentUseCase.InParams(
                    currentPostId,
                    comment.id,
                    comment.parentId ?: ""
                )
            )
        }
    }

    // Tracking runs only after the link request returns, and the link is then posted as a one-time
    // event for the share sheet.
    fun getShareLink(comment: Comment) {
        execute {
            val shareLink = getShareLinkUseCase.execute(
                GetShareLinkUseCase.InParams(
                    postId = currentPostId,
                    commentId = comment.id,
                    parentId = comment.parentId ?: ""
                )
            )

            trackShareClicked(comment)

            _shareLinkLiveData.postValue(LiveEvent(shareLink))
        }
    }

    // Before configuration has been applied this falls back to LIKE with both directions enabled.
    fun getVotingData(): VotingData {
        return VotingData(voteTypeLiveData.value ?: VoteType.LIKE, disableVoteDownLiveData.value ?: false, disableVoteUpLiveData.value ?: false)
    }

    fun updateTypingViewStateDataFromRealtimeService() {
        _typingViewStateLiveData.postValue(TypeViewState.HIDE)
    }

    // Reads the repository value synchronously and pushes it to the counters, which then runs
    // RealTimeInfoObserver.
    fun updateRealtimeDataFromRealtimeService() {
        _realTimeCountersLiveData.postValue(commentRepository.observeRealTimeInfo(currentPostId).value)
    }

    // Replies attach to the root comment when there is one. The depth goes up by one, so replying
    // to a comment at depth 1 gives depth 2. replyToReply keeps the tapped comment's id only for
    // nested replies.
    fun getReplyCommentInfo(comment: Comment, isReplyToReply: Boolean): ReplyCommentInfo {
        return ReplyCommentInfo(
            commentId = comment.rootComment ?: comment.id,
            conversationId = conversationLiveData.value?.conversationId ?: "",
            userDisplayName = comment.commentUser?.displayName ?: "Unknown name",
            textToReplay = comment.content?.firstOrNull()?.text ?: "",
            replyToReply = if (isReplyToReply) comment.id else null,
            depth = comment.depth + 1
        )
    }

    // Returns null for a top-level comment. For a reply, the parent is looked up in the loaded
    // conversation; its missing name or text fall back to "Unknown name" and "", and replyToReply
    // is set only when the parent is itself a reply. The depth is kept unchanged.
    fun getEditReplyCommentInfo(comment: Comment): ReplyCommentInfo? {
        comment.parentId?.let { parentId ->
            val parentComment = (conversationLiveData.value?.commentsMapper?.get(parentId))
            return ReplyCommentInfo(
                commentId = comment.rootComment ?: parentId,
                conversationId = conversationLiveData.value?.conversationId ?: "",
                userDisplayName = parentComment?.commentUser?.displayName ?: "Unknown name",
                textToReplay = parentComment?.content?.firstOrNull()?.text ?: "",
                replyToReply = if(parentComment?.parentId != null) parentId else null,
                depth = comment.depth
            )
        }
        return null
    }

    // Both fields stay null until extract data has been posted.
    fun getCreateCommentInfo(): CreateCommentInfo {
        return CreateCommentInfo(
            articleTitle = _extractLiveData.value?.title,
            articleThumbnailUrl = _extractLiveData.value?.thumbnailUrl,
        )
    }

    private fun trackMuteClicked(comment: Comment) {
        trackCommentEvent(AnalyticsEventType.COMMENT_MUTE_CLICKED, comment)
    }

    // Host options override the server value: READ_ONLY and NOT_READ_ONLY force true or false, and
    // only USE_PUBLISHER_SETTINGS passes conversationReadOnly through.
    internal fun setReadOnly(conversationReadOnly: Boolean) {
        when (conversationOptions.readOnly) {
            ReadOnlyMode.USE_PUBLISHER_SETTINGS -> readOnlyLiveData.postValue(conversationReadOnly)
            ReadOnlyMode.READ_ONLY -> readOnlyLiveData.postValue(true)
            ReadOnlyMode.NOT_READ_ONLY -> readOnlyLiveData.postValue(false)
        }
    }

    internal fun trackLoadMoreCommentsEvent() {
        execute {
            sendEventUseCase.sendEvent(
                AnalyticsEventType.LOAD_MORE_COMMENTS_CLICKED,
                SendEventUseCase.InParam(postId = currentPostId)
            )
        }
    }

    private fun trackCommunityGuidelinesLinkClicked(targetUrl: String) {
        execute {
            sendEventUseCase.sendEvent(
                AnalyticsEventType.COMMUNITY_GUIDELINES_LINK_CLICKED,
                SendEventUseCase.InParam(postId = currentPostId, targetUrl = targetUrl)
            )
        }
    }

    internal fun trackEngineMonetizationViewEvent(targetType: String) {
        execute {
            sendEventUseCase.sendEvent(
                type = AnalyticsEventType.ENGINE_STATUS,
                params = SendEventUseCase.InParam(
                    postId = currentPostId,
                    targetType = targetType,
                    engineStatus = EngineStatus.MONETIZATION_VIEW
                )
            )
        }
    }

    // Acts only when both the info and the availability exist, and a feature counts only if it is
    // available as well as active. The posted state is TYPING whenever typing is active and BLITZ
    // otherwise.
    private inner class RealTimeInfoObserver : Observer<RealTimeInfo?> {
        override fun onChanged(info: RealTimeInfo?) {
            info ?: return

            val availability = _realTimeAvailabilityLiveData.value ?: return

            if (((availability.isTypingAvailable && info.isTypingActive) || (availability.isBlitzAvailable && info.isBlitzActive))) {
                _typingViewStateLiveData.postValue(if (info.isTypingActive) TypeViewState.TYPING else TypeViewState.BLITZ)
            }
        }
    }

    // Null counters are skipped so the view never receives a null value.
    private inner class NotificationCounterObserver : Observer<NotificationCounter?> {
        override fun onChanged(notificationCounter: NotificationCounter?) {
            notificationCounter ?: return
            _notificationCounterLiveData.postValue(notificationCounter)
        }
    }

    companion object
}
