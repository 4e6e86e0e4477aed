/*
 * Builds PreConversationViewModel instances for Dagger. The factory holds one javax.inject
 * Provider per dependency, 43 in all. get() asks each provider once and passes 37 of the results,
 * by position, to the Kotlin constructor through newInstance. It then sets the other six
 * base-class members through BaseViewModel_MembersInjector before returning. create() is the
 * static way to wire the providers, while newInstance() builds from ready objects and leaves those
 * six members unset.
 */
package landaZo.core.presentation.flow.preconversation;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.android.configuration.AdditionalConfigurationProvider;
import landaZo.core.data.remote.NetworkErrorHandler;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.repository.CommentRepository;
import landaZo.core.domain.usecase.ButtonOnlyModeUseCase;
import landaZo.core.domain.usecase.ConversationObserverWasRemovedUseCase;
import landaZo.core.domain.usecase.CustomizeViewUseCase;
import landaZo.core.domain.usecase.DeleteCommentUseCase;
import landaZo.core.domain.usecase.EnableLandscapeUseCase;
import landaZo.core.domain.usecase.GetAdProviderTypeUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetConversationUseCase;
import landaZo.core.domain.usecase.GetRelevantAdsWebViewData;
import landaZo.core.domain.usecase.GetShareLinkUseCase;
import landaZo.core.domain.usecase.GetTypingAvailabilityUseCase;
import landaZo.core.domain.usecase.GetUserIdUseCase;
import landaZo.core.domain.usecase.GetUserSSOKeyUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.MuteCommentUseCase;
import landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase;
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase;
import landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase;
import landaZo.core.domain.usecase.RankCommentUseCase;
import landaZo.core.domain.usecase.RemoveBlitzUseCase;
import landaZo.core.domain.usecase.RemoveTypingUseCase;
import landaZo.core.domain.usecase.ReportCommentUseCase;
import landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.domain.usecase.ShouldShowBannersUseCase;
import landaZo.core.domain.usecase.ShouldShowInterstitialUseCase;
import landaZo.core.domain.usecase.SingleUseTokenUseCase;
import landaZo.core.domain.usecase.StartLoginUIFlowUseCase;
import landaZo.core.domain.usecase.UpdateExtractDataUseCase;
import landaZo.core.domain.usecase.ViewActionCallbackUseCase;
import landaZo.core.presentation.base.BaseViewModel_MembersInjector;
import landaZo.core.utils.ReadingEventHelper;
import landaZo.core.utils.RealtimeDataService;
import landaZo.core.utils.ResourceProvider;
import landaZo.core.utils.WebSDKProvider;
import landaZo.core.utils.coroutine.DispatchersProvider;

/**
 * Implements Dagger's Factory interface, so Dagger obtains a PreConversationViewModel by calling
 * get(); the suppressed warnings are the unchecked and raw-type ones.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PreConversationViewModel_Factory implements Factory<PreConversationViewModel> {
  // First constructor argument; the ViewModel drives reading-time tracking with it from its
  // visibility callbacks and stops it in viewDestroyed, onStartNewSession and onCleared.
  private final Provider<ReadingEventHelper> readingEventHelperProvider;

  // Consulted in onLoadInterstitial to decide, per post id, whether an interstitial is staged at
  // all.
  private final Provider<ShouldShowInterstitialUseCase> shouldShowInterstitialUseCaseProvider;

  // Read in loadInitialState to choose between posting the show or the hide notification signal.
  private final Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider;

  // Supplies the button-only mode; a DISABLE result is what turns the add-comment control on.
  private final Provider<ButtonOnlyModeUseCase> buttonOnlyModeUseCaseProvider;

  // Its use case runs from viewDestroyed, after reading has been stopped.
  private final Provider<ConversationObserverWasRemovedUseCase> conversationObserverWasRemovedUseCaseProvider;

  // Provides the ResourceProvider that resolves every label and URL string the ViewModel posts; it
  // is also forwarded to the base class.
  private final Provider<ResourceProvider> resourceProviderProvider;

  // From here up to the last constructor argument, the ViewModel hands each dependency straight to
  // BaseConversationViewModel instead of keeping it as its own property.
  private final Provider<RealtimeDataService> realtimeDataServiceProvider;

  // Resolves which ad provider a staged interstitial uses; the ViewModel reaches it from
  // onLoadInterstitial through the inherited member.
  private final Provider<GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider;

  private final Provider<ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider;

  private final Provider<GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider;

  // Backs the three customize methods, which all apply the same navigation-title styling.
  private final Provider<CustomizeViewUseCase> customizeViewUseCaseProvider;

  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  private final Provider<ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider;

  private final Provider<RankCommentUseCase> rankCommentUseCaseProvider;

  private final Provider<StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider;

  // Named after the ViewModel's parameter, conversationUseCase, rather than after its type,
  // GetConversationUseCase.
  private final Provider<GetConversationUseCase> conversationUseCaseProvider;

  private final Provider<ReportCommentUseCase> reportCommentUseCaseProvider;

  private final Provider<GetShareLinkUseCase> getShareLinkUseCaseProvider;

  private final Provider<SingleUseTokenUseCase> singleUseTokenUseCaseProvider;

  // Source of observeLocalConversation, whose LiveData feeds the comment list built in
  // onPostIdSetup.
  private final Provider<CommentRepository> commentRepositoryProvider;

  private final Provider<DeleteCommentUseCase> deleteCommentUseCaseProvider;

  private final Provider<MuteCommentUseCase> muteCommentUseCaseProvider;

  private final Provider<RemoveTypingUseCase> removeTypingUseCaseProvider;

  private final Provider<GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider;

  private final Provider<NetworkErrorHandler> networkErrorHandlerProvider;

  private final Provider<RemoveBlitzUseCase> removeBlitzUseCaseProvider;

  // Stores the random page view id written by setupPageViewId.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  private final Provider<GetUserIdUseCase> getUserIdUseCaseProvider;

  private final Provider<GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider;

  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  private final Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider;

  // Named without the extra suffix because the ViewModel's parameter is called dispatchers; it
  // still provides a DispatchersProvider.
  private final Provider<DispatchersProvider> dispatchersProvider;

  private final Provider<WebSDKProvider> webSDKProviderProvider;

  // Named after the startLoginFlowModeUseCase parameter, not after its
  // SSOStartLoginFlowModeUseCase type.
  private final Provider<SSOStartLoginFlowModeUseCase> startLoginFlowModeUseCaseProvider;

  private final Provider<ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider;

  private final Provider<UpdateExtractDataUseCase> updateExtractDataUseCaseProvider;

  // Last of the 37 constructor dependencies; the field order up to here mirrors the constructor's
  // parameter list.
  private final Provider<AdditionalConfigurationProvider> additionalConfigurationProviderProvider;

  // First of six dependencies the constructor does not take; get() sets them through
  // BaseViewModel_MembersInjector once the object exists.
  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  // Set only after construction, so it is not yet in place while the ViewModel's constructor and
  // property initializers run; trackPreConversationViewed, trackCreateOrReplyMessageEvent,
  // onShowMoreButtonClicked and loadInitialState use it later.
  private final Provider<SendEventUseCase> sendEventUseCaseProvider;

  // Set after construction with the other injected members.
  private final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  // Set after construction, like the other injected members.
  private final Provider<ErrorEventCreator> errorEventCreatorProvider;

  // Set after construction, like the other injected members.
  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  // Last provider; its member is the final one get() injects before returning.
  private final Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  // Only stores the providers; nothing is resolved here, so building the factory creates none of
  // the dependencies.
  public PreConversationViewModel_Factory(Provider<ReadingEventHelper> readingEventHelperProvider, Provider<ShouldShowInterstitialUseCase> shouldShowInterstitialUseCaseProvider, Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider, Provider<ButtonOnlyModeUseCase> buttonOnlyModeUseCaseProvider, Provider<ConversationObserverWasRemovedUseCase> conversationObserverWasRemovedUseCaseProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<RealtimeDataService> realtimeDataServiceProvider, Provider<GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider, Provider<ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider, Provider<GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider, Provider<CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider, Provider<RankCommentUseCase> rankCommentUseCaseProvider, Provider<StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider, Provider<GetConversationUseCase> conversationUseCaseProvider, Provider<ReportCommentUseCase> reportCommentUseCaseProvider, Provider<GetShareLinkUseCase> getShareLinkUseCaseProvider, Provider<SingleUseTokenUseCase> singleUseTokenUseCaseProvider, Provider<CommentRepository> commentRepositoryProvider, Provider<DeleteCommentUseCase> deleteCommentUseCaseProvider, Provider<MuteCommentUseCase> muteCommentUseCaseProvider, Provider<RemoveTypingUseCase> removeTypingUseCaseProvider, Provider<GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider, Provider<NetworkErrorHandler> networkErrorHandlerProvider, Provider<RemoveBlitzUseCase> removeBlitzUseCaseProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<GetUserIdUseCase> getUserIdUseCaseProvider, Provider<GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<WebSDKProvider> webSDKProviderProvider, Provider<SSOStartLoginFlowModeUseCase> startLoginFlowModeUseCaseProvider, Provider<ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider, Provider<UpdateExtractDataUseCase> updateExtractDataUseCaseProvider, Provider<AdditionalConfigurationProvider> additionalConfigurationProviderProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    // Assignments follow the parameter order one to one, and each field keeps its provider for
    // every later get() call.
    this.readingEventHelperProvider = readingEventHelperProvider;
    this.shouldShowInterstitialUseCaseProvider = shouldShowInterstitialUseCaseProvider;
    this.notificationFeatureAvailabilityUseCaseProvider = notificationFeatureAvailabilityUseCaseProvider;
    this.buttonOnlyModeUseCaseProvider = buttonOnlyModeUseCaseProvider;
    this.conversationObserverWasRemovedUseCaseProvider = conversationObserverWasRemovedUseCaseProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.realtimeDataServiceProvider = realtimeDataServiceProvider;
    this.getAdProviderTypeUseCaseProvider = getAdProviderTypeUseCaseProvider;
    this.shouldShowBannersUseCaseProvider = shouldShowBannersUseCaseProvider;
    this.getRelevantAdsWebViewDataProvider = getRelevantAdsWebViewDataProvider;
    this.customizeViewUseCaseProvider = customizeViewUseCaseProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.profileFeatureAvailabilityUseCaseProvider = profileFeatureAvailabilityUseCaseProvider;
    this.rankCommentUseCaseProvider = rankCommentUseCaseProvider;
    this.startLoginUIFlowUseCaseProvider = startLoginUIFlowUseCaseProvider;
    this.conversationUseCaseProvider = conversationUseCaseProvider;
    this.reportCommentUseCaseProvider = reportCommentUseCaseProvider;
    this.getShareLinkUseCaseProvider = getShareLinkUseCaseProvider;
    this.singleUseTokenUseCaseProvider = singleUseTokenUseCaseProvider;
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.deleteCommentUseCaseProvider = deleteCommentUseCaseProvider;
    this.muteCommentUseCaseProvider = muteCommentUseCaseProvider;
    this.removeTypingUseCaseProvider = removeTypingUseCaseProvider;
    this.getTypingAvailabilityUseCaseProvider = getTypingAvailabilityUseCaseProvider;
    this.networkErrorHandlerProvider = networkErrorHandlerProvider;
    this.removeBlitzUseCaseProvider = removeBlitzUseCaseProvider;
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.getUserIdUseCaseProvider = getUserIdUseCaseProvider;
    this.getUserSSOKeyUseCaseProvider = getUserSSOKeyUseCaseProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.observeNotificationCounterUseCaseProvider = observeNotificationCounterUseCaseProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.webSDKProviderProvider = webSDKProviderProvider;
    this.startLoginFlowModeUseCaseProvider = startLoginFlowModeUseCaseProvider;
    this.viewActionCallbackUseCaseProvider = viewActionCallbackUseCaseProvider;
    this.updateExtractDataUseCaseProvider = updateExtractDataUseCaseProvider;
    this.additionalConfigurationProviderProvider = additionalConfigurationProviderProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.enableLandscapeUseCaseProvider = enableLandscapeUseCaseProvider;
  }

  // Each call builds a distinct ViewModel; whether the dependencies themselves are shared between
  // calls depends on how each provider is bound.
  @Override
  public PreConversationViewModel get() {
    // Arguments are positional and must follow the Kotlin constructor order; because all 37
    // parameter types differ, a misordered list fails to compile rather than swapping two
    // dependencies.
    PreConversationViewModel instance = newInstance(readingEventHelperProvider.get(), shouldShowInterstitialUseCaseProvider.get(), notificationFeatureAvailabilityUseCaseProvider.get(), buttonOnlyModeUseCaseProvider.get(), conversationObserverWasRemovedUseCaseProvider.get(), resourceProviderProvider.get(), realtimeDataServiceProvider.get(), getAdProviderTypeUseCaseProvider.get(), shouldShowBannersUseCaseProvider.get(), getRelevantAdsWebViewDataProvider.get(), customizeViewUseCaseProvider.get(), getConfigUseCaseProvider.get(), profileFeatureAvailabilityUseCaseProvider.get(), rankCommentUseCaseProvider.get(), startLoginUIFlowUseCaseProvider.get(), conversationUseCaseProvider.get(), reportCommentUseCaseProvider.get(), getShareLinkUseCaseProvider.get(), singleUseTokenUseCaseProvider.get(), commentRepositoryProvider.get(), deleteCommentUseCaseProvider.get(), muteCommentUseCaseProvider.get(), removeTypingUseCaseProvider.get(), getTypingAvailabilityUseCaseProvider.get(), networkErrorHandlerProvider.get(), removeBlitzUseCaseProvider.get(), sharedPreferencesProviderProvider.get(), getUserIdUseCaseProvider.get(), getUserSSOKeyUseCaseProvider.get(), authorizationRepositoryProvider.get(), observeNotificationCounterUseCaseProvider.get(), dispatchersProvider.get(), webSDKProviderProvider.get(), startLoginFlowModeUseCaseProvider.get(), viewActionCallbackUseCaseProvider.get(), updateExtractDataUseCaseProvider.get(), additionalConfigurationProviderProvider.get());
    // The six member injections run after the constructor returns, in the same order as their
    // provider fields.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, sendEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, sendErrorEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, errorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectGetUserUseCase(instance, getUserUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, enableLandscapeUseCaseProvider.get());
    // Returned only after all six members have been set.
    return instance;
  }

  // Static entry taking the same 43 providers in the constructor's order; it does nothing but call
  // the constructor.
  public static PreConversationViewModel_Factory create(Provider<ReadingEventHelper> readingEventHelperProvider, Provider<ShouldShowInterstitialUseCase> shouldShowInterstitialUseCaseProvider, Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider, Provider<ButtonOnlyModeUseCase> buttonOnlyModeUseCaseProvider, Provider<ConversationObserverWasRemovedUseCase> conversationObserverWasRemovedUseCaseProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<RealtimeDataService> realtimeDataServiceProvider, Provider<GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider, Provider<ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider, Provider<GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider, Provider<CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider, Provider<RankCommentUseCase> rankCommentUseCaseProvider, Provider<StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider, Provider<GetConversationUseCase> conversationUseCaseProvider, Provider<ReportCommentUseCase> reportCommentUseCaseProvider, Provider<GetShareLinkUseCase> getShareLinkUseCaseProvider, Provider<SingleUseTokenUseCase> singleUseTokenUseCaseProvider, Provider<CommentRepository> commentRepositoryProvider, Provider<DeleteCommentUseCase> deleteCommentUseCaseProvider, Provider<MuteCommentUseCase> muteCommentUseCaseProvider, Provider<RemoveTypingUseCase> removeTypingUseCaseProvider, Provider<GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider, Provider<NetworkErrorHandler> networkErrorHandlerProvider, Provider<RemoveBlitzUseCase> removeBlitzUseCaseProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<GetUserIdUseCase> getUserIdUseCaseProvider, Provider<GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<WebSDKProvider> webSDKProviderProvider, Provider<SSOStartLoginFlowModeUseCase> startLoginFlowModeUseCaseProvider, Provider<ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider, Provider<UpdateExtractDataUseCase> updateExtractDataUseCaseProvider, Provider<AdditionalConfigurationProvider> additionalConfigurationProviderProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    // Forwards every provider unchanged; no provider is asked for a value here.
    return new PreConversationViewModel_Factory(readingEventHelperProvider, shouldShowInterstitialUseCaseProvider, notificationFeatureAvailabilityUseCaseProvider, buttonOnlyModeUseCaseProvider, conversationObserverWasRemovedUseCaseProvider, resourceProviderProvider, realtimeDataServiceProvider, getAdProviderTypeUseCaseProvider, shouldShowBannersUseCaseProvider, getRelevantAdsWebViewDataProvider, customizeViewUseCaseProvider, getConfigUseCaseProvider, profileFeatureAvailabilityUseCaseProvider, rankCommentUseCaseProvider, startLoginUIFlowUseCaseProvider, conversationUseCaseProvider, reportCommentUseCaseProvider, getShareLinkUseCaseProvider, singleUseTokenUseCaseProvider, commentRepositoryProvider, deleteCommentUseCaseProvider, muteCommentUseCaseProvider, removeTypingUseCaseProvider, getTypingAvailabilityUseCaseProvider, networkErrorHandlerProvider, removeBlitzUseCaseProvider, sharedPreferencesProviderProvider, getUserIdUseCaseProvider, getUserSSOKeyUseCaseProvider, authorizationRepositoryProvider, observeNotificationCounterUseCaseProvider, dispatchersProvider, webSDKProviderProvider, startLoginFlowModeUseCaseProvider, viewActionCallbackUseCaseProvider, updateExtractDataUseCaseProvider, additionalConfigurationProviderProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
  }

  // Builds the ViewModel from already resolved objects; unlike get() it sets none of the six
  // injected members, so a caller using it directly has to set them before any method that relies
  // on them.
  public static PreConversationViewModel newInstance(ReadingEventHelper readingEventHelper, ShouldShowInterstitialUseCase shouldShowInterstitialUseCase, NotificationFeatureAvailabilityUseCase notificationFeatureAvailabilityUseCase, ButtonOnlyModeUseCase buttonOnlyModeUseCase, ConversationObserverWasRemovedUseCase conversationObserverWasRemovedUseCase, ResourceProvider resourceProvider, RealtimeDataService realtimeDataService, GetAdProviderTypeUseCase getAdProviderTypeUseCase, ShouldShowBannersUseCase shouldShowBannersUseCase, GetRelevantAdsWebViewData getRelevantAdsWebViewData, CustomizeViewUseCase customizeViewUseCase, GetConfigUseCase getConfigUseCase, ProfileFeatureAvailabilityUseCase profileFeatureAvailabilityUseCase, RankCommentUseCase rankCommentUseCase, StartLoginUIFlowUseCase startLoginUIFlowUseCase, GetConversationUseCase conversationUseCase, ReportCommentUseCase reportCommentUseCase, GetShareLinkUseCase getShareLinkUseCase, SingleUseTokenUseCase singleUseTokenUseCase, CommentRepository commentRepository, DeleteCommentUseCase deleteCommentUseCase, MuteCommentUseCase muteCommentUseCase, RemoveTypingUseCase removeTypingUseCase, GetTypingAvailabilityUseCase getTypingAvailabilityUseCase, NetworkErrorHandler networkErrorHandler, RemoveBlitzUseCase removeBlitzUseCase, SharedPreferencesProvider sharedPreferencesProvider, GetUserIdUseCase getUserIdUseCase, GetUserSSOKeyUseCase getUserSSOKeyUseCase, AuthorizationRepository authorizationRepository, ObserveNotificationCounterUseCase observeNotificationCounterUseCase, DispatchersProvider dispatchers, WebSDKProvider webSDKProvider, SSOStartLoginFlowModeUseCase startLoginFlowModeUseCase, ViewActionCallbackUseCase viewActionCallbackUseCase, UpdateExtractDataUseCase updateExtractDataUseCase, AdditionalConfigurationProvider additionalConfigurationProvider) {
    // Passes the 37 arguments through unchanged, in declaration order.
    return new PreConversationViewModel(readingEventHelper, shouldShowInterstitialUseCase, notificationFeatureAvailabilityUseCase, buttonOnlyModeUseCase, conversationObserverWasRemovedUseCase, resourceProvider, realtimeDataService, getAdProviderTypeUseCase, shouldShowBannersUseCase, getRelevantAdsWebViewData, customizeViewUseCase, getConfigUseCase, profileFeatureAvailabilityUseCase, rankCommentUseCase, startLoginUIFlowUseCase, conversationUseCase, reportCommentUseCase, getShareLinkUseCase, singleUseTokenUseCase, commentRepository, deleteCommentUseCase, muteCommentUseCase, removeTypingUseCase, getTypingAvailabilityUseCase, networkErrorHandler, removeBlitzUseCase, sharedPreferencesProvider, getUserIdUseCase, getUserSSOKeyUseCase, authorizationRepository, observeNotificationCounterUseCase, dispatchers, webSDKProvider, startLoginFlowModeUseCase, viewActionCallbackUseCase, updateExtractDataUseCase, additionalConfigurationProvider);
  }
}
