/*
 * Drives the conversation screen: pages of comments for currentPostId are requested through a
 * ConversationPaginator that calls back into loadConversationFunction, while onPostIdSetup
 * attaches a CommentsListObserver to the repository's local conversation for the post. That
 * observer calls back into applyConversation, scrollToPendingComment, isThreadHidden and
 * isInRootThreads, and publishes the visible comment view models, the sort option and the
 * read-only state. The comment total set in applyConversation feeds both the formatted count text
 * and the read-only disclaimer. The selected sort lives in the sortOption field and, separately,
 * in sortOptionMutableLiveData, and every paginator request takes the field's value. The class
 * also sends analytics events, forwards realtime online-viewer counts and releases its realtime
 * subscription in onCleared.
 */
package landaZo.core.presentation.flow.conversation

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.Locale

import javax.inject.Inject

import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.options.ConversationOptions
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.android.configuration.AdditionalConfigurationProvider
import landaZo.core.data.cache.model.CommentsAction
import landaZo.core.data.remote.NetworkErrorHandler
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.appenum.ConversationErrorType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.usecase.AddNewMessagesUseCase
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
import landaZo.core.domain.usecase.LoginPromptUseCase
import landaZo.core.domain.usecase.MarkedViewedCommentUseCase
import landaZo.core.domain.usecase.MuteCommentUseCase
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase
import landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase
import landaZo.core.domain.usecase.RankCommentUseCase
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
import landaZo.core.domain.viewmodels.CommentViewModeling
import landaZo.core.presentation.base.BaseConversationViewModel
import landaZo.core.presentation.pagination.PaginationEvent
import landaZo.core.utils.CombinedLiveData
import landaZo.core.utils.ConversationPaginator
import landaZo.core.utils.LiveEvent
import landaZo.core.utils.ReadingEventHelper
import landaZo.core.utils.RealtimeDataService
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.WebSDKProvider
import landaZo.core.utils.coroutine.DispatchersProvider
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterViewModel
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterViewModeling

/**
 * Most dependencies go only to the base class; the ones kept as properties here are used directly
 * by this class, and resourceProvider is internal so CommentsCountObserver can read the count
 * format.
 */
internal class ConversationFragmentViewModel @Inject constructor(
    private val markedViewedCommentUseCase: MarkedViewedCommentUseCase,
    private val addNewMessagesUseCase: AddNewMessagesUseCase,
    private val readingEventHelper: ReadingEventHelper,
    private val loginPromptUseCase: LoginPromptUseCase,
    internal val resourceProvider: ResourceProvider,
    viewActionCallbackUseCase: ViewActionCallbackUseCase,
    customizeViewUseCase: CustomizeViewUseCase,
    getAdProviderTypeUseCase: GetAdProviderTypeUseCase,
    shouldShowBannersUseCase: ShouldShowBannersUseCase,
    getRelevantAdsWebViewData: GetRelevantAdsWebViewData,
    rankCommentUseCase: RankCommentUseCase,
    startLoginUIFlowUseCase: StartLoginUIFlowUseCase,
    conversationUseCase: GetConversationUseCase,
    reportCommentUseCase: ReportCommentUseCase,
    getShareLinkUseCase: GetShareLinkUseCase,
    deleteCommentUseCase: DeleteCommentUseCase,
    muteCommentUseCase: MuteCommentUseCase,
    removeTypingUseCase: RemoveTypingUseCase,
    getTypingAvailabilityUseCase: GetTypingAvailabilityUseCase,
    singleUseTokenUseCase: SingleUseTokenUseCase,
    networkErrorHandler: NetworkErrorHandler,
    removeBlitzUseCase: RemoveBlitzUseCase,
    profileFeatureAvailabilityUseCase: ProfileFeatureAvailabilityUseCase,
    getUserIdUseCase: GetUserIdUseCase,
    getUserSSOKeyUseCase: GetUserSSOKeyUseCase,
    getConfigUseCase: GetConfigUseCase,
    observeNotificationCounterUseCase: ObserveNotificationCounterUseCase,
    commentRepository: CommentRepository,
    authorizationRepository: AuthorizationRepository,
    dispatchers: DispatchersProvider,
    sharedPreferencesProvider: SharedPreferencesProvider,
    webSDKProvider: WebSDKProvider,
    startLoginFlowModeUseCase: SSOStartLoginFlowModeUseCase,
    updateExtractDataUseCase: UpdateExtractDataUseCase,
    additionalConfigurationProvider: AdditionalConfigurationProvider,
    realtimeDataService: RealtimeDataService
): BaseConversationViewModel(
    customizeViewUseCase,
    conversationUseCase,
    deleteCommentUseCase,
    muteCommentUseCase,
    reportCommentUseCase,
    getShareLinkUseCase,
    removeTypingUseCase,
    getTypingAvailabilityUseCase,
    removeBlitzUseCase,
    getUserIdUseCase,
    getUserSSOKeyUseCase,
    observeNotificationCounterUseCase,
    singleUseTokenUseCase,
    commentRepository,
    getConfigUseCase,
    profileFeatureAvailabilityUseCase,
    rankCommentUseCase,
    startLoginUIFlowUseCase,
    webSDKProvider,
    getAdProviderTypeUseCase,
    shouldShowBannersUseCase,
    getRelevantAdsWebViewData,
    startLoginFlowModeUseCase,
    realtimeDataService,
    viewActionCallbackUseCase,
    updateExtractDataUseCase,
    additionalConfigurationProvider,
    resourceProvider,
    networkErrorHandler,
    sharedPreferencesProvider,
    authorizationRepository,
    dispatchers
) {

    // Kept as a private field as well as being handed to the base class, so the subscription
    // started in init and its removal in onCleared can reach it.
    private val realtimeDataService: RealtimeDataService = realtimeDataService
    // Created here rather than injected; in this class its only input is the online-viewer data
    // from the realtime subscription.
    val onlineViewingUsersViewModel: OnlineViewingUsersCounterViewModeling = OnlineViewingUsersCounterViewModel()

    // Set by setPendingScrolling and consumed by the next scrollToPendingComment call, which
    // clears it whether or not a position is posted.
    private var pendingScrollingComment: Comment? = null
    // Holds the realtime data subscription until onCleared clears it.
    private val disposables = CompositeDisposable()

    // Declared above conversationPaginator because Kotlin runs property initialisers in textual
    // order and the paginator is handed this instance.
    private val paginationEventLiveData = MutableLiveData<PaginationEvent>()
    // Carries the index of the pending comment within the conversation's ids; observers attach
    // through observeListScrolling.
    private val scrollPositionLiveData = MutableLiveData<Int>()

    // Set only from applyConversation and always 0 or more; it drives both the count text and the
    // read-only disclaimer.
    private val messagesCountLiveData = MutableLiveData<Int>()
    // Re-formats the count text each time messagesCountLiveData changes; as with any
    // MediatorLiveData, sources are only listened to while the mediator itself has an active
    // observer.
    val commentsCountTextLiveData: LiveData<String> = MediatorLiveData<String>().apply {
        addSource(
            messagesCountLiveData,
            CommentsCountObserver(this, this@ConversationFragmentViewModel)
        )
    }

    // Given a reference to loadConversationFunction, so every page it requests gets the current
    // sort option substituted, and given paginationEventLiveData, the same LiveData exposed
    // through observePagingEvents.
    private val conversationPaginator = ConversationPaginator(
        ::loadConversationFunction,
        paginationEventLiveData
    )

    // Has no source, and so no value, until onPostIdSetup adds the CommentsListObserver for a
    // post.
    private val commentVMsLiveDataSource = MediatorLiveData<List<CommentViewModeling>>()
    val commentVMsLiveData: LiveData<List<CommentViewModeling>> = commentVMsLiveDataSource

    // Written by CommentsListObserver from the conversation's sortBy and by uploadNewMessages; it
    // can differ from the sortOption field, since sortConversation changes only the field.
    internal val sortOptionMutableLiveData = MutableLiveData<OWConversationSortOption>()
    val sortOptionLiveData: LiveData<OWConversationSortOption> = sortOptionMutableLiveData

    // Posted only by loadInitialState, and only when it is asked to load data.
    private val showLoaderMutableLiveData = MutableLiveData<LiveEvent<Unit>>()
    val showLoaderLiveData: LiveData<LiveEvent<Unit>> = showLoaderMutableLiveData
    private val shouldDisplayLoginPromptFlag = MutableLiveData<Boolean>()
    // True only when the guest-prompt flag is true and a user is known and not registered; for
    // example, a true flag with no user yet gives false.
    val shouldDisplayLoginPromptLiveData: LiveData<Boolean> =
        CombinedLiveData<Boolean, User, Boolean>(
            shouldDisplayLoginPromptFlag, userLiveData
        ) { shouldDisplayFlag, user ->
            shouldDisplayFlag == true && user != null && !user.registered
        }
    // The disclaimer shows only when readOnlyLiveData is true and the count is not 0. A count not
    // posted yet counts as non-zero, so readOnly true with no count shows it, while readOnly true
    // with 0 comments hides it.
    val showReadOnlyDisclaimerLiveData: LiveData<Boolean> =
        CombinedLiveData<Boolean, Int, Boolean>(readOnlyLiveData, messagesCountLiveData) { readOnly, messagesCount ->
            readOnly == true && (messagesCount == null || messagesCount != 0)
        }

    // The sort used for every paginator request through loadConversationFunction; it starts as
    // BEST and is replaced by the conversation's sortBy or by sortConversation and
    // uploadNewMessages.
    internal var sortOption: OWConversationSortOption = OWConversationSortOption.BEST

    // Runs after the property initialisers above it, so realtimeDataService, disposables and the
    // online-viewers view model exist before the subscription starts.
    init {
        subscribeToRealtimeData()
    }

    fun loadNextPageOfConversation() {
        conversationPaginator.loadNextPage()
    }

    // Reloads only when the repository holds no local conversation for the current post, and even
    // then sortConversation refreshes only if the given option differs from the stored one; a null
    // option never does.
    fun loadDataAgainIfNeed(sortOption: OWConversationSortOption?) {
        if (commentRepository.observeLocalConversation(currentPostId).value == null) {
            sortConversation(sortOption)
        }
    }

    fun loadInitialState(
        conversationOptions: ConversationOptions,
        shouldLoadConversationData: Boolean = false
    ) {
        // The paginator takes the post id current at this call, so its later page loads target
        // that post.
        conversationPaginator.postId = currentPostId
        this.conversationOptions = conversationOptions
        conversationOptions.customBiData?.let { sendEventUseCase.setCustomBiData(it) }
        handleLocalExtractData(conversationOptions.article)

        // When loading is requested, the first page is fetched straight through
        // getConversationData rather than the paginator, using the base class's initial sort or
        // else the stored one.
        if (shouldLoadConversationData) {
            loadInitialConversation(getInitialSortOption() ?: sortOption)
            showLoaderMutableLiveData.postValue(LiveEvent(Unit))
            conversationOptions.article?.url?.let { updateExtraData(it) }
        }
        // Runs whether or not data is loaded, so the guest prompt flag is refreshed on every call.
        updateLoginPromptVisibility()
    }

    fun observePagingEvents(
        owner: LifecycleOwner,
        observer: Observer<PaginationEvent>
    ) {
        paginationEventLiveData.observe(owner, observer)
    }

    fun observeListScrolling(
        owner: LifecycleOwner,
        observer: Observer<Int>
    ) {
        scrollPositionLiveData.observe(owner, observer)
    }

    // Updates the helper's reading time first, then sends a READING analytics event for the
    // current post through execute.
    fun onScreenTurnedOff() {
        readingEventHelper.updateCurrentConversationSpendReadingTime()
        execute {
            val event = SendEventUseCase.InParam(
                postId = currentPostId
            )
            sendEventUseCase.sendEvent(AnalyticsEventType.READING, event)
        }
    }

    fun onScreenTurnedOn() {
        readingEventHelper.continueReading()
    }

    fun customizeFooterView(view: View, isDarkModeEnabled: Boolean) {
        customizeViewUseCase.customizeConversationFooterView(view, isDarkModeEnabled)
    }

    fun customizeLoginPromptTextView(textView: TextView, isDarkModeEnabled: Boolean) {
        customizeViewUseCase.customizeLoginPromptTextView(textView, isDarkModeEnabled)
    }

    fun customizeNavigationTitleTextView(textView: TextView, isDarkModeEnabled: Boolean) {
        customizeViewUseCase.customizeNavigationTitleTextView(textView, isDarkModeEnabled)
    }

    fun refreshConversation() {
        conversationPaginator.refresh()
    }

    // The base reload runs first, then the paginator refreshes from its own state.
    override fun reloadConversation() {
        super.reloadConversation()
        refreshConversation()
    }

    // After the base handling, the paginator is told of the failure as ANOTHER_ERROR; network
    // failures reach it as NETWORK_ERROR through onNetworkError below.
    override fun onLoadConversationFailed(error: Throwable) {
        super.onLoadConversationFailed(error)
        conversationPaginator.onError(
            error,
            ConversationErrorType.ANOTHER_ERROR
        )
    }

    override fun onNetworkError(error: Throwable) {
        super.onNetworkError(error)
        conversationPaginator.onError(
            error,
            ConversationErrorType.NETWORK_ERROR
        )
    }

    // A null option means keep the current one, so nothing happens. A different option is stored
    // in the field, but not in sortOptionMutableLiveData, and the paginator is refreshed with a
    // freshly built request. For example, with BEST stored, passing null or BEST sends no request.
    fun sortConversation(sortOption: OWConversationSortOption?) {
        val option = sortOption ?: this.sortOption
        if (option != this.sortOption) {
            this.sortOption = option
            val params = GetConversationUseCase.InParams(
                currentPostId,
                0,
                true,
                option,
                null,
                16
            )
            conversationPaginator.refresh(params)
        }
    }

    // Fetches directly through getConversationData, bypassing the paginator, so the sort passed in
    // is used as given rather than the sortOption field.
    private fun loadInitialConversation(sortOption: OWConversationSortOption) {
        val params = GetConversationUseCase.InParams(
            currentPostId,
            0,
            true,
            sortOption
        )
        getConversationData(params)
    }

    private fun refreshPaginator(params: GetConversationUseCase.InParams) {
        conversationPaginator.refresh(params)
    }

    // Every page request of the paginator uses the currently selected sort option.
    private fun loadConversationFunction(params: GetConversationUseCase.InParams) {
        getConversationData(
            params.copy(
                sortOption = sortOption
            )
        )
    }

    // Called by CommentsListObserver for each non-null conversation: it applies the extract data,
    // hands the conversation to the paginator, records whether another page exists and publishes
    // the comment total.
    internal fun applyConversation(conversation: Conversation) {
        handleExtractData(conversation.extractData)
        conversationPaginator.conversationLiveData.postValue(conversation)
        isNextPageAvailable = conversation.hasNext
        // Totals outside 1..Int.MAX_VALUE are published as 0; for example, -1 becomes 0, while 25
        // passes through unchanged.
        if (conversation.messagesCount !in 1..Int.MAX_VALUE) {
            messagesCountLiveData.postValue(0)
        } else {
            messagesCountLiveData.postValue(conversation.messagesCount)
        }
    }

    // Scrolls once to the comment set by setPendingScrolling, then forgets it.
    internal fun scrollToPendingComment(commentsIds: List<String>?) {
        // The pending comment is cleared before the list check, so a null or empty id list uses it
        // up without posting a position.
        val comment = pendingScrollingComment ?: return
        pendingScrollingComment = null
        if (!commentsIds.isNullOrEmpty()) {
            scrollPositionLiveData.postValue(commentsIds.indexOf(comment.id))
        }
    }

    // Registers this view model with the service and forwards the online-viewer count of each
    // realtime update to onlineViewingUsersViewModel; onCleared undoes both.
    private fun subscribeToRealtimeData() {
        realtimeDataService.addSubscriber(this)
        disposables.add(realtimeDataService.getData().subscribe { data ->
            onlineViewingUsersViewModel.inputs.configureModel(data.onlineViewingUsers)
        })
    }

    // Rebinds the comment list to the repository's local conversation for the given post, after
    // the base class has handled the new id.
    override fun onPostIdSetup(postId: String) {
        super.onPostIdSetup(postId)
        commentVMsLiveDataSource.apply {
            // addSource rejects a source that was already added with a different observer, so the
            // source for this post is removed first; this only matches when
            // observeLocalConversation returns the same LiveData instance on each call.
            removeSource(commentRepository.observeLocalConversation(postId))
            addSource(
                commentRepository.observeLocalConversation(postId),
                CommentsListObserver(this, this@ConversationFragmentViewModel, postId)
            )
        }
    }

    private fun showHiddenReplies(comment: Comment) {
        // The repository call runs inside execute for the current post.
        execute { commentRepository.showHiddenReplies(currentPostId, comment) }
    }

    // Recursive check of one comment's thread. A comment without replies is hidden when it is
    // muted, deleted or reported. A visible comment with replies is never hidden. A hidden comment
    // with replies is hidden only if every reply is in idToComment and is itself hidden. For
    // example, a deleted root whose only reply is muted and has no replies gives true; if that
    // reply's id is missing from the map, the result is false.
    internal fun isThreadHidden(
        comment: Comment,
        idToComment: Map<String, Comment>
    ): Boolean {
        val isCommentHidden =
            comment.isMuted || comment.deleted || comment.isReported
        if (comment.repliesIds.isNullOrEmpty()) {
            return isCommentHidden
        }
        if (!isCommentHidden) {
            return false
        }
        comment.repliesIds?.forEach {
            // A reply missing from the map stops the walk and counts as visible, so the whole
            // thread stays shown.
            val reply = idToComment[it] ?: return false
            if (!isThreadHidden(reply, idToComment)) return false
        }
        return true
    }

    // A root comment is matched by its own id and a reply by its rootComment id; a reply with no
    // rootComment never matches.
    internal fun isInRootThreads(
        comment: Comment,
        threadsRootCommentsIds: List<String>
    ): Boolean {
        return if (comment.isRootComment) {
            threadsRootCommentsIds
                .contains(comment.id)
        } else {
            comment.rootComment?.let { threadsRootCommentsIds.contains(it) } ?: false
        }
    }

    // Unregisters from the realtime service and drops the subscription before the base cleanup
    // runs.
    override fun onCleared() {
        realtimeDataService.removeSubscriber(this)
        disposables.clear()
        super.onCleared()
    }

    // The use case decides whether guests should see the prompt; shouldDisplayLoginPromptLiveData
    // then combines that flag with the current user.
    private fun updateLoginPromptVisibility() {
        val shouldDisplayLoginPrompt = loginPromptUseCase.shouldDisplayLoginPromptForGuests()
        shouldDisplayLoginPromptFlag.postValue(shouldDisplayLoginPrompt)
    }

    fun setPendingScrolling(comment: Comment) {
        pendingScrollingComment = comment
    }

    // openedByPublisher picks VIEWED and otherwise MAIN_VIEWED; the given total is sent as
    // totalComments.
    fun trackConversationViewed(totalMessage: Int, openedByPublisher: Boolean) {
        val eventType = if (openedByPublisher) {
            AnalyticsEventType.VIEWED
        } else {
            AnalyticsEventType.MAIN_VIEWED
        }
        execute {
            val event = SendEventUseCase.InParam(
                postId = currentPostId,
                totalComments = totalMessage
            )
            sendEventUseCase.sendEvent(eventType, event)
        }
    }

    fun trackFullConversationAdClosed() {
        execute {
            val event = buildCommentEventParam(currentPostId)
            sendEventUseCase.sendEvent(AnalyticsEventType.FULL_CONVERSATION_AD_CLOSE_CLICKED, event)
        }
    }

    fun trackSortTypedClickedEvent() {
        execute {
            // The sort name is lowercased with Locale.ROOT so the value does not depend on the
            // device language, so BEST is sent as best; it fills the sixth positional slot of
            // InParam.
            val event = SendEventUseCase.InParam(
                currentPostId, null, null, null, null,
                sortOption.name.lowercase(Locale.ROOT)
            )
            sendEventUseCase.sendEvent(AnalyticsEventType.SORT_BY_CLICKED, event)
        }
    }

    fun trackSortClickedEvent() {
        execute {
            val event = SendEventUseCase.InParam(
                postId = currentPostId
            )
            sendEventUseCase.sendEvent(AnalyticsEventType.SORT_BY_OPENED, event)
        }
    }

    fun trackCreateOrReplyMessageEvent(
        type: String,
        messageId: String? = null,
        rootCommentId: String? = null
    ) {
        execute {
            // Fills InParam by position: the post id, message id and root comment id first, the
            // screen-name constant in the sixth slot and the type in the twelfth.
            val event = SendEventUseCase.InParam(
                currentPostId, messageId, rootCommentId, null, null, COMMENT_SCREEN_NAME,
                null, null, null, null, null, type
            )
            sendEventUseCase.sendEvent(AnalyticsEventType.CREATE_MESSAGE_CLICKED, event)
        }
    }

    fun uploadNewMessages(
        sortOption: OWConversationSortOption,
        needRefresh: Boolean = false
    ) {
        // A forced refresh or a different sort stores the sort in both the LiveData and the field
        // and refreshes the paginator with forceRefresh set; otherwise only the new messages for
        // the current post are added through addNewMessagesUseCase.
        if (needRefresh || this.sortOption != sortOption) {
            // Uses setValue rather than postValue, so this must run on the main thread, and the
            // new sort is set before the refresh is requested.
            this.sortOptionMutableLiveData.value = sortOption
            this.sortOption = sortOption
            val params = GetConversationUseCase.InParams(
                currentPostId,
                0,
                true,
                sortOption,
                null,
                16,
                forceRefresh = true
            )
            refreshPaginator(params)
        } else {
            execute { addNewMessagesUseCase.execute(currentPostId) }
        }
    }

    override fun handleCommentAction(
        context: Context,
        commentsAction: CommentsAction,
        themeParams: LandaZoThemeParams
    ) {
        // The base handling always runs first; only four action types get extra work here, and
        // every other type is left to the base class.
        super.handleCommentAction(context, commentsAction, themeParams)
        when (commentsAction.commentsActionType) {
            CommentsActionType.SHOW_MORE_REPLIES -> {
                // More replies are fetched from the comment's own offset, then a
                // LOAD_MORE_REPLIES_CLICKED event is sent.
                loadMoreReplies(commentsAction.comment.id, commentsAction.comment.offset)
                trackLoadMoreRepliesEvent(commentsAction.comment.id, commentsAction.comment.parentId)
            }

            CommentsActionType.SHOW_HIDDEN_REPLIES -> showHiddenReplies(commentsAction.comment)
            CommentsActionType.HIDE_REPLIES -> {
                hideReplies(commentsAction.comment)
                trackHideRepliesEvent(commentsAction.comment.id, commentsAction.comment.parentId)
            }

            CommentsActionType.MARK_AS_VIEWED -> {
                markCommentAsViewed(commentsAction.comment.id)
            }

            else -> {}
        }
    }

    // The parameters reach InParam in the order postId, sourceId, parentId. The tracking helpers
    // below pass the comment id as parentId and the comment's parent as sourceId, so InParam
    // receives the post id, the parent id, then the comment id.
    private fun buildCommentEventParam(
        postId: String,
        parentId: String? = null,
        sourceId: String? = null
    ): SendEventUseCase.InParam {
        return SendEventUseCase.InParam(
            postId, sourceId, parentId
        )
    }

    private fun trackLoadMoreRepliesEvent(commentId: String, parentId: String?) {
        execute {
            sendEventUseCase.sendEvent(
                AnalyticsEventType.LOAD_MORE_REPLIES_CLICKED,
                buildCommentEventParam(currentPostId, commentId, parentId)
            )
        }
    }

    private fun trackHideRepliesEvent(commentId: String, parentId: String?) {
        execute {
            sendEventUseCase.sendEvent(
                AnalyticsEventType.HIDE_MORE_REPLIES_CLICKED,
                buildCommentEventParam(currentPostId, commentId, parentId)
            )
        }
    }

    // Requests a page of replies under parentId straight through getConversationData, bypassing
    // the paginator, with the current sortOption.
    private fun loadMoreReplies(
        parentId: String,
        offset: Int
    ) {
        val params = GetConversationUseCase.InParams(
            currentPostId,
            offset,
            false,
            sortOption,
            parentId,
            15,
            null,
            1
        )
        getConversationData(params)
    }

    private fun hideReplies(comment: Comment) {
        // The repository hides the comment together with its replies for the current post, inside
        // execute.
        execute { commentRepository.hideCommentAndReplies(currentPostId, comment) }
    }

    private fun markCommentAsViewed(it: String) {
        execute {
            markedViewedCommentUseCase.execute(
                MarkedViewedCommentUseCase.InParams(currentPostId, it)
            )
        }
    }

    companion object {
        /**
         * Screen name sent with create and reply events.
         */
        private const val COMMENT_SCREEN_NAME = "main"
    }
}
