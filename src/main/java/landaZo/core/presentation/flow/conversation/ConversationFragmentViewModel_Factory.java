/*
 * Builds a ConversationFragmentViewModel from forty-two injected providers. get() takes one value
 * from each provider and passes the first thirty-six to the view model's constructor through
 * newInstance. It then sets the last six on the new instance through
 * BaseViewModel_MembersInjector. Each get() call therefore yields a separate view model, built
 * from whatever the providers return at that moment. create builds the factory itself, and it and
 * the constructor take the providers in the same order as the fields are declared.
 */
package landaZo.core.presentation.flow.conversation;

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
import landaZo.core.domain.usecase.AddNewMessagesUseCase;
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
import landaZo.core.domain.usecase.LoginPromptUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.MarkedViewedCommentUseCase;
import landaZo.core.domain.usecase.MuteCommentUseCase;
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
 * Marks the class for Dagger with empty scope and qualifier metadata, and suppresses unchecked and
 * raw-type warnings for the whole class.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConversationFragmentViewModel_Factory implements Factory<ConversationFragmentViewModel> {
  // Supplies constructor argument 1 of 36; the fields from here through
  // realtimeDataServiceProvider match the constructor's parameter order one to one.
  private final Provider<MarkedViewedCommentUseCase> markedViewedCommentUseCaseProvider;

  // Supplies argument 2, the use case for adding new messages; like every provider here, it is
  // read once per get() call.
  private final Provider<AddNewMessagesUseCase> addNewMessagesUseCaseProvider;

  // Supplies argument 3; its type is the ReadingEventHelper utility, not a use case.
  private final Provider<ReadingEventHelper> readingEventHelperProvider;

  // Supplies argument 4, the login prompt use case.
  private final Provider<LoginPromptUseCase> loginPromptUseCaseProvider;

  // Supplies argument 5; the doubled suffix comes from naming a Provider of a ResourceProvider.
  private final Provider<ResourceProvider> resourceProviderProvider;

  // Supplies argument 6, the view action callback use case.
  private final Provider<ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider;

  // Supplies argument 7, the view customization use case.
  private final Provider<CustomizeViewUseCase> customizeViewUseCaseProvider;

  // Supplies argument 8, the use case that returns the ad provider type.
  private final Provider<GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider;

  // Supplies argument 9, the banner visibility use case.
  private final Provider<ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider;

  // Supplies argument 10; its type, GetRelevantAdsWebViewData, has no UseCase suffix.
  private final Provider<GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider;

  // Supplies argument 11, the comment ranking use case.
  private final Provider<RankCommentUseCase> rankCommentUseCaseProvider;

  // Supplies argument 12, the use case that starts the login UI flow.
  private final Provider<StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider;

  // Supplies argument 13; the field name drops the Get prefix of its GetConversationUseCase type,
  // so search by type rather than by name.
  private final Provider<GetConversationUseCase> conversationUseCaseProvider;

  // Supplies argument 14, the comment reporting use case.
  private final Provider<ReportCommentUseCase> reportCommentUseCaseProvider;

  // Supplies argument 15, the share link use case.
  private final Provider<GetShareLinkUseCase> getShareLinkUseCaseProvider;

  // Supplies argument 16, the comment deletion use case.
  private final Provider<DeleteCommentUseCase> deleteCommentUseCaseProvider;

  // Supplies argument 17, the comment muting use case.
  private final Provider<MuteCommentUseCase> muteCommentUseCaseProvider;

  // Supplies argument 18, the typing removal use case.
  private final Provider<RemoveTypingUseCase> removeTypingUseCaseProvider;

  // Supplies argument 19, the typing availability use case.
  private final Provider<GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider;

  // Supplies argument 20, the single-use token use case.
  private final Provider<SingleUseTokenUseCase> singleUseTokenUseCaseProvider;

  // Supplies argument 21, a NetworkErrorHandler from the data layer rather than a use case.
  private final Provider<NetworkErrorHandler> networkErrorHandlerProvider;

  // Supplies argument 22, the RemoveBlitzUseCase.
  private final Provider<RemoveBlitzUseCase> removeBlitzUseCaseProvider;

  // Supplies argument 23, the profile feature availability use case.
  private final Provider<ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider;

  // Supplies argument 24, the user id use case.
  private final Provider<GetUserIdUseCase> getUserIdUseCaseProvider;

  // Supplies argument 25, the use case that reads the user's SSO key.
  private final Provider<GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider;

  // Supplies argument 26, the config use case.
  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  // Supplies argument 27, the notification counter observation use case.
  private final Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider;

  // Supplies argument 28, the first of two repositories passed straight to the view model.
  private final Provider<CommentRepository> commentRepositoryProvider;

  // Supplies argument 29, the authorization repository.
  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  // Supplies argument 30; the field is named dispatchersProvider even though it holds a Provider
  // of DispatchersProvider.
  private final Provider<DispatchersProvider> dispatchersProvider;

  // Supplies argument 31, the shared preferences provider.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  // Supplies argument 32, the WebSDKProvider.
  private final Provider<WebSDKProvider> webSDKProviderProvider;

  // Supplies argument 33; the field is named startLoginFlowModeUseCaseProvider even though its
  // type is SSOStartLoginFlowModeUseCase.
  private final Provider<SSOStartLoginFlowModeUseCase> startLoginFlowModeUseCaseProvider;

  // Supplies argument 34, the UpdateExtractDataUseCase.
  private final Provider<UpdateExtractDataUseCase> updateExtractDataUseCaseProvider;

  // Supplies argument 35, the additional configuration provider.
  private final Provider<AdditionalConfigurationProvider> additionalConfigurationProviderProvider;

  // Supplies argument 36, the last constructor argument; every field below feeds member injection
  // instead.
  private final Provider<RealtimeDataService> realtimeDataServiceProvider;

  // Set on the finished instance through injectLogoutUseCase, after the constructor has returned.
  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  // Set after construction through injectSendEventUseCase.
  private final Provider<SendEventUseCase> sendEventUseCaseProvider;

  // Set after construction through injectSendErrorEventUseCase.
  private final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  // Set after construction through injectErrorEventCreator.
  private final Provider<ErrorEventCreator> errorEventCreatorProvider;

  // Set after construction through injectGetUserUseCase.
  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  // Set after construction through injectEnableLandscapeUseCase, the last of the six members.
  private final Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  // Only stores the providers; nothing is fetched until get() runs, so building the factory
  // creates no dependency objects. The parameter order must match create and the field list;
  // because each Provider is typed by a different class, a swapped pair fails to compile.
  public ConversationFragmentViewModel_Factory(Provider<MarkedViewedCommentUseCase> markedViewedCommentUseCaseProvider, Provider<AddNewMessagesUseCase> addNewMessagesUseCaseProvider, Provider<ReadingEventHelper> readingEventHelperProvider, Provider<LoginPromptUseCase> loginPromptUseCaseProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider, Provider<CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider, Provider<ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider, Provider<GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider, Provider<RankCommentUseCase> rankCommentUseCaseProvider, Provider<StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider, Provider<GetConversationUseCase> conversationUseCaseProvider, Provider<ReportCommentUseCase> reportCommentUseCaseProvider, Provider<GetShareLinkUseCase> getShareLinkUseCaseProvider, Provider<DeleteCommentUseCase> deleteCommentUseCaseProvider, Provider<MuteCommentUseCase> muteCommentUseCaseProvider, Provider<RemoveTypingUseCase> removeTypingUseCaseProvider, Provider<GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider, Provider<SingleUseTokenUseCase> singleUseTokenUseCaseProvider, Provider<NetworkErrorHandler> networkErrorHandlerProvider, Provider<RemoveBlitzUseCase> removeBlitzUseCaseProvider, Provider<ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider, Provider<GetUserIdUseCase> getUserIdUseCaseProvider, Provider<GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<CommentRepository> commentRepositoryProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<WebSDKProvider> webSDKProviderProvider, Provider<SSOStartLoginFlowModeUseCase> startLoginFlowModeUseCaseProvider, Provider<UpdateExtractDataUseCase> updateExtractDataUseCaseProvider, Provider<AdditionalConfigurationProvider> additionalConfigurationProviderProvider, Provider<RealtimeDataService> realtimeDataServiceProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    this.markedViewedCommentUseCaseProvider = markedViewedCommentUseCaseProvider;
    this.addNewMessagesUseCaseProvider = addNewMessagesUseCaseProvider;
    this.readingEventHelperProvider = readingEventHelperProvider;
    this.loginPromptUseCaseProvider = loginPromptUseCaseProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.viewActionCallbackUseCaseProvider = viewActionCallbackUseCaseProvider;
    this.customizeViewUseCaseProvider = customizeViewUseCaseProvider;
    this.getAdProviderTypeUseCaseProvider = getAdProviderTypeUseCaseProvider;
    this.shouldShowBannersUseCaseProvider = shouldShowBannersUseCaseProvider;
    this.getRelevantAdsWebViewDataProvider = getRelevantAdsWebViewDataProvider;
    this.rankCommentUseCaseProvider = rankCommentUseCaseProvider;
    this.startLoginUIFlowUseCaseProvider = startLoginUIFlowUseCaseProvider;
    this.conversationUseCaseProvider = conversationUseCaseProvider;
    this.reportCommentUseCaseProvider = reportCommentUseCaseProvider;
    this.getShareLinkUseCaseProvider = getShareLinkUseCaseProvider;
    this.deleteCommentUseCaseProvider = deleteCommentUseCaseProvider;
    this.muteCommentUseCaseProvider = muteCommentUseCaseProvider;
    this.removeTypingUseCaseProvider = removeTypingUseCaseProvider;
    this.getTypingAvailabilityUseCaseProvider = getTypingAvailabilityUseCaseProvider;
    this.singleUseTokenUseCaseProvider = singleUseTokenUseCaseProvider;
    this.networkErrorHandlerProvider = networkErrorHandlerProvider;
    this.removeBlitzUseCaseProvider = removeBlitzUseCaseProvider;
    this.profileFeatureAvailabilityUseCaseProvider = profileFeatureAvailabilityUseCaseProvider;
    this.getUserIdUseCaseProvider = getUserIdUseCaseProvider;
    this.getUserSSOKeyUseCaseProvider = getUserSSOKeyUseCaseProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.observeNotificationCounterUseCaseProvider = observeNotificationCounterUseCaseProvider;
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.webSDKProviderProvider = webSDKProviderProvider;
    this.startLoginFlowModeUseCaseProvider = startLoginFlowModeUseCaseProvider;
    this.updateExtractDataUseCaseProvider = updateExtractDataUseCaseProvider;
    this.additionalConfigurationProviderProvider = additionalConfigurationProviderProvider;
    this.realtimeDataServiceProvider = realtimeDataServiceProvider;
    // From here on, the stored providers serve member injection only, not the constructor.
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.enableLandscapeUseCaseProvider = enableLandscapeUseCaseProvider;
  }

  // Each call builds a new view model, and the factory keeps no reference to earlier results.
  @Override
  public ConversationFragmentViewModel get() {
    // Calls each of the first 36 providers once in parameter order; Java evaluates the arguments
    // left to right, so any side effects of obtaining a dependency happen in that order.
    ConversationFragmentViewModel instance = newInstance(markedViewedCommentUseCaseProvider.get(), addNewMessagesUseCaseProvider.get(), readingEventHelperProvider.get(), loginPromptUseCaseProvider.get(), resourceProviderProvider.get(), viewActionCallbackUseCaseProvider.get(), customizeViewUseCaseProvider.get(), getAdProviderTypeUseCaseProvider.get(), shouldShowBannersUseCaseProvider.get(), getRelevantAdsWebViewDataProvider.get(), rankCommentUseCaseProvider.get(), startLoginUIFlowUseCaseProvider.get(), conversationUseCaseProvider.get(), reportCommentUseCaseProvider.get(), getShareLinkUseCaseProvider.get(), deleteCommentUseCaseProvider.get(), muteCommentUseCaseProvider.get(), removeTypingUseCaseProvider.get(), getTypingAvailabilityUseCaseProvider.get(), singleUseTokenUseCaseProvider.get(), networkErrorHandlerProvider.get(), removeBlitzUseCaseProvider.get(), profileFeatureAvailabilityUseCaseProvider.get(), getUserIdUseCaseProvider.get(), getUserSSOKeyUseCaseProvider.get(), getConfigUseCaseProvider.get(), observeNotificationCounterUseCaseProvider.get(), commentRepositoryProvider.get(), authorizationRepositoryProvider.get(), dispatchersProvider.get(), sharedPreferencesProviderProvider.get(), webSDKProviderProvider.get(), startLoginFlowModeUseCaseProvider.get(), updateExtractDataUseCaseProvider.get(), additionalConfigurationProviderProvider.get(), realtimeDataServiceProvider.get());
    // The six base-class members are set only after construction, so they are not yet assigned
    // while the view model's constructor runs; they are set in the same order as their fields.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, sendEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, sendErrorEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, errorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectGetUserUseCase(instance, getUserUseCaseProvider.get());
    // The instance is returned only after all six members are assigned.
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, enableLandscapeUseCaseProvider.get());
    return instance;
  }

  // Static entry point that takes the same 42 parameters in the same order as the constructor; it
  // only wraps them, so each call returns a new factory.
  public static ConversationFragmentViewModel_Factory create(Provider<MarkedViewedCommentUseCase> markedViewedCommentUseCaseProvider, Provider<AddNewMessagesUseCase> addNewMessagesUseCaseProvider, Provider<ReadingEventHelper> readingEventHelperProvider, Provider<LoginPromptUseCase> loginPromptUseCaseProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider, Provider<CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider, Provider<ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider, Provider<GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider, Provider<RankCommentUseCase> rankCommentUseCaseProvider, Provider<StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider, Provider<GetConversationUseCase> conversationUseCaseProvider, Provider<ReportCommentUseCase> reportCommentUseCaseProvider, Provider<GetShareLinkUseCase> getShareLinkUseCaseProvider, Provider<DeleteCommentUseCase> deleteCommentUseCaseProvider, Provider<MuteCommentUseCase> muteCommentUseCaseProvider, Provider<RemoveTypingUseCase> removeTypingUseCaseProvider, Provider<GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider, Provider<SingleUseTokenUseCase> singleUseTokenUseCaseProvider, Provider<NetworkErrorHandler> networkErrorHandlerProvider, Provider<RemoveBlitzUseCase> removeBlitzUseCaseProvider, Provider<ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider, Provider<GetUserIdUseCase> getUserIdUseCaseProvider, Provider<GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<CommentRepository> commentRepositoryProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<WebSDKProvider> webSDKProviderProvider, Provider<SSOStartLoginFlowModeUseCase> startLoginFlowModeUseCaseProvider, Provider<UpdateExtractDataUseCase> updateExtractDataUseCaseProvider, Provider<AdditionalConfigurationProvider> additionalConfigurationProviderProvider, Provider<RealtimeDataService> realtimeDataServiceProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    return new ConversationFragmentViewModel_Factory(markedViewedCommentUseCaseProvider, addNewMessagesUseCaseProvider, readingEventHelperProvider, loginPromptUseCaseProvider, resourceProviderProvider, viewActionCallbackUseCaseProvider, customizeViewUseCaseProvider, getAdProviderTypeUseCaseProvider, shouldShowBannersUseCaseProvider, getRelevantAdsWebViewDataProvider, rankCommentUseCaseProvider, startLoginUIFlowUseCaseProvider, conversationUseCaseProvider, reportCommentUseCaseProvider, getShareLinkUseCaseProvider, deleteCommentUseCaseProvider, muteCommentUseCaseProvider, removeTypingUseCaseProvider, getTypingAvailabilityUseCaseProvider, singleUseTokenUseCaseProvider, networkErrorHandlerProvider, removeBlitzUseCaseProvider, profileFeatureAvailabilityUseCaseProvider, getUserIdUseCaseProvider, getUserSSOKeyUseCaseProvider, getConfigUseCaseProvider, observeNotificationCounterUseCaseProvider, commentRepositoryProvider, authorizationRepositoryProvider, dispatchersProvider, sharedPreferencesProviderProvider, webSDKProviderProvider, startLoginFlowModeUseCaseProvider, updateExtractDataUseCaseProvider, additionalConfigurationProviderProvider, realtimeDataServiceProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
  }

  // Builds the view model from 36 ready values with a plain constructor call and does no member
  // injection, so an instance made here alone lacks the six base-class members that get() adds
  // afterwards.
  public static ConversationFragmentViewModel newInstance(MarkedViewedCommentUseCase markedViewedCommentUseCase, AddNewMessagesUseCase addNewMessagesUseCase, ReadingEventHelper readingEventHelper, LoginPromptUseCase loginPromptUseCase, ResourceProvider resourceProvider, ViewActionCallbackUseCase viewActionCallbackUseCase, CustomizeViewUseCase customizeViewUseCase, GetAdProviderTypeUseCase getAdProviderTypeUseCase, ShouldShowBannersUseCase shouldShowBannersUseCase, GetRelevantAdsWebViewData getRelevantAdsWebViewData, RankCommentUseCase rankCommentUseCase, StartLoginUIFlowUseCase startLoginUIFlowUseCase, GetConversationUseCase conversationUseCase, ReportCommentUseCase reportCommentUseCase, GetShareLinkUseCase getShareLinkUseCase, DeleteCommentUseCase deleteCommentUseCase, MuteCommentUseCase muteCommentUseCase, RemoveTypingUseCase removeTypingUseCase, GetTypingAvailabilityUseCase getTypingAvailabilityUseCase, SingleUseTokenUseCase singleUseTokenUseCase, NetworkErrorHandler networkErrorHandler, RemoveBlitzUseCase removeBlitzUseCase, ProfileFeatureAvailabilityUseCase profileFeatureAvailabilityUseCase, GetUserIdUseCase getUserIdUseCase, GetUserSSOKeyUseCase getUserSSOKeyUseCase, GetConfigUseCase getConfigUseCase, ObserveNotificationCounterUseCase observeNotificationCounterUseCase, CommentRepository commentRepository, AuthorizationRepository authorizationRepository, DispatchersProvider dispatchers, SharedPreferencesProvider sharedPreferencesProvider, WebSDKProvider webSDKProvider, SSOStartLoginFlowModeUseCase startLoginFlowModeUseCase, UpdateExtractDataUseCase updateExtractDataUseCase, AdditionalConfigurationProvider additionalConfigurationProvider, RealtimeDataService realtimeDataService) {
    return new ConversationFragmentViewModel(markedViewedCommentUseCase, addNewMessagesUseCase, readingEventHelper, loginPromptUseCase, resourceProvider, viewActionCallbackUseCase, customizeViewUseCase, getAdProviderTypeUseCase, shouldShowBannersUseCase, getRelevantAdsWebViewData, rankCommentUseCase, startLoginUIFlowUseCase, conversationUseCase, reportCommentUseCase, getShareLinkUseCase, deleteCommentUseCase, muteCommentUseCase, removeTypingUseCase, getTypingAvailabilityUseCase, singleUseTokenUseCase, networkErrorHandler, removeBlitzUseCase, profileFeatureAvailabilityUseCase, getUserIdUseCase, getUserSSOKeyUseCase, getConfigUseCase, observeNotificationCounterUseCase, commentRepository, authorizationRepository, dispatchers, sharedPreferencesProvider, webSDKProvider, startLoginFlowModeUseCase, updateExtractDataUseCase, additionalConfigurationProvider, realtimeDataService);
  }
}
