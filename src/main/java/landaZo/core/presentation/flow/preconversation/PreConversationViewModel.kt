/*
 * Drives the comment preview shown before the full conversation. onPostIdSetup ties the
 * repository's stored conversation for a post to a mediator that rebuilds the root-comment list
 * and the question and button texts. loadInitialState seeds button mode, notification visibility
 * and placeholder text, then starts the conversation fetch. Click handlers post navigation,
 * web-view URLs or analytics events. An interstitial is staged in two steps: onLoadInterstitial
 * stores the provider type and signals the view to load it, and the next comment click consumes
 * it. The visibility callbacks steer reading-time tracking through ReadingEventHelper.
 */
package landaZo.core.presentation.flow.preconversation

import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import landaZo.common.SpotButtonOnlyMode
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.options.ConversationOptions
import landaZo.core.R
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.Logo
import landaZo.core.domain.model.TranslationTextOverrides
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.domain.viewmodels.CommentViewModel
import landaZo.core.domain.viewmodels.CommentViewModeling
import landaZo.core.utils.LiveEvent
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterViewModel
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterViewModeling

import landaZo.core.android.configuration.AdditionalConfigurationProvider
import landaZo.core.data.remote.NetworkErrorHandler
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.usecase.ButtonOnlyModeUseCase
import landaZo.core.domain.usecase.ConversationObserverWasRemovedUseCase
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
import landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase
import landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase
import landaZo.core.domain.usecase.RankCommentUseCase
import landaZo.core.domain.usecase.RemoveBlitzUseCase
import landaZo.core.domain.usecase.RemoveTypingUseCase
import landaZo.core.domain.usecase.ReportCommentUseCase
import landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase
import landaZo.core.domain.usecase.ShouldShowBannersUseCase
import landaZo.core.domain.usecase.ShouldShowInterstitialUseCase
import landaZo.core.domain.usecase.SingleUseTokenUseCase
import landaZo.core.domain.usecase.StartLoginUIFlowUseCase
import landaZo.core.domain.usecase.UpdateExtractDataUseCase
import landaZo.core.domain.usecase.ViewActionCallbackUseCase
import landaZo.core.presentation.base.BaseConversationViewModel
import landaZo.core.utils.ReadingEventHelper
import landaZo.core.utils.RealtimeDataService
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.WebSDKProvider
import landaZo.core.utils.coroutine.DispatchersProvider

/**
 * Only the first six constructor parameters are kept as private properties; the rest, together
 * with resourceProvider, go straight to BaseConversationViewModel. Names such as
 * commentRepository, customizeViewUseCase, sharedPreferencesProvider and getAdProviderTypeUseCase
 * used inside methods therefore resolve to members inherited from the base class, not to these
 * parameters.
 */
internal class PreConversationViewModel @Inject constructor(
    private val readingEventHelper: ReadingEventHelper,
    private val shouldShowInterstitialUseCase: ShouldShowInterstitialUseCase,
    private val notificationFeatureAvailabilityUseCase: NotificationFeatureAvailabilityUseCase,
    private val buttonOnlyModeUseCase: ButtonOnlyModeUseCase,
    private val conversationObserverWasRemovedUseCase: ConversationObserverWasRemovedUseCase,
    private val resourceProvider: ResourceProvider,
    realtimeDataService: RealtimeDataService,
    getAdProviderTypeUseCase: GetAdProviderTypeUseCase,
    shouldShowBannersUseCase: ShouldShowBannersUseCase,
    getRelevantAdsWebViewData: GetRelevantAdsWebViewData,
    customizeViewUseCase: CustomizeViewUseCase,
    getConfigUseCase: GetConfigUseCase,
    profileFeatureAvailabilityUseCase: ProfileFeatureAvailabilityUseCase,
    rankCommentUseCase: RankCommentUseCase,
    startLoginUIFlowUseCase: StartLoginUIFlowUseCase,
    conversationUseCase: GetConversationUseCase,
    reportCommentUseCase: ReportCommentUseCase,
    getShareLinkUseCase: GetShareLinkUseCase,
    singleUseTokenUseCase: SingleUseTokenUseCase,
    commentRepository: CommentRepository,
    deleteCommentUseCase: DeleteCommentUseCase,
    muteCommentUseCase: MuteCommentUseCase,
    removeTypingUseCase: RemoveTypingUseCase,
    getTypingAvailabilityUseCase: GetTypingAvailabilityUseCase,
    networkErrorHandler: NetworkErrorHandler,
    removeBlitzUseCase: RemoveBlitzUseCase,
    sharedPreferencesProvider: SharedPreferencesProvider,
    getUserIdUseCase: GetUserIdUseCase,
    getUserSSOKeyUseCase: GetUserSSOKeyUseCase,
    authorizationRepository: AuthorizationRepository,
    observeNotificationCounterUseCase: ObserveNotificationCounterUseCase,
    dispatchers: DispatchersProvider,
    webSDKProvider: WebSDKProvider,
    startLoginFlowModeUseCase: SSOStartLoginFlowModeUseCase,
    viewActionCallbackUseCase: ViewActionCallbackUseCase,
    updateExtractDataUseCase: UpdateExtractDataUseCase,
    additionalConfigurationProvider: AdditionalConfigurationProvider
) : BaseConversationViewModel(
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

    // Created directly rather than injected, so each ViewModel owns its own counter model; the
    // view reaches it through getOnlineViewingUsersViewModel.
    private val onlineViewingUsersViewModel: OnlineViewingUsersCounterViewModeling = OnlineViewingUsersCounterViewModel()

    // Readable from outside but written only by setShowMoreCommentsButtonVisibility, which also
    // posts the matching show or hide signal.
    var isShowMoreCommentsButtonVisible = false
        private set
    // Lets resume continue reading time only while the view was last reported on screen.
    private var isViewVisible = false
    // Limits the VIEWED analytics event to one send per ViewModel instance.
    private var wasViewedTracked = false
    // Set once an interstitial may be shown for this post; the next comment click uses it up.
    @Volatile
    private var interstitialProviderType: AdProviderType? = null

    // Plain LiveData replays its latest value to each new observer, so a recreated view receives
    // the last posted mode, texts and show or hide signals again.
    private val buttonOnlyModeMutableLiveData = MutableLiveData<SpotButtonOnlyMode>()
    val buttonOnlyModeLiveData: LiveData<SpotButtonOnlyMode> = buttonOnlyModeMutableLiveData
    private val closeNotificationMutableLiveData = MutableLiveData<Unit>()
    val closeNotificationLiveData: LiveData<Unit> = closeNotificationMutableLiveData
    private val showNotificationViewMutableLiveData = MutableLiveData<Unit>()
    val showNotificationViewLiveData: LiveData<Unit> = showNotificationViewMutableLiveData
    private val hideNotificationViewMutableLiveData = MutableLiveData<Unit>()
    val hideNotificationViewLiveData: LiveData<Unit> = hideNotificationViewMutableLiveData
    private val showNewNotificationViewMutableLiveData = MutableLiveData<Unit>()
    val showNewNotificationViewLiveData: LiveData<Unit> = showNewNotificationViewMutableLiveData
    private val showShowMoreCommentsButtonMutableLiveData = MutableLiveData<Unit>()
    val showShowMoreCommentsButtonLiveData: LiveData<Unit> = showShowMoreCommentsButtonMutableLiveData
    private val hideShowMoreCommentsButtonMutableLiveData = MutableLiveData<Unit>()
    val hideShowMoreCommentsButtonLiveData: LiveData<Unit> = hideShowMoreCommentsButtonMutableLiveData
    private val showCommentButtonTextMutableLiveData = MutableLiveData<String>()
    val showCommentButtonTextLiveData: LiveData<String> = showCommentButtonTextMutableLiveData
    private val sayControlPlaceholderTextMutableLiveData = MutableLiveData<String>()
    val sayControlPlaceholderTextLiveData: LiveData<String> = sayControlPlaceholderTextMutableLiveData
    private val publisherNameMutableLiveData = MutableLiveData<String>()
    val publisherNameLiveData: LiveData<String> = publisherNameMutableLiveData
    private val showAddCommentMutableLiveData = MutableLiveData<Boolean>()
    val showAddCommentLiveData: LiveData<Boolean> = showAddCommentMutableLiveData
    private val showCommunityGuidelinesMutableLiveData = MutableLiveData<Boolean>()
    val showCommunityGuidelinesLiveData: LiveData<Boolean> = showCommunityGuidelinesMutableLiveData
    private val showCommunityQuestionMutableLiveData = MutableLiveData<Boolean>()
    val showCommunityQuestionLiveData: LiveData<Boolean> = showCommunityQuestionMutableLiveData
    private val sdkDisableErrorMutableLiveData = MutableLiveData<Unit>()
    val sdkDisableErrorLiveData: LiveData<Unit> = sdkDisableErrorMutableLiveData
    private val openWebLogoMutableLiveData = MutableLiveData<Logo>()
    val openWebLogoLiveData: LiveData<Logo> = openWebLogoMutableLiveData
    // Carries a resolved URL string from the terms, privacy or brand click handlers.
    private val showWebViewMutableLiveData = MutableLiveData<String>()
    val showWebViewLiveData: LiveData<String> = showWebViewMutableLiveData
    // Carries the comment to open, or null when the conversation should open without a target
    // comment, wrapped in LiveEvent.
    private val navigateToConversationMutableLiveData = MutableLiveData<LiveEvent<Comment?>>()
    val navigateToConversationLiveData: LiveData<LiveEvent<Comment?>> = navigateToConversationMutableLiveData
    // Emits the provider type to load; posted only from onLoadInterstitial, and only when the use
    // case allows an interstitial for the post.
    private val loadInterstitialMutableLiveData = MutableLiveData<AdProviderType>()
    val loadInterstitialLiveData: LiveData<AdProviderType> = loadInterstitialMutableLiveData
    // Keeps the clicked comment alongside the provider type, so the view gets both in one value.
    private val showInterstitialViewMutableLiveData = MutableLiveData<Pair<AdProviderType, Comment>>()
    val showInterstitialViewLiveData: LiveData<Pair<AdProviderType, Comment>> = showInterstitialViewMutableLiveData

    // A mediator, so the repository stream for the current post can be swapped while the view
    // keeps observing commentVMsLiveData.
    private val commentVMsLiveDataSource = MediatorLiveData<List<CommentViewModeling>>()
    val commentVMsLiveData: LiveData<List<CommentViewModeling>> = commentVMsLiveDataSource
    // The repository LiveData currently attached, kept so a later post id can detach it; null
    // until the first onPostIdSetup.
    private var localConversationSource: LiveData<*>? = null

    override fun onPostIdSetup(postId: String) {
        super.onPostIdSetup(postId)
        val localConversation = commentRepository.observeLocalConversation(postId)
        // Detaches the previous post's stream so its updates can no longer overwrite the list for
        // the new post.
        localConversationSource?.let { commentVMsLiveDataSource.removeSource(it) }
        localConversationSource = localConversation
        // removeSource does nothing for a LiveData that is not attached, and it guarantees
        // addSource below never meets an existing registration of this instance, which
        // MediatorLiveData rejects with an exception when the observer differs.
        commentVMsLiveDataSource.removeSource(localConversation)
        // Each emission also updates conversationLiveData before the list and texts are rebuilt.
        commentVMsLiveDataSource.addSource(localConversation) { conversation: Conversation? ->
            conversationLiveData.postValue(conversation)
            // A null conversation empties the list; the question, its visibility and the button
            // label keep their previous values.
            if (conversation == null) {
                commentVMsLiveDataSource.postValue(listOf())
            } else {
                // Config is read once per emission, so a config that arrives later reaches the
                // items only with the next conversation update.
                val config = configLiveData.value
                // Keeps commentsIds order and drops ids missing from commentsMapper as well as
                // every non-root comment: ids [a, b, c], where b is a reply and c is unmapped,
                // give a single item, for a.
                commentVMsLiveDataSource.postValue(conversation.commentsIds.mapNotNull { commentId ->
                    conversation.commentsMapper[commentId]
                        ?.takeIf { it.isRootComment }
                        ?.let { CommentViewModel(it, config) }
                })
                communityQuestionLiveData.postValue(conversation.communityQuestion)
                // True only for non-blank text, so a null, empty or whitespace-only question hides
                // the section.
                showCommunityQuestionMutableLiveData.postValue(!conversation.communityQuestion.isNullOrBlank())
                // A messagesCount of 0 gives the post-a-comment label; any positive count, such as
                // 3, gives the show-more label.
                showCommentButtonTextMutableLiveData.postValue(
                    if (conversation.messagesCount > 0) {
                        resourceProvider.getString(R.string.landazo_core_show_more_comments)
                    } else {
                        resourceProvider.getString(R.string.landazo_core_post_a_comment)
                    }
                )
            }
        }
    }

    fun loadInitialState(conversationOptions: ConversationOptions) {
        // Stored first so that getConversationOptions returns the options of this load.
        this.conversationOptions = conversationOptions
        // Custom BI data reaches the event sender only when provided; this relies on
        // sendEventUseCase having been set already.
        conversationOptions.customBiData?.let { sendEventUseCase.setCustomBiData(it) }
        handleLocalExtractData(conversationOptions.article)
        // getButtonOnlyMode is read twice, once for the mode and once for the flag below; the
        // add-comment control shows only for DISABLE, and any other mode hides it.
        buttonOnlyModeMutableLiveData.postValue(buttonOnlyModeUseCase.getButtonOnlyMode())
        showAddCommentMutableLiveData.postValue(
            buttonOnlyModeUseCase.getButtonOnlyMode() == SpotButtonOnlyMode.DISABLE
        )
        sayControlPlaceholderTextMutableLiveData.postValue(
            resourceProvider.getString(R.string.landazo_core_what_do_you_think)
        )
        // Exactly one of the two notification signals is posted per call.
        if (notificationFeatureAvailabilityUseCase.isNotificationFeatureEnabled()) {
            showNotificationViewMutableLiveData.postValue(Unit)
        } else {
            hideNotificationViewMutableLiveData.postValue(Unit)
        }
        // Fetches for currentPostId; the sort falls back to BEST when getInitialSortOption returns
        // null.
        getConversationData(
            GetConversationUseCase.InParams(
                currentPostId,
                sortOption = getInitialSortOption() ?: OWConversationSortOption.BEST
            )
        )
        // Extra data is updated only when both the article and its url are present.
        conversationOptions.article?.url?.let { updateExtraData(it) }
    }

    override fun onLoadConversationFailed(error: Throwable) {
        // Base handling runs first, then the show-more button is hidden;
        // isShowMoreCommentsButtonVisible is left unchanged here.
        super.onLoadConversationFailed(error)
        hideShowMoreCommentsButtonMutableLiveData.postValue(Unit)
    }

    // conversationOptions is an inherited property whose own JVM getter is already named
    // getConversationOptions, so this function needs a different JVM name to avoid a signature
    // clash.
    @JvmName("readConversationOptions")
    fun getConversationOptions(): ConversationOptions = conversationOptions

    fun getOnlineViewingUsersViewModel(): OnlineViewingUsersCounterViewModeling = onlineViewingUsersViewModel

    // Same renaming as above, for the inherited translationTextOverrides property.
    @JvmName("readTranslationTextOverrides")
    fun getTranslationTextOverrides(): Map<TranslationTextOverrides, String>? = translationTextOverrides

    fun setShowMoreCommentsButtonVisibility(isVisible: Boolean) {
        isShowMoreCommentsButtonVisible = isVisible
        if (isVisible) {
            showShowMoreCommentsButtonMutableLiveData.postValue(Unit)
        } else {
            hideShowMoreCommentsButtonMutableLiveData.postValue(Unit)
        }
    }

    // All three customize methods apply the same navigation-title styling; a Button is accepted
    // because it is a TextView subclass.
    fun customizeHeaderTextView(textView: TextView, isDarkModeEnabled: Boolean) {
        customizeViewUseCase.customizeNavigationTitleTextView(textView, isDarkModeEnabled)
    }

    fun customizeHeaderCounterTextView(textView: TextView, isDarkModeEnabled: Boolean) {
        customizeViewUseCase.customizeNavigationTitleTextView(textView, isDarkModeEnabled)
    }

    fun customizeShowMoreCommentsButton(button: Button, isDarkModeEnabled: Boolean) {
        customizeViewUseCase.customizeNavigationTitleTextView(button, isDarkModeEnabled)
    }

    // Every call saves a new random UUID, replacing any earlier page view id.
    fun setupPageViewId() {
        sharedPreferencesProvider.savePageViewId(java.util.UUID.randomUUID().toString())
    }

    // Stops reading time outright, unlike viewBecomeInvisible, which only records the time spent
    // so far.
    fun onStartNewSession() {
        readingEventHelper.stopReading()
    }

    // Continues reading only if the view was last reported visible; after viewBecomeInvisible it
    // does nothing.
    fun resume() {
        if (isViewVisible) readingEventHelper.continueReading()
    }

    fun viewBecomeVisible() {
        isViewVisible = true
        readingEventHelper.continueReading()
    }

    // Records the time spent without stopping the helper, so a later viewBecomeVisible continues
    // the same reading.
    fun viewBecomeInvisible() {
        isViewVisible = false
        readingEventHelper.updateCurrentConversationSpendReadingTime()
    }

    // Reading stops before the removal use case runs.
    fun viewDestroyed() {
        readingEventHelper.stopReading()
        conversationObserverWasRemovedUseCase.execute()
    }

    // When false nothing changes, so isViewVisible keeps its earlier value.
    fun onComeBackFromActivityOrApplication(isPreConversationShown: Boolean) {
        if (isPreConversationShown) viewBecomeVisible()
    }

    fun trackPreConversationViewed() {
        // The flag is set before execute runs the send, so a send that fails is not attempted
        // again by a later call.
        if (wasViewedTracked) return
        wasViewedTracked = true
        execute {
            sendEventUseCase.sendEvent(
                AnalyticsEventType.VIEWED,
                SendEventUseCase.InParam(postId = currentPostId)
            )
        }
    }

    fun trackCreateOrReplyMessageEvent(type: String, messageId: String? = null, rootCommentId: String? = null) {
        execute {
            // Twelve positional arguments: the post id, the message id and the root comment id,
            // then eight nulls, with the type last.
            val event = SendEventUseCase.InParam(
                currentPostId, messageId, rootCommentId, null, null, null,
                null, null, null, null, null, type
            )
            sendEventUseCase.sendEvent(AnalyticsEventType.CREATE_MESSAGE_CLICKED, event)
        }
    }

    // A loaded interstitial is shown first; the conversation opens once it is dismissed.
    fun onCommentClicked(postId: String, comment: Comment) {
        // Reads the volatile field once so the check and the use see the same value, then clears
        // it; a second click, or a click before anything was staged, navigates directly.
        val providerType = interstitialProviderType
        if (providerType != null) {
            interstitialProviderType = null
            showInterstitialViewMutableLiveData.postValue(Pair(providerType, comment))
        } else {
            navigateToConversationMutableLiveData.postValue(LiveEvent(comment))
        }
    }

    fun onShowMoreButtonClicked(postId: String) {
        // The event is sent inside execute; navigation below does not use its result.
        execute {
            sendEventUseCase.sendEvent(
                AnalyticsEventType.LOAD_MORE_COMMENTS_CLICKED,
                SendEventUseCase.InParam(postId = postId)
            )
        }
        // A null comment opens the conversation without a specific comment.
        navigateToConversationMutableLiveData.postValue(LiveEvent(null))
    }

    fun onRetryButtonClicked() {
        // Retry reloads the conversation through the base class.
        reloadConversation()
    }

    fun onCloseNotificationClicked() {
        closeNotificationMutableLiveData.postValue(Unit)
    }

    fun onTermsClicked() {
        // Each link handler posts a resolved string resource; repeated clicks post the same URL
        // again.
        showWebViewMutableLiveData.postValue(resourceProvider.getString(R.string.landazo_core_terms_url))
    }

    fun onPrivacyClicked() {
        showWebViewMutableLiveData.postValue(resourceProvider.getString(R.string.landazo_core_privacy_url))
    }

    fun onOpenWebBrandClicked() {
        showWebViewMutableLiveData.postValue(resourceProvider.getString(R.string.landazo_core_brand_url))
    }

    fun onLoadInterstitial(postId: String) {
        execute {
            // The type is stored before the load signal is posted, so a comment click handled
            // after the view receives the signal already sees it. It stays stored whatever the
            // load outcome, until a comment click takes it.
            if (shouldShowInterstitialUseCase.execute(postId)) {
                val providerType = getAdProviderTypeUseCase.execute(postId)
                interstitialProviderType = providerType
                loadInterstitialMutableLiveData.postValue(providerType)
            }
        }
    }

    fun onInterstitialAdBecomeVisible() {
        // Each ad kind reports the same monetization view event, told apart only by its target
        // string from the companion object.
        trackEngineMonetizationViewEvent(INTERSTITIAL_TARGET_TYPE)
    }

    fun onBannerAdsBecomeVisibleAndLoaded() {
        trackEngineMonetizationViewEvent(BANNER_TARGET_TYPE)
    }

    fun onWebVideoAdsBecomeVisibleAndLoaded() {
        trackEngineMonetizationViewEvent(WEB_VIDEO_TARGET_TYPE)
    }

    fun clearAdsInformation() {
        // Uses setValue, which LiveData allows only on the main thread, unlike the postValue calls
        // elsewhere in this class.
        showPreWebViewAdsLiveData.value = null
    }

    override fun onCleared() {
        // Reading stops before the base class clears its own state.
        readingEventHelper.stopReading()
        super.onCleared()
    }

    // Target strings passed to trackEngineMonetizationViewEvent to tell the ad kinds apart.
    private companion object {
        const val INTERSTITIAL_TARGET_TYPE = "interstitial"
        const val BANNER_TARGET_TYPE = "banner"
        const val WEB_VIDEO_TARGET_TYPE = "web_video"
    }
}
