/*
 * Builds the SDK's object graph. A builder collects an Android module and optional network,
 * service, remote, repository and local modules, and the constructor turns them into provider
 * fields in two passes, initialize and then initialize2, which must run in that order. Providers
 * lead from shared preferences and two OkHttp/Retrofit stacks, through services, remote and local
 * data sources and repositories, to use cases and eight view model providers that feed one
 * ViewModelFactory. DoubleCheck fields give one instance per component, and plain factories build
 * a new object on every get. The injection methods give fragments and activities that factory plus
 * an advertisement manager, and give the SDK manager its coroutine scope, helpers and realtime
 * service.
 */
package landaZo.core.di;

import androidx.lifecycle.ViewModel;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import landaZo.core.OWPermissionsProvider;
import landaZo.core.LandaZoAdsScope;
import landaZo.core.LandaZoAdsScope_Factory;
import landaZo.core.LandaZoCoroutineScope;
import landaZo.core.LandaZoSdkManager;
import landaZo.core.LandaZoSdkManager_MembersInjector;
import landaZo.core.android.ads.AdProvider;
import landaZo.core.android.configuration.AdditionalConfigurationProvider;
import landaZo.core.android.di.AndroidModule;
import landaZo.core.android.di.AndroidModule_ProvideAdditionalConfigurationProviderFactory;
import landaZo.core.android.di.AndroidModule_ProvideAdvertisementViewWrapperFactory;
import landaZo.core.android.di.AndroidModule_ProvidePermissionsProviderFactory;
import landaZo.core.android.di.AndroidModule_ProvideResourceProviderFactory;
import landaZo.core.android.di.AndroidModule_ProvideSharedPreferencesFactory;
import landaZo.core.android.di.FlavorAndroidModule_ProvideAdProviderFactory;
import landaZo.core.android.di.FlavorAndroidModule_ProvideAdsManagerFactory;
import landaZo.core.data.api.di.CoreServiceModule;
import landaZo.core.data.api.di.CoreServiceModule_ProvideAnalyticsServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideAuthorizationServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideCommentServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideConversationServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideNotificationServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideProfileServiceFactory;
import landaZo.core.data.api.di.ServiceModule_ProvideAdServiceFactory;
import landaZo.core.data.api.interceptor.AuthenticationInterceptor;
import landaZo.core.data.api.interceptor.AuthenticationInterceptor_Factory;
import landaZo.core.data.api.interceptor.ErrorHandlingInterceptor;
import landaZo.core.data.api.interceptor.HeaderInterceptor;
import landaZo.core.data.api.interceptor.HeaderInterceptor_Factory;
import landaZo.core.data.api.interceptor.LimitInterceptor;
import landaZo.core.data.api.interceptor.LimitInterceptor_Factory;
import landaZo.core.data.api.service.AdService;
import landaZo.core.data.api.service.AnalyticsService;
import landaZo.core.data.api.service.AuthorizationService;
import landaZo.core.data.api.service.CommentService;
import landaZo.core.data.api.service.ConversationService;
import landaZo.core.data.api.service.NotificationsService;
import landaZo.core.data.api.service.ProfileService;
import landaZo.core.data.cache.datasource.AbTestGroupLocalDataSourceImpl;
import landaZo.core.data.cache.datasource.AbTestGroupLocalDataSourceImpl_Factory;
import landaZo.core.data.cache.datasource.AdsLocalDataSourceImpl;
import landaZo.core.data.cache.datasource.AdsLocalDataSourceImpl_Factory;
import landaZo.core.data.cache.datasource.ConfigLocalDataSourceImpl;
import landaZo.core.data.cache.datasource.ConfigLocalDataSourceImpl_Factory;
import landaZo.core.data.cache.datasource.UserLocalDataSourceImpl;
import landaZo.core.data.cache.datasource.UserLocalDataSourceImpl_Factory;
import landaZo.core.data.cache.di.LocalModule;
import landaZo.core.data.cache.di.LocalModule_ProvideAbTestGroupLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideAdsLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideAuthLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideConfigLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideConversationCacheFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideConversationLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideConversationTypingLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideNotificationLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideUserLocalDataSourceFactory;
import landaZo.core.data.cache.service.ConversationCache;
import landaZo.core.data.remote.NetworkErrorHandler;
import landaZo.core.data.remote.datasource.AbTestGroupsRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.AbTestGroupsRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.AdsRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.AdsRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.AnalyticsRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.AnalyticsRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.AuthorizationRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.AuthorizationRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.CommentRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.CommentRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.ConfigRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.ConfigRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.ConversationRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.ConversationRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.NotificationsRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.NotificationsRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.ProfileRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.ProfileRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.UserRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.UserRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.di.CoreRemoteModule;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideAdsRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideCommentRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideConfigRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideConversationRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideProfileRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideUserRemoteDataSourceFactory;
import landaZo.core.data.remote.di.NetworkModule;
import landaZo.core.data.remote.di.NetworkModule_ProvideCoroutineCallAdapterFactoryFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideErrorHandlingInterceptorFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideGsonConverterFactoryFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideHttpClientFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideLimitHttpClientFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideLoggingInterceptorFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideNetworkErrorHandlerFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideRetrofitFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideRetrofitWithLimitFactory;
import landaZo.core.data.repository.AbTestGroupRepositoryImpl;
import landaZo.core.data.repository.AbTestGroupRepositoryImpl_Factory;
import landaZo.core.data.repository.AdsRepositoryImpl;
import landaZo.core.data.repository.AdsRepositoryImpl_Factory;
import landaZo.core.data.repository.AnalyticsRepositoryImpl;
import landaZo.core.data.repository.AnalyticsRepositoryImpl_Factory;
import landaZo.core.data.repository.AuthorizationRepositoryImpl;
import landaZo.core.data.repository.AuthorizationRepositoryImpl_Factory;
import landaZo.core.data.repository.CommentRepositoryImpl;
import landaZo.core.data.repository.CommentRepositoryImpl_Factory;
import landaZo.core.data.repository.ConfigRepositoryImpl;
import landaZo.core.data.repository.ConfigRepositoryImpl_Factory;
import landaZo.core.data.repository.ConversationRepositoryImpl;
import landaZo.core.data.repository.ConversationRepositoryImpl_Factory;
import landaZo.core.data.repository.NotificationsRepositoryImpl;
import landaZo.core.data.repository.NotificationsRepositoryImpl_Factory;
import landaZo.core.data.repository.ProfileRepositoryImpl;
import landaZo.core.data.repository.ProfileRepositoryImpl_Factory;
import landaZo.core.data.repository.UserRepositoryImpl;
import landaZo.core.data.repository.UserRepositoryImpl_Factory;
import landaZo.core.data.repository.ValidationTimeHandler;
import landaZo.core.data.repository.di.CoreRepositoryModule;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideAdsRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideAnalyticsRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideAuthorizationRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideCommentRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideConfigRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideConversationRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideConversationTypingRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideNotificationsRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideProfileRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideUserRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideValidationTimeHandlerFactory;
import landaZo.core.data.source.ads.AbTestGroupContract;
import landaZo.core.data.source.ads.AdsLocalDataSource;
import landaZo.core.data.source.ads.AdsRemoteDataSource;
import landaZo.core.data.source.analytics.AnalyticsRemoteDataSource;
import landaZo.core.data.source.authorization.AuthorizationLocalDataSource;
import landaZo.core.data.source.authorization.AuthorizationRemoteDataSource;
import landaZo.core.data.source.comment.CommentLocalDataSource;
import landaZo.core.data.source.comment.CommentRemoteDataSource;
import landaZo.core.data.source.config.ConfigDataSourceContract;
import landaZo.core.data.source.conversation.ConversationRemoteDataSource;
import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource;
import landaZo.core.data.source.notifications.NotificationsDataSourceContract;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.data.source.profile.ProfileDataSourceContract;
import landaZo.core.data.source.user.UserDataSourceContract;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.data.utils.ErrorEventCreator_Factory;
import landaZo.core.domain.repository.AbTestGroupRepository;
import landaZo.core.domain.repository.AdsRepository;
import landaZo.core.domain.repository.AnalyticsRepository;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.repository.CommentRepository;
import landaZo.core.domain.repository.ConfigRepository;
import landaZo.core.domain.repository.ConversationRepository;
import landaZo.core.domain.repository.ConversationTypingRepository;
import landaZo.core.domain.repository.NotificationsRepository;
import landaZo.core.domain.repository.ProfileRepository;
import landaZo.core.domain.repository.UserRepository;
import landaZo.core.domain.usecase.AddNewMessagesUseCase;
import landaZo.core.domain.usecase.AddNewMessagesUseCase_Factory;
import landaZo.core.domain.usecase.ButtonOnlyModeUseCase;
import landaZo.core.domain.usecase.ButtonOnlyModeUseCase_Factory;
import landaZo.core.domain.usecase.CloudinarySignUseCase;
import landaZo.core.domain.usecase.CloudinarySignUseCase_Factory;
import landaZo.core.domain.usecase.CompleteSSOUseCase;
import landaZo.core.domain.usecase.ConversationObserverWasRemovedUseCase;
import landaZo.core.domain.usecase.ConversationObserverWasRemovedUseCase_Factory;
import landaZo.core.domain.usecase.CreateCommentUseCase;
import landaZo.core.domain.usecase.CreateCommentUseCase_Factory;
import landaZo.core.domain.usecase.CustomizeViewUseCase;
import landaZo.core.domain.usecase.CustomizeViewUseCase_Factory;
import landaZo.core.domain.usecase.DeleteCommentUseCase;
import landaZo.core.domain.usecase.DeleteCommentUseCase_Factory;
import landaZo.core.domain.usecase.EnableCreateCommentNewDesignUseCase;
import landaZo.core.domain.usecase.EnableCreateCommentNewDesignUseCase_Factory;
import landaZo.core.domain.usecase.EnableLandscapeUseCase;
import landaZo.core.domain.usecase.EnableLandscapeUseCase_Factory;
import landaZo.core.domain.usecase.FollowUseCase;
import landaZo.core.domain.usecase.FollowUseCase_Factory;
import landaZo.core.domain.usecase.GetAbTestGroupUseCase;
import landaZo.core.domain.usecase.GetAbTestGroupUseCase_Factory;
import landaZo.core.domain.usecase.GetAdProviderTypeUseCase;
import landaZo.core.domain.usecase.GetAdProviderTypeUseCase_Factory;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase_Factory;
import landaZo.core.domain.usecase.GetConnectNetworksUseCase;
import landaZo.core.domain.usecase.GetConnectNetworksUseCase_Factory;
import landaZo.core.domain.usecase.GetConversationCountersUseCase;
import landaZo.core.domain.usecase.GetConversationUseCase;
import landaZo.core.domain.usecase.GetConversationUseCase_Factory;
import landaZo.core.domain.usecase.GetGiphyProviderUseCase;
import landaZo.core.domain.usecase.GetGiphyProviderUseCase_Factory;
import landaZo.core.domain.usecase.GetNotificationsUseCase;
import landaZo.core.domain.usecase.GetNotificationsUseCase_Factory;
import landaZo.core.domain.usecase.GetPostsUseCase;
import landaZo.core.domain.usecase.GetPostsUseCase_Factory;
import landaZo.core.domain.usecase.GetProfileUseCase;
import landaZo.core.domain.usecase.GetProfileUseCase_Factory;
import landaZo.core.domain.usecase.GetRelevantAdsWebViewData;
import landaZo.core.domain.usecase.GetRelevantAdsWebViewData_Factory;
import landaZo.core.domain.usecase.GetShareLinkUseCase;
import landaZo.core.domain.usecase.GetShareLinkUseCase_Factory;
import landaZo.core.domain.usecase.GetSocialNetworkUrlUseCase;
import landaZo.core.domain.usecase.GetSocialNetworkUrlUseCase_Factory;
import landaZo.core.domain.usecase.GetTypingAvailabilityUseCase;
import landaZo.core.domain.usecase.GetTypingAvailabilityUseCase_Factory;
import landaZo.core.domain.usecase.GetUserIdUseCase;
import landaZo.core.domain.usecase.GetUserIdUseCase_Factory;
import landaZo.core.domain.usecase.GetUserSSOKeyUseCase;
import landaZo.core.domain.usecase.GetUserSSOKeyUseCase_Factory;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.GetUserUseCase_Factory;
import landaZo.core.domain.usecase.LoadAdIdUseCase;
import landaZo.core.domain.usecase.LoginPromptUseCase;
import landaZo.core.domain.usecase.LoginPromptUseCase_Factory;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.LogoutUseCase_Factory;
import landaZo.core.domain.usecase.MarkAsShownInterstitialForConversation;
import landaZo.core.domain.usecase.MarkAsShownInterstitialForConversation_Factory;
import landaZo.core.domain.usecase.MarkNotificationAsReadUseCase;
import landaZo.core.domain.usecase.MarkNotificationAsReadUseCase_Factory;
import landaZo.core.domain.usecase.MarkedViewedCommentUseCase;
import landaZo.core.domain.usecase.MarkedViewedCommentUseCase_Factory;
import landaZo.core.domain.usecase.MuteCommentUseCase;
import landaZo.core.domain.usecase.MuteCommentUseCase_Factory;
import landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase;
import landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase_Factory;
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase;
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase_Factory;
import landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase;
import landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase_Factory;
import landaZo.core.domain.usecase.RankCommentUseCase;
import landaZo.core.domain.usecase.RankCommentUseCase_Factory;
import landaZo.core.domain.usecase.RealtimeUseCase;
import landaZo.core.domain.usecase.RealtimeUseCase_Factory;
import landaZo.core.domain.usecase.RefreshUserTokenUseCase;
import landaZo.core.domain.usecase.RefreshUserTokenUseCase_Factory;
import landaZo.core.domain.usecase.RemoveBlitzUseCase;
import landaZo.core.domain.usecase.RemoveBlitzUseCase_Factory;
import landaZo.core.domain.usecase.RemoveTypingUseCase;
import landaZo.core.domain.usecase.RemoveTypingUseCase_Factory;
import landaZo.core.domain.usecase.ReportCommentUseCase;
import landaZo.core.domain.usecase.ReportCommentUseCase_Factory;
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase;
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase_Factory;
import landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase;
import landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase_Factory;
import landaZo.core.domain.usecase.SdkAvailabilityUseCase;
import landaZo.core.domain.usecase.SdkAvailabilityUseCase_Factory;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase_Factory;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase_Factory;
import landaZo.core.domain.usecase.ShouldShowBannersUseCase;
import landaZo.core.domain.usecase.ShouldShowBannersUseCase_Factory;
import landaZo.core.domain.usecase.ShouldShowInterstitialUseCase;
import landaZo.core.domain.usecase.ShouldShowInterstitialUseCase_Factory;
import landaZo.core.domain.usecase.SingleUseTokenUseCase;
import landaZo.core.domain.usecase.SingleUseTokenUseCase_Factory;
import landaZo.core.domain.usecase.StartLoginUIFlowUseCase;
import landaZo.core.domain.usecase.StartLoginUIFlowUseCase_Factory;
import landaZo.core.domain.usecase.StartSSOUseCase;
import landaZo.core.domain.usecase.TrackEventDelegateUseCase;
import landaZo.core.domain.usecase.TrackEventDelegateUseCase_Factory;
import landaZo.core.domain.usecase.TypingCommentUseCase;
import landaZo.core.domain.usecase.TypingCommentUseCase_Factory;
import landaZo.core.domain.usecase.UnFollowUseCase;
import landaZo.core.domain.usecase.UnFollowUseCase_Factory;
import landaZo.core.domain.usecase.UpdateAbTestGroupUseCase;
import landaZo.core.domain.usecase.UpdateAbTestGroupUseCase_Factory;
import landaZo.core.domain.usecase.UpdateExtractDataUseCase;
import landaZo.core.domain.usecase.UpdateExtractDataUseCase_Factory;
import landaZo.core.domain.usecase.ViewActionCallbackUseCase;
import landaZo.core.domain.usecase.ViewActionCallbackUseCase_Factory;
import landaZo.core.inerfaces.SpotAdsManager;
import landaZo.core.presentation.base.BaseMvvmActivity;
import landaZo.core.presentation.base.BaseMvvmActivity_MembersInjector;
import landaZo.core.presentation.base.BaseMvvmFragment;
import landaZo.core.presentation.base.BaseMvvmFragment_MembersInjector;
import landaZo.core.presentation.flow.ads.AdvertisementManager;
import landaZo.core.presentation.flow.comment.CommentCreationViewModel;
import landaZo.core.presentation.flow.comment.CommentCreationViewModel_Factory;
import landaZo.core.presentation.flow.conversation.ConversationActivityViewModel;
import landaZo.core.presentation.flow.conversation.ConversationActivityViewModel_Factory;
import landaZo.core.presentation.flow.conversation.ConversationFragmentViewModel;
import landaZo.core.presentation.flow.conversation.ConversationFragmentViewModel_Factory;
import landaZo.core.presentation.flow.login.LoginViewModel;
import landaZo.core.presentation.flow.login.LoginViewModel_Factory;
import landaZo.core.presentation.flow.notifications.NotificationsViewModel;
import landaZo.core.presentation.flow.notifications.NotificationsViewModel_Factory;
import landaZo.core.presentation.flow.preconversation.PreConversationViewModel;
import landaZo.core.presentation.flow.preconversation.PreConversationViewModel_Factory;
import landaZo.core.presentation.flow.profile.ProfileViewModel;
import landaZo.core.presentation.flow.profile.ProfileViewModel_Factory;
import landaZo.core.presentation.flow.settings.SettingsViewModel;
import landaZo.core.presentation.flow.settings.SettingsViewModel_Factory;
import landaZo.core.utils.AuthenticationRenewer;
import landaZo.core.utils.AuthenticationRenewer_Factory;
import landaZo.core.utils.FormatHelper_Factory;
import landaZo.core.utils.OWApplicationLifecycleListener;
import landaZo.core.utils.ReadingEventHelper;
import landaZo.core.utils.ReadingEventHelper_Factory;
import landaZo.core.utils.RealtimeDataService;
import landaZo.core.utils.RealtimeDataService_Factory;
import landaZo.core.utils.ResourceProvider;
import landaZo.core.utils.WebSDKProvider_Factory;
import landaZo.core.utils.coroutine.DispatchersProvider;

/**
 * The two warnings are suppressed because the view model map casts each typed view model provider
 * to a raw Provider before putting it in. Every Provider field is assigned once, during
 * construction. Objects behind a DoubleCheck live as long as this component instance, so two
 * components built from one builder hold separate repositories, HTTP clients and services.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerCoreComponent implements CoreComponent {
  // Kept after construction because the direct create methods and createAdvertisementManager call
  // the static SdkModule provide method with it, outside any Provider field.
  private final SdkModule sdkModule;

  // Read only by createLandaZoCoroutineScope, which asks this module for dispatchers directly
  // instead of through coroutineHandlerProvider.
  private final CoroutineModule coroutineModule;

  // Kept for the direct shared-preferences calls in the create methods, for the SDK manager
  // injection and for createAdvertisementManager.
  private final AndroidModule androidModule;

  // Not wrapped in DoubleCheck, so each get calls the AndroidModule provide method again. Whether
  // callers share one object depends on that module. Most data sources, helpers and view models
  // take this provider.
  private Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  private Provider<ReadingEventHelper> readingEventHelperProvider;

  private Provider<HttpLoggingInterceptor> provideLoggingInterceptorProvider;

  private Provider<NetworkErrorHandler> provideNetworkErrorHandlerProvider;

  private Provider<ErrorHandlingInterceptor> provideErrorHandlingInterceptorProvider;

  // Unscoped like shared preferences. The header interceptor, the social-network URL use case and
  // every view model read from it.
  private Provider<ResourceProvider> provideResourceProvider;

  private Provider<HeaderInterceptor> headerInterceptorProvider;

  // Starts as an empty DelegateFactory. Many providers built in initialize capture it before the
  // real repository provider exists, and it is bound only after the authorization data sources are
  // wired. A get before that binding throws IllegalStateException.
  private Provider<AuthorizationRepository> provideAuthorizationRepositoryProvider;

  // Holds the AuthorizationService provider. It stays a placeholder until the plain Retrofit
  // exists, yet the user, config and authorization remote data sources capture it before then.
  private Provider<AuthorizationService> provideAuthorizationProvider;

  private Provider<UserRemoteDataSourceImpl> userRemoteDataSourceImplProvider;

  private Provider<UserDataSourceContract.Remote> provideUserRemoteDataSourceProvider;

  private Provider<UserLocalDataSourceImpl> userLocalDataSourceImplProvider;

  private Provider<UserDataSourceContract.Local> provideUserLocalDataSourceProvider;

  private Provider<UserRepositoryImpl> providesUserRepositoryImplProvider;

  private Provider<UserRepository> provideUserRepositoryProvider;

  // A placeholder that the limited HTTP client captures before the AuthenticationRenewer chain
  // exists. Both HTTP clients share this one field.
  private Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

  // Despite its name, this holds the unscoped ConfigLocalDataSourceImpl factory. The field without
  // the suffix holds the cached contract view built over it.
  private Provider<ConfigLocalDataSourceImpl> provideConfigLocalDataSourceProvider2;

  // The cached ConfigDataSourceContract.Local that the config repository reads, so every config
  // repository call sees one local source.
  private Provider<ConfigDataSourceContract.Local> provideConfigLocalDataSourceProvider;

  // Despite its name, this holds the unscoped ConfigRemoteDataSourceImpl factory, which is built
  // over the AuthorizationService placeholder.
  private Provider<ConfigRemoteDataSourceImpl> provideConfigRemoteDataSourceProvider;

  // The cached ConfigDataSourceContract.Remote. Here the suffixed name is the scoped one, the
  // reverse of the local pair above.
  private Provider<ConfigDataSourceContract.Remote> provideConfigRemoteDataSourceProvider2;

  // One ValidationTimeHandler per component, shared by the config repository and the ads
  // repository.
  private Provider<ValidationTimeHandler> provideValidationTimeHandlerProvider;

  private Provider<ConfigRepositoryImpl> provideConfigRepositoryProvider2;

  private Provider<ConfigRepository> provideConfigRepositoryProvider;

  private Provider<SdkAvailabilityUseCase> sdkAvailabilityUseCaseProvider;

  private Provider<LimitInterceptor> limitInterceptorProvider;

  // The OkHttp client that carries the LimitInterceptor in addition to the logging, header,
  // error-handling and authentication interceptors.
  private Provider<OkHttpClient> provideLimitHttpClientProvider;

  private Provider<GsonConverterFactory> provideGsonConverterFactoryProvider;

  private Provider<CoroutineCallAdapterFactory> provideCoroutineCallAdapterFactoryProvider;

  // Retrofit over the limited client. Ad, comment, conversation, profile and notification services
  // are created from it.
  private Provider<Retrofit> provideRetrofitWithLimitProvider;

  private Provider<AdService> provideAdServiceProvider;

  private Provider<AdsRemoteDataSourceImpl> adsRemoteDataSourceImplProvider;

  private Provider<AdsRemoteDataSource> provideAdsRemoteDataSourceProvider;

  private Provider<AdsLocalDataSourceImpl> adsLocalDataSourceImplProvider;

  private Provider<AdsLocalDataSource> provideAdsLocalDataSourceProvider;

  private Provider<AdsRepositoryImpl> adsRepositoryImplProvider;

  private Provider<AdsRepository> provideAdsRepositoryProvider;

  private Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider;

  // Not cached here, so each get calls the SdkModule provide method again. Several small use cases
  // and AuthenticationRenewer read the SDK manager through it.
  private Provider<LandaZoSdkManager> provideSdkManagerProvider;

  private Provider<AuthenticationRenewer> authenticationRenewerProvider;

  // The client without the LimitInterceptor. Authorization and analytics traffic uses it through
  // the plain Retrofit.
  private Provider<OkHttpClient> provideHttpClientProvider;

  // Retrofit over the unlimited client. Only the authorization and analytics services are created
  // from it.
  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<AuthorizationRemoteDataSourceImpl> authorizationRemoteDataSourceImplProvider;

  private Provider<AuthorizationRemoteDataSource> provideAuthorizationRemoteDataSourceProvider;

  private Provider<AuthorizationLocalDataSource> provideAuthLocalDataSourceProvider;

  private Provider<AuthorizationRepositoryImpl> authorizationRepositoryImplProvider;

  private Provider<AbTestGroupsRemoteDataSourceImpl> abTestGroupsRemoteDataSourceImplProvider;

  private Provider<AbTestGroupContract.Remote> provideAbTestGroupRemoteDataSourceProvider;

  private Provider<AbTestGroupLocalDataSourceImpl> abTestGroupLocalDataSourceImplProvider;

  private Provider<AbTestGroupContract.Local> provideAbTestGroupLocalDataSourceProvider;

  private Provider<AbTestGroupRepositoryImpl> abTestGroupRepositoryImplProvider;

  private Provider<AbTestGroupRepository> provideAbTestGroupRepositoryProvider;

  private Provider<GetUserUseCase> getUserUseCaseProvider;

  private Provider<GetConfigUseCase> getConfigUseCaseProvider;

  private Provider<ShouldShowInterstitialUseCase> shouldShowInterstitialUseCaseProvider;

  private Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider;

  private Provider<ButtonOnlyModeUseCase> buttonOnlyModeUseCaseProvider;

  private Provider<CommentService> provideCommentServiceProvider;

  private Provider<CommentRemoteDataSourceImpl> commentRemoteDataSourceImplProvider;

  private Provider<CommentRemoteDataSource> provideCommentRemoteDataSourceProvider;

  // One conversation cache per component, wrapped by the single conversation local data source
  // that the comment repository reads.
  private Provider<ConversationCache> provideConversationCacheProvider;

  private Provider<CommentLocalDataSource> provideConversationLocalDataSourceProvider;

  private Provider<CommentRepositoryImpl> commentRepositoryImplProvider;

  private Provider<CommentRepository> provideCommentRepositoryProvider;

  private Provider<ConversationObserverWasRemovedUseCase> conversationObserverWasRemovedUseCaseProvider;

  private Provider<ConversationService> provideConversationServiceProvider;

  private Provider<ConversationRemoteDataSourceImpl> conversationRemoteDataSourceImplProvider;

  private Provider<ConversationRemoteDataSource> provideConversationRemoteDataSourceProvider;

  private Provider<ConversationRepositoryImpl> conversationRepositoryImplProvider;

  private Provider<ConversationRepository> provideConversationRepositoryProvider;

  private Provider<GetUserIdUseCase> getUserIdUseCaseProvider;

  private Provider<RealtimeUseCase> realtimeUseCaseProvider;

  private Provider<RealtimeDataService> realtimeDataServiceProvider;

  private Provider<GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider;

  private Provider<ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider;

  private Provider<GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider;

  private Provider<CustomizeViewUseCase> customizeViewUseCaseProvider;

  private Provider<ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider;

  private Provider<RankCommentUseCase> rankCommentUseCaseProvider;

  private Provider<StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider;

  private Provider<GetConversationUseCase> getConversationUseCaseProvider;

  private Provider<ReportCommentUseCase> reportCommentUseCaseProvider;

  private Provider<GetShareLinkUseCase> getShareLinkUseCaseProvider;

  private Provider<ProfileService> provideProfileServiceProvider;

  private Provider<ProfileRemoteDataSourceImpl> profileRemoteDataSourceImplProvider;

  private Provider<ProfileDataSourceContract.Remote> provideProfileRemoteDataSourceProvider;

  private Provider<ProfileRepositoryImpl> profileRepositoryImplProvider;

  private Provider<ProfileRepository> provideProfileRepositoryProvider;

  private Provider<SingleUseTokenUseCase> singleUseTokenUseCaseProvider;

  private Provider<DeleteCommentUseCase> deleteCommentUseCaseProvider;

  private Provider<MuteCommentUseCase> muteCommentUseCaseProvider;

  private Provider<ConversationTypingLocalDataSource> provideConversationTypingLocalDataSourceProvider;

  // A plain module factory with no DoubleCheck, so each get may return a new repository. The
  // typing local data source under it is cached, so every repository built here wraps the same
  // data source object.
  private Provider<ConversationTypingRepository> provideConversationTypingRepositoryProvider;

  private Provider<RemoveTypingUseCase> removeTypingUseCaseProvider;

  private Provider<GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider;

  private Provider<RemoveBlitzUseCase> removeBlitzUseCaseProvider;

  private Provider<GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider;

  private Provider<NotificationsDataSourceContract.Local> provideNotificationLocalDataSourceProvider;

  private Provider<NotificationsService> provideNotificationServiceProvider;

  private Provider<NotificationsRemoteDataSourceImpl> notificationsRemoteDataSourceImplProvider;

  private Provider<NotificationsDataSourceContract.Remote> provideNotificationRemoteDataSourceProvider;

  private Provider<NotificationsRepositoryImpl> notificationsRepositoryImplProvider;

  private Provider<NotificationsRepository> provideNotificationRepositoryProvider;

  private Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider;

  // Holds the DispatchersProvider handed to the view models. It is unscoped, and
  // createLandaZoCoroutineScope takes its dispatchers straight from the module instead.
  private Provider<DispatchersProvider> coroutineHandlerProvider;

  private Provider<SSOStartLoginFlowModeUseCase> provideSsoStartLoginFlowModeUseCaseProvider;

  private Provider<ViewActionCallbackUseCase> provideViewActionCallbackUseCaseProvider;

  private Provider<UpdateExtractDataUseCase> updateExtractDataUseCaseProvider;

  private Provider<AdditionalConfigurationProvider> provideAdditionalConfigurationProvider;

  private Provider<LogoutUseCase> logoutUseCaseProvider;

  private Provider<AnalyticsService> provideAnalyticsServiceProvider;

  private Provider<AnalyticsRemoteDataSourceImpl> analyticsRemoteDataSourceImplProvider;

  private Provider<AnalyticsRemoteDataSource> provideAnalyticsRemoteDataSourceProvider;

  private Provider<AnalyticsRepositoryImpl> analyticsRepositoryImplProvider;

  private Provider<AnalyticsRepository> provideAnalyticsRepositoryProvider;

  private Provider<GetAbTestGroupUseCase> getAbTestGroupUseCaseProvider;

  private Provider<AdProvider> provideAdProvider;

  private Provider<TrackEventDelegateUseCase> trackEventDelegateUseCaseProvider;

  private Provider<SendEventUseCase> sendEventUseCaseProvider;

  private Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  private Provider<ErrorEventCreator> errorEventCreatorProvider;

  private Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  private Provider<PreConversationViewModel> preConversationViewModelProvider;

  private Provider<MarkedViewedCommentUseCase> markedViewedCommentUseCaseProvider;

  private Provider<AddNewMessagesUseCase> addNewMessagesUseCaseProvider;

  private Provider<LoginPromptUseCase> loginPromptUseCaseProvider;

  private Provider<ConversationFragmentViewModel> conversationFragmentViewModelProvider;

  private Provider<ConversationActivityViewModel> conversationActivityViewModelProvider;

  private Provider<CreateCommentUseCase> createCommentUseCaseProvider;

  private Provider<TypingCommentUseCase> typingCommentUseCaseProvider;

  private Provider<CloudinarySignUseCase> cloudinarySignUseCaseProvider;

  private Provider<GetConnectNetworksUseCase> getConnectNetworksUseCaseProvider;

  private Provider<OWPermissionsProvider> providePermissionsProvider;

  private Provider<EnableCreateCommentNewDesignUseCase> enableCreateCommentNewDesignUseCaseProvider;

  private Provider<GetGiphyProviderUseCase> getGiphyProviderUseCaseProvider;

  private Provider<CommentCreationViewModel> commentCreationViewModelProvider;

  private Provider<UpdateAbTestGroupUseCase> updateAbTestGroupUseCaseProvider;

  private Provider<SettingsViewModel> settingsViewModelProvider;

  private Provider<GetProfileUseCase> getProfileUseCaseProvider;

  private Provider<FollowUseCase> followUseCaseProvider;

  private Provider<UnFollowUseCase> unFollowUseCaseProvider;

  private Provider<GetPostsUseCase> getPostsUseCaseProvider;

  private Provider<ProfileViewModel> profileViewModelProvider;

  private Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider;

  private Provider<MarkNotificationAsReadUseCase> markNotificationAsReadUseCaseProvider;

  private Provider<NotificationsViewModel> notificationsViewModelProvider;

  private Provider<GetSocialNetworkUrlUseCase> getSocialNetworkUrlUseCaseProvider;

  private Provider<RefreshUserTokenUseCase> refreshUserTokenUseCaseProvider;

  private Provider<LoginViewModel> loginViewModelProvider;

  // Maps each of the eight view model classes to its unscoped provider. The map is fixed at
  // construction, so a view model type without an entry here cannot come from this component's
  // factory.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelOfProvider;

  // Wrapped in SingleCheck, so the first ViewModelFactory built is kept and returned afterwards.
  // Unlike DoubleCheck it does no locking, so concurrent first calls can each build one.
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider<MarkAsShownInterstitialForConversation> markAsShownInterstitialForConversationProvider;

  private Provider<LandaZoAdsScope> landaZoAdsScopeProvider;

  // The cached SpotAdsManager that createAdvertisementManager wraps for every injected fragment
  // and activity.
  private Provider<SpotAdsManager> provideAdsManagerProvider;

  // Private, so the Builder is the only way in. SdkModule and CoroutineModule always arrive as
  // fresh instances from build.
  private DaggerCoreComponent(AndroidModule androidModuleParam, SdkModule sdkModuleParam,
      CoroutineModule coroutineModuleParam, NetworkModule networkModuleParam,
      CoreServiceModule coreServiceModuleParam, CoreRemoteModule coreRemoteModuleParam,
      CoreRepositoryModule coreRepositoryModuleParam, LocalModule localModuleParam) {
    // Only these three modules outlive the constructor. The other five are read only inside the
    // two initialize passes.
    this.sdkModule = sdkModuleParam;
    this.androidModule = androidModuleParam;
    this.coroutineModule = coroutineModuleParam;
    // initialize must run first. initialize2 reads fields it sets, such as the notification local
    // data source, the repository providers and the use case providers, and a field that has not
    // yet been set would be null when captured.
    initialize(androidModuleParam, sdkModuleParam, coroutineModuleParam, networkModuleParam, coreServiceModuleParam, coreRemoteModuleParam, coreRepositoryModuleParam, localModuleParam);
    initialize2(androidModuleParam, sdkModuleParam, coroutineModuleParam, networkModuleParam, coreServiceModuleParam, coreRemoteModuleParam, coreRepositoryModuleParam, localModuleParam);
  }

  // Each call returns a new Builder, so separate components keep separate module fields and
  // caches.
  public static CoreComponent.Builder builder() {
    return new Builder();
  }

  // Builds its dependencies with direct constructor calls instead of the provider fields. Only the
  // DoubleCheck-backed repositories, the AdProvider and the AdditionalConfigurationProvider are
  // shared with the rest of the graph; every use case is new. Example: createGetConfigUseCase runs
  // three times per call (once directly, once inside createSendEventUseCase, and once inside that
  // method's createGetAbTestGroupUseCase), giving three GetConfigUseCase objects over the same
  // four repositories. Argument order must match the LandaZoCoroutineScope constructor.
  private LandaZoCoroutineScope createLandaZoCoroutineScope() {
    // A worked count for one call: GetUserUseCase is built five times (inside StartSSO, the direct
    // GetConfig, both GetConfigs under SendEvent, and the direct call),
    // ResetLocalSessionDataUseCase twice (inside Logout and directly) and ReadingEventHelper once
    // (inside SendEvent). Only the objects from DoubleCheck providers are shared among them.
    return new LandaZoCoroutineScope(createStartSSOUseCase(), createCompleteSSOUseCase(), createGetConfigUseCase(), createGetConversationCountersUseCase(), createSendEventUseCase(), createSendErrorEventUseCase(), createErrorEventCreator(), createLogoutUseCase(), createGetUserUseCase(), AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule), createLoadAdIdUseCase(), CoroutineModule_ProvideDispatchersFactory.provideDispatchers(coroutineModule), createResetLocalSessionDataUseCase(), provideAdditionalConfigurationProvider.get());
  }

  // Takes the cached authorization and user repositories, a direct shared-preferences call and a
  // GetUserUseCase of its own, not one shared with the other arguments of the scope.
  private StartSSOUseCase createStartSSOUseCase() {
    return new StartSSOUseCase(provideAuthorizationRepositoryProvider.get(), provideUserRepositoryProvider.get(), AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule), createGetUserUseCase());
  }

  // Wraps only the cached user repository, so instances differ but read the same repository.
  private GetUserUseCase createGetUserUseCase() {
    return new GetUserUseCase(provideUserRepositoryProvider.get());
  }

  // Uses the same two cached repositories as StartSSOUseCase, so both SSO steps act on shared
  // authorization and user state objects.
  private CompleteSSOUseCase createCompleteSSOUseCase() {
    return new CompleteSSOUseCase(provideAuthorizationRepositoryProvider.get(), provideUserRepositoryProvider.get());
  }

  // The argument order mirrors getConfigUseCaseProvider: the authorization, config, ads and
  // AB-test repositories, then a new GetUserUseCase.
  private GetConfigUseCase createGetConfigUseCase() {
    return new GetConfigUseCase(provideAuthorizationRepositoryProvider.get(), provideConfigRepositoryProvider.get(), provideAdsRepositoryProvider.get(), provideAbTestGroupRepositoryProvider.get(), createGetUserUseCase());
  }

  private GetConversationCountersUseCase createGetConversationCountersUseCase() {
    return new GetConversationCountersUseCase(provideConversationRepositoryProvider.get());
  }

  // Matches the argument order of sendEventUseCaseProvider. It builds its own ReadingEventHelper,
  // GetAbTestGroupUseCase, GetConfigUseCase and TrackEventDelegateUseCase, while the analytics and
  // user repositories and the AdProvider are the cached ones.
  private SendEventUseCase createSendEventUseCase() {
    return new SendEventUseCase(provideAnalyticsRepositoryProvider.get(), provideUserRepositoryProvider.get(), createReadingEventHelper(), createGetAbTestGroupUseCase(), provideAdProvider.get(), createGetConfigUseCase(), createTrackEventDelegateUseCase());
  }

  // Each call also builds a GetConfigUseCase, which in turn builds a GetUserUseCase, so one
  // AB-test use case brings two more objects.
  private GetAbTestGroupUseCase createGetAbTestGroupUseCase() {
    return new GetAbTestGroupUseCase(provideAbTestGroupRepositoryProvider.get(), createGetConfigUseCase());
  }

  // Takes the SDK manager from the SdkModule method directly, the same method that
  // provideSdkManagerProvider calls.
  private TrackEventDelegateUseCase createTrackEventDelegateUseCase() {
    return new TrackEventDelegateUseCase(SdkModule_ProvideSdkManagerFactory.provideSdkManager(sdkModule));
  }

  // Depends only on the cached analytics repository, which sits on the plain Retrofit rather than
  // the limited one.
  private SendErrorEventUseCase createSendErrorEventUseCase() {
    return new SendErrorEventUseCase(provideAnalyticsRepositoryProvider.get());
  }

  // Combines direct shared preferences, the cached user repository and a new GetUserIdUseCase, in
  // the order used by errorEventCreatorProvider.
  private ErrorEventCreator createErrorEventCreator() {
    return new ErrorEventCreator(AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule), provideUserRepositoryProvider.get(), createGetUserIdUseCase());
  }

  private GetUserIdUseCase createGetUserIdUseCase() {
    return new GetUserIdUseCase(provideUserRepositoryProvider.get());
  }

  // Its ResetLocalSessionDataUseCase is separate from the one createLandaZoCoroutineScope passes
  // directly, though both reach the same cached repositories.
  private LogoutUseCase createLogoutUseCase() {
    return new LogoutUseCase(provideAuthorizationRepositoryProvider.get(), createResetLocalSessionDataUseCase());
  }

  // Resets state through the cached authorization, user and ads repositories plus shared
  // preferences. AuthenticationRenewer reaches the same kind of object through
  // resetLocalSessionDataUseCaseProvider.
  private ResetLocalSessionDataUseCase createResetLocalSessionDataUseCase() {
    return new ResetLocalSessionDataUseCase(AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule), provideAuthorizationRepositoryProvider.get(), provideUserRepositoryProvider.get(), provideAdsRepositoryProvider.get());
  }

  // Uses the cached AdProvider, so the ad id it loads comes from the same provider object that
  // SendEventUseCase and LandaZoAdsScope hold.
  private LoadAdIdUseCase createLoadAdIdUseCase() {
    return new LoadAdIdUseCase(provideAdProvider.get());
  }

  // Declares the providers in dependency order. No get is called while wiring, so the placeholders
  // may be captured before they are bound. All placeholders are bound before this method returns.
  private void initialize(final AndroidModule androidModuleParam, final SdkModule sdkModuleParam,
      final CoroutineModule coroutineModuleParam, final NetworkModule networkModuleParam,
      final CoreServiceModule coreServiceModuleParam, final CoreRemoteModule coreRemoteModuleParam,
      final CoreRepositoryModule coreRepositoryModuleParam, final LocalModule localModuleParam) {
    // A plain factory with no DoubleCheck. Each consumer's get calls the AndroidModule method
    // anew.
    this.sharedPreferencesProvider = AndroidModule_ProvideSharedPreferencesFactory.create(androidModuleParam);
    // Unscoped, so each view model and SendEventUseCase built from providers gets its own
    // ReadingEventHelper over shared preferences.
    this.readingEventHelperProvider = ReadingEventHelper_Factory.create(sharedPreferencesProvider);
    this.provideLoggingInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideLoggingInterceptorFactory.create(networkModuleParam));
    this.provideNetworkErrorHandlerProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkErrorHandlerFactory.create(networkModuleParam));
    // The error-handling interceptor and the two view models that take
    // provideNetworkErrorHandlerProvider all share one cached NetworkErrorHandler.
    this.provideErrorHandlingInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideErrorHandlingInterceptorFactory.create(networkModuleParam, provideNetworkErrorHandlerProvider));
    this.provideResourceProvider = AndroidModule_ProvideResourceProviderFactory.create(androidModuleParam);
    // Unscoped, but each HTTP client is cached and builds its interceptor once, so the two clients
    // end up with one HeaderInterceptor each.
    this.headerInterceptorProvider = HeaderInterceptor_Factory.create(sharedPreferencesProvider, provideResourceProvider);
    // Delegates are bound later to break the dependency cycles between services, repositories and interceptors
    this.provideAuthorizationRepositoryProvider = new DelegateFactory<>();
    // Placeholder for AuthorizationService. It must exist now because the user and config remote
    // data sources below capture it.
    this.provideAuthorizationProvider = new DelegateFactory<>();
    // Wired to the placeholder, not to a real service. The real service is bound later in this
    // method, after the plain Retrofit is built.
    this.userRemoteDataSourceImplProvider = UserRemoteDataSourceImpl_Factory.create(provideAuthorizationProvider);
    // The DoubleCheck keeps a single remote source even though the impl factory beneath it is
    // unscoped.
    this.provideUserRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideUserRemoteDataSourceFactory.create(coreRemoteModuleParam, userRemoteDataSourceImplProvider));
    this.userLocalDataSourceImplProvider = UserLocalDataSourceImpl_Factory.create(sharedPreferencesProvider);
    this.provideUserLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideUserLocalDataSourceFactory.create(localModuleParam, userLocalDataSourceImplProvider));
    // The field name differs from the type, but it holds the unscoped UserRepositoryImpl factory
    // built over the two cached user data sources.
    this.providesUserRepositoryImplProvider = UserRepositoryImpl_Factory.create(provideUserRemoteDataSourceProvider, provideUserLocalDataSourceProvider);
    // The cached UserRepository that most use cases, AuthenticationRenewer and many create methods
    // receive.
    this.provideUserRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideUserRepositoryFactory.create(coreRepositoryModuleParam, providesUserRepositoryImplProvider));
    // Needed before the limited client is declared. The real interceptor depends on
    // AuthenticationRenewer, which in turn needs the user and config repositories declared first.
    this.authenticationInterceptorProvider = new DelegateFactory<>();
    this.provideConfigLocalDataSourceProvider2 = ConfigLocalDataSourceImpl_Factory.create(sharedPreferencesProvider);
    this.provideConfigLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideConfigLocalDataSourceFactory.create(localModuleParam, provideConfigLocalDataSourceProvider2));
    // The config remote source reads through the AuthorizationService placeholder, so config
    // fetching goes over the plain Retrofit, not the limited one.
    this.provideConfigRemoteDataSourceProvider = ConfigRemoteDataSourceImpl_Factory.create(provideAuthorizationProvider);
    this.provideConfigRemoteDataSourceProvider2 = DoubleCheck.provider(CoreRemoteModule_ProvideConfigRemoteDataSourceFactory.create(coreRemoteModuleParam, provideConfigRemoteDataSourceProvider));
    // One handler instance serves both the config repository and the ads repository, so any timing
    // state inside it is common to both.
    this.provideValidationTimeHandlerProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideValidationTimeHandlerFactory.create(coreRepositoryModuleParam));
    this.provideConfigRepositoryProvider2 = ConfigRepositoryImpl_Factory.create(provideConfigLocalDataSourceProvider, provideConfigRemoteDataSourceProvider2, provideValidationTimeHandlerProvider);
    this.provideConfigRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideConfigRepositoryFactory.create(coreRepositoryModuleParam, provideConfigRepositoryProvider2));
    // SdkAvailabilityUseCase reads the cached config repository, and the LimitInterceptor is built
    // over it. The limited client therefore depends on the config chain, which runs through the
    // AuthorizationService and the plain client.
    this.sdkAvailabilityUseCaseProvider = SdkAvailabilityUseCase_Factory.create(provideConfigRepositoryProvider);
    this.limitInterceptorProvider = LimitInterceptor_Factory.create(sdkAvailabilityUseCaseProvider);
    // Argument order is logging, header, error handling, authentication, limit. The plain client
    // below takes error handling before header and has no limit interceptor, and each list must
    // match its module method's parameters.
    this.provideLimitHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideLimitHttpClientFactory.create(networkModuleParam, provideLoggingInterceptorProvider, headerInterceptorProvider, provideErrorHandlingInterceptorProvider, authenticationInterceptorProvider, limitInterceptorProvider));
    // The Gson converter and the coroutine call adapter are cached and reused by both Retrofit
    // instances.
    this.provideGsonConverterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideGsonConverterFactoryFactory.create(networkModuleParam));
    this.provideCoroutineCallAdapterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideCoroutineCallAdapterFactoryFactory.create(networkModuleParam));
    this.provideRetrofitWithLimitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitWithLimitFactory.create(networkModuleParam, provideLimitHttpClientProvider, provideGsonConverterFactoryProvider, provideCoroutineCallAdapterFactoryProvider));
    // AdService is built from the limited Retrofit. Both the ads and the AB-test remote data
    // sources use this one service object.
    this.provideAdServiceProvider = DoubleCheck.provider(ServiceModule_ProvideAdServiceFactory.create(coreServiceModuleParam, provideRetrofitWithLimitProvider));
    this.adsRemoteDataSourceImplProvider = AdsRemoteDataSourceImpl_Factory.create(provideAdServiceProvider);
    this.provideAdsRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideAdsRemoteDataSourceFactory.create(coreRemoteModuleParam, adsRemoteDataSourceImplProvider));
    this.adsLocalDataSourceImplProvider = AdsLocalDataSourceImpl_Factory.create(sharedPreferencesProvider);
    this.provideAdsLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideAdsLocalDataSourceFactory.create(localModuleParam, adsLocalDataSourceImplProvider));
    this.adsRepositoryImplProvider = AdsRepositoryImpl_Factory.create(provideAdsRemoteDataSourceProvider, provideAdsLocalDataSourceProvider, provideValidationTimeHandlerProvider);
    this.provideAdsRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideAdsRepositoryFactory.create(coreRepositoryModuleParam, adsRepositoryImplProvider));
    // Unscoped and captured by AuthenticationRenewer. It refers to the authorization repository
    // placeholder, which is bound further down.
    this.resetLocalSessionDataUseCaseProvider = ResetLocalSessionDataUseCase_Factory.create(sharedPreferencesProvider, provideAuthorizationRepositoryProvider, provideUserRepositoryProvider, provideAdsRepositoryProvider);
    this.provideSdkManagerProvider = SdkModule_ProvideSdkManagerFactory.create(sdkModuleParam);
    // Unscoped, but the AuthenticationInterceptor factory takes it only once the cached HTTP
    // clients are built, so each client holds the renewer that came with its interceptor.
    this.authenticationRenewerProvider = AuthenticationRenewer_Factory.create(sharedPreferencesProvider, resetLocalSessionDataUseCaseProvider, provideUserRepositoryProvider, provideConfigRepositoryProvider, provideSdkManagerProvider);
    // Binds the interceptor placeholder. The provider graph loops: client,
    // AuthenticationInterceptor, AuthenticationRenewer, user repository, user remote source,
    // AuthorizationService, plain Retrofit, client. A second setDelegate on the same
    // DelegateFactory throws IllegalStateException.
    DelegateFactory.setDelegate(authenticationInterceptorProvider, AuthenticationInterceptor_Factory.create(authenticationRenewerProvider));
    // The same authentication interceptor placeholder as the limited client, but without the
    // LimitInterceptor.
    this.provideHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideHttpClientFactory.create(networkModuleParam, provideLoggingInterceptorProvider, provideErrorHandlingInterceptorProvider, headerInterceptorProvider, authenticationInterceptorProvider));
    this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModuleParam, provideHttpClientProvider, provideGsonConverterFactoryProvider, provideCoroutineCallAdapterFactoryProvider));
    // From here on, the user, config and authorization remote sources that captured the
    // placeholder resolve to this cached service on the plain Retrofit.
    DelegateFactory.setDelegate(provideAuthorizationProvider, DoubleCheck.provider(CoreServiceModule_ProvideAuthorizationServiceFactory.create(coreServiceModuleParam, provideRetrofitProvider)));
    this.authorizationRemoteDataSourceImplProvider = AuthorizationRemoteDataSourceImpl_Factory.create(provideAuthorizationProvider);
    this.provideAuthorizationRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory.create(coreRemoteModuleParam, authorizationRemoteDataSourceImplProvider));
    // A module method with no dependencies builds the local authorization source, and the cached
    // copy is shared.
    this.provideAuthLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideAuthLocalDataSourceFactory.create(localModuleParam));
    this.authorizationRepositoryImplProvider = AuthorizationRepositoryImpl_Factory.create(provideAuthorizationRemoteDataSourceProvider, provideAuthLocalDataSourceProvider);
    // The last placeholder is bound here. From now on the three DelegateFactory fields resolve,
    // including for ResetLocalSessionDataUseCase and every use case that captured the repository
    // early.
    DelegateFactory.setDelegate(provideAuthorizationRepositoryProvider, DoubleCheck.provider(CoreRepositoryModule_ProvideAuthorizationRepositoryFactory.create(coreRepositoryModuleParam, authorizationRepositoryImplProvider)));
    // AB-test groups are fetched through the same AdService, on the limited Retrofit.
    this.abTestGroupsRemoteDataSourceImplProvider = AbTestGroupsRemoteDataSourceImpl_Factory.create(provideAdServiceProvider);
    this.provideAbTestGroupRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory.create(coreRemoteModuleParam, abTestGroupsRemoteDataSourceImplProvider));
    this.abTestGroupLocalDataSourceImplProvider = AbTestGroupLocalDataSourceImpl_Factory.create(sharedPreferencesProvider);
    this.provideAbTestGroupLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideAbTestGroupLocalDataSourceFactory.create(localModuleParam, abTestGroupLocalDataSourceImplProvider));
    this.abTestGroupRepositoryImplProvider = AbTestGroupRepositoryImpl_Factory.create(provideAbTestGroupRemoteDataSourceProvider, provideAbTestGroupLocalDataSourceProvider);
    this.provideAbTestGroupRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory.create(coreRepositoryModuleParam, abTestGroupRepositoryImplProvider));
    // Unscoped. Each get builds a GetUserUseCase over the cached user repository.
    this.getUserUseCaseProvider = GetUserUseCase_Factory.create(provideUserRepositoryProvider);
    // Unscoped, with five dependencies. Every use case and view model that takes it gets a
    // separate GetConfigUseCase over the four cached repositories.
    this.getConfigUseCaseProvider = GetConfigUseCase_Factory.create(provideAuthorizationRepositoryProvider, provideConfigRepositoryProvider, provideAdsRepositoryProvider, provideAbTestGroupRepositoryProvider, getUserUseCaseProvider);
    // The interstitial decision combines GetConfigUseCase with the cached user and ads
    // repositories.
    this.shouldShowInterstitialUseCaseProvider = ShouldShowInterstitialUseCase_Factory.create(getConfigUseCaseProvider, provideUserRepositoryProvider, provideAdsRepositoryProvider);
    this.notificationFeatureAvailabilityUseCaseProvider = NotificationFeatureAvailabilityUseCase_Factory.create(getConfigUseCaseProvider);
    this.buttonOnlyModeUseCaseProvider = ButtonOnlyModeUseCase_Factory.create(provideSdkManagerProvider);
    // The comment service uses the limited Retrofit, so comment calls pass the LimitInterceptor.
    this.provideCommentServiceProvider = DoubleCheck.provider(CoreServiceModule_ProvideCommentServiceFactory.create(coreServiceModuleParam, provideRetrofitWithLimitProvider));
    this.commentRemoteDataSourceImplProvider = CommentRemoteDataSourceImpl_Factory.create(provideCommentServiceProvider);
    this.provideCommentRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideCommentRemoteDataSourceFactory.create(coreRemoteModuleParam, commentRemoteDataSourceImplProvider));
    this.provideConversationCacheProvider = DoubleCheck.provider(LocalModule_ProvideConversationCacheFactory.create(localModuleParam));
    // The module gives a CommentLocalDataSource over the cached conversation cache, and
    // DoubleCheck keeps that one instance.
    this.provideConversationLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideConversationLocalDataSourceFactory.create(localModuleParam, provideConversationCacheProvider));
    // The comment repository also reads shared preferences directly, besides its remote and local
    // sources.
    this.commentRepositoryImplProvider = CommentRepositoryImpl_Factory.create(provideCommentRemoteDataSourceProvider, provideConversationLocalDataSourceProvider, sharedPreferencesProvider);
    this.provideCommentRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideCommentRepositoryFactory.create(coreRepositoryModuleParam, commentRepositoryImplProvider));
    this.conversationObserverWasRemovedUseCaseProvider = ConversationObserverWasRemovedUseCase_Factory.create(provideCommentRepositoryProvider, sharedPreferencesProvider);
    this.provideConversationServiceProvider = DoubleCheck.provider(CoreServiceModule_ProvideConversationServiceFactory.create(coreServiceModuleParam, provideRetrofitWithLimitProvider));
    this.conversationRemoteDataSourceImplProvider = ConversationRemoteDataSourceImpl_Factory.create(provideConversationServiceProvider);
    this.provideConversationRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideConversationRemoteDataSourceFactory.create(coreRemoteModuleParam, conversationRemoteDataSourceImplProvider));
    this.conversationRepositoryImplProvider = ConversationRepositoryImpl_Factory.create(provideConversationRemoteDataSourceProvider);
    // The conversation repository has a single dependency, the cached conversation remote data
    // source.
    this.provideConversationRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideConversationRepositoryFactory.create(coreRepositoryModuleParam, conversationRepositoryImplProvider));
    this.getUserIdUseCaseProvider = GetUserIdUseCase_Factory.create(provideUserRepositoryProvider);
    // Unscoped, but read only by the cached RealtimeDataService, so in practice one
    // RealtimeUseCase is built per component.
    this.realtimeUseCaseProvider = RealtimeUseCase_Factory.create(provideConversationRepositoryProvider, provideCommentRepositoryProvider, getUserIdUseCaseProvider);
    // One RealtimeDataService per component. View models, the SDK manager and
    // OWApplicationLifecycleListener all receive this same object.
    this.realtimeDataServiceProvider = DoubleCheck.provider(RealtimeDataService_Factory.create(realtimeUseCaseProvider, sharedPreferencesProvider));
    this.getAdProviderTypeUseCaseProvider = GetAdProviderTypeUseCase_Factory.create(provideAbTestGroupRepositoryProvider, getConfigUseCaseProvider);
    this.shouldShowBannersUseCaseProvider = ShouldShowBannersUseCase_Factory.create(getConfigUseCaseProvider);
    // Receives the AbTestGroupRepositoryImpl factory itself rather than the cached repository, so
    // each get builds a new impl over the two cached AB-test data sources.
    this.getRelevantAdsWebViewDataProvider = GetRelevantAdsWebViewData_Factory.create(abTestGroupRepositoryImplProvider, getConfigUseCaseProvider);
    this.customizeViewUseCaseProvider = CustomizeViewUseCase_Factory.create(provideSdkManagerProvider);
    this.profileFeatureAvailabilityUseCaseProvider = ProfileFeatureAvailabilityUseCase_Factory.create(getConfigUseCaseProvider);
    this.rankCommentUseCaseProvider = RankCommentUseCase_Factory.create(provideCommentRepositoryProvider);
    this.startLoginUIFlowUseCaseProvider = StartLoginUIFlowUseCase_Factory.create(getConfigUseCaseProvider, provideSdkManagerProvider);
    // Reads four cached repositories: conversation, comment, config and user.
    this.getConversationUseCaseProvider = GetConversationUseCase_Factory.create(provideConversationRepositoryProvider, provideCommentRepositoryProvider, provideConfigRepositoryProvider, provideUserRepositoryProvider);
    this.reportCommentUseCaseProvider = ReportCommentUseCase_Factory.create(provideCommentRepositoryProvider);
    this.getShareLinkUseCaseProvider = GetShareLinkUseCase_Factory.create(provideCommentRepositoryProvider);
    this.provideProfileServiceProvider = DoubleCheck.provider(CoreServiceModule_ProvideProfileServiceFactory.create(coreServiceModuleParam, provideRetrofitWithLimitProvider));
    this.profileRemoteDataSourceImplProvider = ProfileRemoteDataSourceImpl_Factory.create(provideProfileServiceProvider);
    this.provideProfileRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideProfileRemoteDataSourceFactory.create(coreRemoteModuleParam, profileRemoteDataSourceImplProvider));
    this.profileRepositoryImplProvider = ProfileRepositoryImpl_Factory.create(provideProfileRemoteDataSourceProvider);
    this.provideProfileRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideProfileRepositoryFactory.create(coreRepositoryModuleParam, profileRepositoryImplProvider));
    // The single-use token comes through the cached profile repository, which sits on the limited
    // Retrofit.
    this.singleUseTokenUseCaseProvider = SingleUseTokenUseCase_Factory.create(provideProfileRepositoryProvider);
    this.deleteCommentUseCaseProvider = DeleteCommentUseCase_Factory.create(provideCommentRepositoryProvider);
    this.muteCommentUseCaseProvider = MuteCommentUseCase_Factory.create(provideCommentRepositoryProvider);
    this.provideConversationTypingLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideConversationTypingLocalDataSourceFactory.create(localModuleParam));
    // The repository provider is not wrapped in DoubleCheck, so RemoveTyping,
    // GetTypingAvailability and RemoveBlitz may each hold a different repository object over the
    // one shared typing data source.
    this.provideConversationTypingRepositoryProvider = CoreRepositoryModule_ProvideConversationTypingRepositoryFactory.create(coreRepositoryModuleParam, provideConversationTypingLocalDataSourceProvider);
    this.removeTypingUseCaseProvider = RemoveTypingUseCase_Factory.create(provideConversationTypingRepositoryProvider);
    this.getTypingAvailabilityUseCaseProvider = GetTypingAvailabilityUseCase_Factory.create(provideConversationTypingRepositoryProvider, getConfigUseCaseProvider);
    this.removeBlitzUseCaseProvider = RemoveBlitzUseCase_Factory.create(provideConversationTypingRepositoryProvider);
    this.getUserSSOKeyUseCaseProvider = GetUserSSOKeyUseCase_Factory.create(provideUserRepositoryProvider);
    // Set at the end of initialize because the notifications repository in initialize2 needs it.
    this.provideNotificationLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideNotificationLocalDataSourceFactory.create(localModuleParam));
  }

  // Continues the wiring with the same module arguments. It relies on fields from initialize, such
  // as the limited Retrofit, the repositories and the use case providers.
  private void initialize2(final AndroidModule androidModuleParam, final SdkModule sdkModuleParam,
      final CoroutineModule coroutineModuleParam, final NetworkModule networkModuleParam,
      final CoreServiceModule coreServiceModuleParam, final CoreRemoteModule coreRemoteModuleParam,
      final CoreRepositoryModule coreRepositoryModuleParam, final LocalModule localModuleParam) {
    // Notifications use the limited Retrofit, like ads, comments, conversations and profiles.
    this.provideNotificationServiceProvider = DoubleCheck.provider(CoreServiceModule_ProvideNotificationServiceFactory.create(coreServiceModuleParam, provideRetrofitWithLimitProvider));
    this.notificationsRemoteDataSourceImplProvider = NotificationsRemoteDataSourceImpl_Factory.create(provideNotificationServiceProvider);
    this.provideNotificationRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory.create(coreRemoteModuleParam, notificationsRemoteDataSourceImplProvider));
    // The argument order is local source first, then remote, the reverse of the ads and AB-test
    // repositories.
    this.notificationsRepositoryImplProvider = NotificationsRepositoryImpl_Factory.create(provideNotificationLocalDataSourceProvider, provideNotificationRemoteDataSourceProvider);
    this.provideNotificationRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideNotificationsRepositoryFactory.create(coreRepositoryModuleParam, notificationsRepositoryImplProvider));
    this.observeNotificationCounterUseCaseProvider = ObserveNotificationCounterUseCase_Factory.create(provideNotificationRepositoryProvider);
    // A plain factory for DispatchersProvider. Each view model get calls the CoroutineModule
    // method again.
    this.coroutineHandlerProvider = CoroutineModule_ProvideDispatchersFactory.create(coroutineModuleParam);
    // This and the next two use case factories are thin wrappers over the SDK manager or the
    // conversation repository, and each get builds a new instance.
    this.provideSsoStartLoginFlowModeUseCaseProvider = SSOStartLoginFlowModeUseCase_Factory.create(provideSdkManagerProvider);
    this.provideViewActionCallbackUseCaseProvider = ViewActionCallbackUseCase_Factory.create(provideSdkManagerProvider);
    this.updateExtractDataUseCaseProvider = UpdateExtractDataUseCase_Factory.create(provideConversationRepositoryProvider);
    // DoubleCheck: the view models and the direct get() in createLandaZoCoroutineScope see one
    // AdditionalConfigurationProvider.
    this.provideAdditionalConfigurationProvider = DoubleCheck.provider(AndroidModule_ProvideAdditionalConfigurationProviderFactory.create(androidModuleParam));
    // Both logout paths, this provider and createLogoutUseCase, reset state through the same
    // cached repositories.
    this.logoutUseCaseProvider = LogoutUseCase_Factory.create(provideAuthorizationRepositoryProvider, resetLocalSessionDataUseCaseProvider);
    // Analytics uses the plain Retrofit, so event sending is not subject to the LimitInterceptor.
    this.provideAnalyticsServiceProvider = DoubleCheck.provider(CoreServiceModule_ProvideAnalyticsServiceFactory.create(coreServiceModuleParam, provideRetrofitProvider));
    this.analyticsRemoteDataSourceImplProvider = AnalyticsRemoteDataSourceImpl_Factory.create(provideAnalyticsServiceProvider);
    this.provideAnalyticsRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory.create(coreRemoteModuleParam, analyticsRemoteDataSourceImplProvider));
    this.analyticsRepositoryImplProvider = AnalyticsRepositoryImpl_Factory.create(provideAnalyticsRemoteDataSourceProvider);
    this.provideAnalyticsRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideAnalyticsRepositoryFactory.create(coreRepositoryModuleParam, analyticsRepositoryImplProvider));
    this.getAbTestGroupUseCaseProvider = GetAbTestGroupUseCase_Factory.create(provideAbTestGroupRepositoryProvider, getConfigUseCaseProvider);
    // One AdProvider per component, shared by SendEventUseCase, LoadAdIdUseCase and
    // LandaZoAdsScope.
    this.provideAdProvider = DoubleCheck.provider(FlavorAndroidModule_ProvideAdProviderFactory.create(androidModuleParam));
    this.trackEventDelegateUseCaseProvider = TrackEventDelegateUseCase_Factory.create(provideSdkManagerProvider);
    // The argument order must match createSendEventUseCase: analytics repository, user repository,
    // reading helper, AB-test use case, AdProvider, config use case, tracking delegate.
    this.sendEventUseCaseProvider = SendEventUseCase_Factory.create(provideAnalyticsRepositoryProvider, provideUserRepositoryProvider, readingEventHelperProvider, getAbTestGroupUseCaseProvider, provideAdProvider, getConfigUseCaseProvider, trackEventDelegateUseCaseProvider);
    this.sendErrorEventUseCaseProvider = SendErrorEventUseCase_Factory.create(provideAnalyticsRepositoryProvider);
    this.errorEventCreatorProvider = ErrorEventCreator_Factory.create(sharedPreferencesProvider, provideUserRepositoryProvider, getUserIdUseCaseProvider);
    this.enableLandscapeUseCaseProvider = EnableLandscapeUseCase_Factory.create(provideSdkManagerProvider);
    // Forty-three providers, all unscoped except those wrapped in DoubleCheck.
    // WebSDKProvider_Factory.create() takes no dependencies. All eight view model factories end
    // with the same six providers, logout through enableLandscape, in the same order.
    this.preConversationViewModelProvider = PreConversationViewModel_Factory.create(readingEventHelperProvider, shouldShowInterstitialUseCaseProvider, notificationFeatureAvailabilityUseCaseProvider, buttonOnlyModeUseCaseProvider, conversationObserverWasRemovedUseCaseProvider, provideResourceProvider, realtimeDataServiceProvider, getAdProviderTypeUseCaseProvider, shouldShowBannersUseCaseProvider, getRelevantAdsWebViewDataProvider, customizeViewUseCaseProvider, getConfigUseCaseProvider, profileFeatureAvailabilityUseCaseProvider, rankCommentUseCaseProvider, startLoginUIFlowUseCaseProvider, getConversationUseCaseProvider, reportCommentUseCaseProvider, getShareLinkUseCaseProvider, singleUseTokenUseCaseProvider, provideCommentRepositoryProvider, deleteCommentUseCaseProvider, muteCommentUseCaseProvider, removeTypingUseCaseProvider, getTypingAvailabilityUseCaseProvider, provideNetworkErrorHandlerProvider, removeBlitzUseCaseProvider, sharedPreferencesProvider, getUserIdUseCaseProvider, getUserSSOKeyUseCaseProvider, provideAuthorizationRepositoryProvider, observeNotificationCounterUseCaseProvider, coroutineHandlerProvider, WebSDKProvider_Factory.create(), provideSsoStartLoginFlowModeUseCaseProvider, provideViewActionCallbackUseCaseProvider, updateExtractDataUseCaseProvider, provideAdditionalConfigurationProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    this.markedViewedCommentUseCaseProvider = MarkedViewedCommentUseCase_Factory.create(provideCommentRepositoryProvider);
    this.addNewMessagesUseCaseProvider = AddNewMessagesUseCase_Factory.create(provideCommentRepositoryProvider);
    this.loginPromptUseCaseProvider = LoginPromptUseCase_Factory.create(provideSdkManagerProvider);
    // Shares the cached comment repository, realtime service and network error handler with the
    // pre-conversation view model, but each use case provider builds its own instances.
    this.conversationFragmentViewModelProvider = ConversationFragmentViewModel_Factory.create(markedViewedCommentUseCaseProvider, addNewMessagesUseCaseProvider, readingEventHelperProvider, loginPromptUseCaseProvider, provideResourceProvider, provideViewActionCallbackUseCaseProvider, customizeViewUseCaseProvider, getAdProviderTypeUseCaseProvider, shouldShowBannersUseCaseProvider, getRelevantAdsWebViewDataProvider, rankCommentUseCaseProvider, startLoginUIFlowUseCaseProvider, getConversationUseCaseProvider, reportCommentUseCaseProvider, getShareLinkUseCaseProvider, deleteCommentUseCaseProvider, muteCommentUseCaseProvider, removeTypingUseCaseProvider, getTypingAvailabilityUseCaseProvider, singleUseTokenUseCaseProvider, provideNetworkErrorHandlerProvider, removeBlitzUseCaseProvider, profileFeatureAvailabilityUseCaseProvider, getUserIdUseCaseProvider, getUserSSOKeyUseCaseProvider, getConfigUseCaseProvider, observeNotificationCounterUseCaseProvider, provideCommentRepositoryProvider, provideAuthorizationRepositoryProvider, coroutineHandlerProvider, sharedPreferencesProvider, WebSDKProvider_Factory.create(), provideSsoStartLoginFlowModeUseCaseProvider, updateExtractDataUseCaseProvider, provideAdditionalConfigurationProvider, realtimeDataServiceProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    // The smallest view model wiring, fourteen providers, mostly notification, session and event
    // use cases.
    this.conversationActivityViewModelProvider = ConversationActivityViewModel_Factory.create(observeNotificationCounterUseCaseProvider, notificationFeatureAvailabilityUseCaseProvider, customizeViewUseCaseProvider, sharedPreferencesProvider, provideAuthorizationRepositoryProvider, coroutineHandlerProvider, provideResourceProvider, getConfigUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    // CreateCommentUseCase holds its own SendEventUseCase, separate from the one its view model
    // receives.
    this.createCommentUseCaseProvider = CreateCommentUseCase_Factory.create(provideCommentRepositoryProvider, sharedPreferencesProvider, sendEventUseCaseProvider);
    this.typingCommentUseCaseProvider = TypingCommentUseCase_Factory.create(provideCommentRepositoryProvider, sharedPreferencesProvider);
    this.cloudinarySignUseCaseProvider = CloudinarySignUseCase_Factory.create(provideCommentRepositoryProvider);
    this.getConnectNetworksUseCaseProvider = GetConnectNetworksUseCase_Factory.create(provideConfigRepositoryProvider);
    this.providePermissionsProvider = AndroidModule_ProvidePermissionsProviderFactory.create(androidModuleParam);
    this.enableCreateCommentNewDesignUseCaseProvider = EnableCreateCommentNewDesignUseCase_Factory.create(provideSdkManagerProvider);
    this.getGiphyProviderUseCaseProvider = GetGiphyProviderUseCase_Factory.create(getConfigUseCaseProvider, provideSdkManagerProvider);
    // sendErrorEventUseCaseProvider fills two parameter positions. Because it is unscoped, those
    // two parameters receive distinct SendErrorEventUseCase instances.
    this.commentCreationViewModelProvider = CommentCreationViewModel_Factory.create(createCommentUseCaseProvider, provideResourceProvider, provideAuthorizationRepositoryProvider, startLoginUIFlowUseCaseProvider, typingCommentUseCaseProvider, sendErrorEventUseCaseProvider, customizeViewUseCaseProvider, cloudinarySignUseCaseProvider, getConnectNetworksUseCaseProvider, provideViewActionCallbackUseCaseProvider, providePermissionsProvider, enableCreateCommentNewDesignUseCaseProvider, sharedPreferencesProvider, coroutineHandlerProvider, getConfigUseCaseProvider, getGiphyProviderUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    this.updateAbTestGroupUseCaseProvider = UpdateAbTestGroupUseCase_Factory.create(provideAbTestGroupRepositoryProvider);
    // The AB-test group can be both read, through getAdProviderType, and written, through
    // updateAbTestGroup, on the same cached AB-test repository.
    this.settingsViewModelProvider = SettingsViewModel_Factory.create(sharedPreferencesProvider, provideAuthorizationRepositoryProvider, coroutineHandlerProvider, provideResourceProvider, getConfigUseCaseProvider, getAdProviderTypeUseCaseProvider, updateAbTestGroupUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    this.getProfileUseCaseProvider = GetProfileUseCase_Factory.create(provideProfileRepositoryProvider);
    this.followUseCaseProvider = FollowUseCase_Factory.create(provideProfileRepositoryProvider);
    this.unFollowUseCaseProvider = UnFollowUseCase_Factory.create(provideProfileRepositoryProvider);
    this.getPostsUseCaseProvider = GetPostsUseCase_Factory.create(provideProfileRepositoryProvider);
    // sendEventUseCaseProvider and getUserUseCaseProvider each fill two positions, so the view
    // model receives two distinct SendEventUseCase and two distinct GetUserUseCase objects.
    // FormatHelper_Factory.create() takes no dependencies.
    this.profileViewModelProvider = ProfileViewModel_Factory.create(sharedPreferencesProvider, provideAuthorizationRepositoryProvider, coroutineHandlerProvider, getConfigUseCaseProvider, sendEventUseCaseProvider, provideResourceProvider, getProfileUseCaseProvider, FormatHelper_Factory.create(), followUseCaseProvider, unFollowUseCaseProvider, getPostsUseCaseProvider, getUserUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    this.getNotificationsUseCaseProvider = GetNotificationsUseCase_Factory.create(provideNotificationRepositoryProvider);
    this.markNotificationAsReadUseCaseProvider = MarkNotificationAsReadUseCase_Factory.create(provideNotificationRepositoryProvider);
    this.notificationsViewModelProvider = NotificationsViewModel_Factory.create(sharedPreferencesProvider, provideAuthorizationRepositoryProvider, coroutineHandlerProvider, getConfigUseCaseProvider, provideResourceProvider, observeNotificationCounterUseCaseProvider, getNotificationsUseCaseProvider, markNotificationAsReadUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    this.getSocialNetworkUrlUseCaseProvider = GetSocialNetworkUrlUseCase_Factory.create(sharedPreferencesProvider, provideResourceProvider);
    this.refreshUserTokenUseCaseProvider = RefreshUserTokenUseCase_Factory.create(provideUserRepositoryProvider, provideAuthorizationRepositoryProvider);
    // sendEventUseCaseProvider appears twice here as well, so the login view model receives two
    // separate SendEventUseCase instances.
    this.loginViewModelProvider = LoginViewModel_Factory.create(sharedPreferencesProvider, getConfigUseCaseProvider, provideAuthorizationRepositoryProvider, coroutineHandlerProvider, getSocialNetworkUrlUseCaseProvider, sendEventUseCaseProvider, getConnectNetworksUseCaseProvider, provideResourceProvider, refreshUserTokenUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    // builder(8) sizes the map for exactly the eight entries put in. The raw casts let typed view
    // model providers sit under Provider<ViewModel>, and each view model is built only when its
    // provider's get is called.
    this.mapOfClassOfAndProviderOfViewModelOfProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(8).put(PreConversationViewModel.class, ((Provider) (preConversationViewModelProvider))).put(ConversationFragmentViewModel.class, ((Provider) (conversationFragmentViewModelProvider))).put(ConversationActivityViewModel.class, ((Provider) (conversationActivityViewModelProvider))).put(CommentCreationViewModel.class, ((Provider) (commentCreationViewModelProvider))).put(SettingsViewModel.class, ((Provider) (settingsViewModelProvider))).put(ProfileViewModel.class, ((Provider) (profileViewModelProvider))).put(NotificationsViewModel.class, ((Provider) (notificationsViewModelProvider))).put(LoginViewModel.class, ((Provider) (loginViewModelProvider))).build();
    // The factory captures the map provider, not the view models, so every view model it builds is
    // fresh while the factory object is shared.
    this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelOfProvider));
    this.markAsShownInterstitialForConversationProvider = MarkAsShownInterstitialForConversation_Factory.create(provideAdsRepositoryProvider);
    // Unscoped, and used only through the cached ads-manager provider below.
    this.landaZoAdsScopeProvider = LandaZoAdsScope_Factory.create(provideAdsRepositoryProvider, sendEventUseCaseProvider, getConfigUseCaseProvider, sendErrorEventUseCaseProvider, markAsShownInterstitialForConversationProvider, errorEventCreatorProvider, provideAdProvider, provideResourceProvider, getUserUseCaseProvider);
    // DoubleCheck around an unscoped LandaZoAdsScope. The scope is built exactly once, at the first
    // resolution of the ads manager, so every advertisement manager wraps the same SpotAdsManager.
    this.provideAdsManagerProvider = DoubleCheck.provider(FlavorAndroidModule_ProvideAdsManagerFactory.create(androidModuleParam, landaZoAdsScopeProvider));
  }

  // Each interface method forwards to a private injector matched to the view model type of the
  // screen. The fragment and activity variants do the same two injections.
  @Override
  public void injectFragment(BaseMvvmFragment<PreConversationViewModel> fragment) {
    injectPreConversationFragmentMembers(fragment);
  }

  @Override
  public void injectFullFragment(BaseMvvmFragment<ConversationFragmentViewModel> fragment) {
    injectConversationFragmentMembers(fragment);
  }

  // The only injection target that does not get a ViewModelFactory. It gets the coroutine scope
  // and helpers instead.
  @Override
  public void injectLandaZo(LandaZoSdkManager landaZo) {
    injectLandaZoSdkManagerMembers(landaZo);
  }

  @Override
  public void injectSettingsActivity(BaseMvvmActivity<SettingsViewModel> activity) {
    injectSettingsActivityMembers(activity);
  }

  @Override
  public void injectConversationActivity(
      BaseMvvmActivity<ConversationActivityViewModel> activity) {
    injectConversationActivityMembers(activity);
  }

  @Override
  public void injectCommentCreationActivity(
      BaseMvvmActivity<CommentCreationViewModel> activity) {
    injectCommentCreationActivityMembers(activity);
  }

  @Override
  public void injectProfileActivity(BaseMvvmActivity<ProfileViewModel> activity) {
    injectProfileActivityMembers(activity);
  }

  @Override
  public void injectLoginActivity(BaseMvvmActivity<LoginViewModel> activity) {
    injectLoginActivityMembers(activity);
  }

  @Override
  public void injectNotificationActivity(BaseMvvmActivity<NotificationsViewModel> activity) {
    injectNotificationActivityMembers(activity);
  }

  // Injects the shared ViewModelFactory first, then a new AdvertisementManager. Calling it twice
  // on one fragment replaces the manager with a new object but keeps the same factory.
  private BaseMvvmFragment<PreConversationViewModel> injectPreConversationFragmentMembers(
      BaseMvvmFragment<PreConversationViewModel> instance) {
    BaseMvvmFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmFragment_MembersInjector.injectAdvertisementManager(instance, createAdvertisementManager());
    return instance;
  }

  // Each call asks AndroidModule for a new wrapper around the cached SpotAdsManager and the SDK
  // manager from the SdkModule method.
  private AdvertisementManager createAdvertisementManager() {
    return AndroidModule_ProvideAdvertisementViewWrapperFactory.provideAdvertisementViewWrapper(androidModule, provideAdsManagerProvider.get(), SdkModule_ProvideSdkManagerFactory.provideSdkManager(sdkModule));
  }

  private BaseMvvmFragment<ConversationFragmentViewModel> injectConversationFragmentMembers(
      BaseMvvmFragment<ConversationFragmentViewModel> instance) {
    BaseMvvmFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmFragment_MembersInjector.injectAdvertisementManager(instance, createAdvertisementManager());
    return instance;
  }

  // Every call builds a new LandaZoCoroutineScope, ReadingEventHelper and
  // OWApplicationLifecycleListener, so injecting a manager twice replaces them with fresh objects.
  // Only RealtimeDataService is a component-wide instance. The listener wraps that same instance,
  // so the listener and the manager's own field always agree.
  private LandaZoSdkManager injectLandaZoSdkManagerMembers(LandaZoSdkManager instance) {
    // The SDK manager gets shared preferences from a direct module call, the same source the
    // providers use.
    LandaZoSdkManager_MembersInjector.injectSharedPreferencesProvider(instance, AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule));
    // The costliest step: one call builds the whole LandaZoCoroutineScope tree of new use cases.
    LandaZoSdkManager_MembersInjector.injectCoroutineScope(instance, createLandaZoCoroutineScope());
    LandaZoSdkManager_MembersInjector.injectReadingEventHelper(instance, createReadingEventHelper());
    LandaZoSdkManager_MembersInjector.injectApplicationLifecycleListener(instance, createOWApplicationLifecycleListener());
    // The cached realtime service. The lifecycle listener injected just before holds the same
    // instance.
    LandaZoSdkManager_MembersInjector.injectRealtimeDataService(instance, realtimeDataServiceProvider.get());
    return instance;
  }

  // The same construction readingEventHelperProvider performs, written out directly. Each call
  // returns a new helper.
  private ReadingEventHelper createReadingEventHelper() {
    return new ReadingEventHelper(AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule));
  }

  // Wraps the cached RealtimeDataService, so lifecycle events reach the same realtime service the
  // view models use.
  private OWApplicationLifecycleListener createOWApplicationLifecycleListener() {
    return new OWApplicationLifecycleListener(realtimeDataServiceProvider.get());
  }

  // Same two steps as the fragment injectors. Only the view model type of the activity differs.
  private BaseMvvmActivity<SettingsViewModel> injectSettingsActivityMembers(
      BaseMvvmActivity<SettingsViewModel> instance) {
    BaseMvvmActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmActivity_MembersInjector.injectAdvertisementManager(instance, createAdvertisementManager());
    return instance;
  }

  private BaseMvvmActivity<ConversationActivityViewModel> injectConversationActivityMembers(
      BaseMvvmActivity<ConversationActivityViewModel> instance) {
    BaseMvvmActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmActivity_MembersInjector.injectAdvertisementManager(instance, createAdvertisementManager());
    return instance;
  }

  private BaseMvvmActivity<CommentCreationViewModel> injectCommentCreationActivityMembers(
      BaseMvvmActivity<CommentCreationViewModel> instance) {
    BaseMvvmActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmActivity_MembersInjector.injectAdvertisementManager(instance, createAdvertisementManager());
    return instance;
  }

  private BaseMvvmActivity<ProfileViewModel> injectProfileActivityMembers(
      BaseMvvmActivity<ProfileViewModel> instance) {
    BaseMvvmActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmActivity_MembersInjector.injectAdvertisementManager(instance, createAdvertisementManager());
    return instance;
  }

  private BaseMvvmActivity<LoginViewModel> injectLoginActivityMembers(
      BaseMvvmActivity<LoginViewModel> instance) {
    BaseMvvmActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmActivity_MembersInjector.injectAdvertisementManager(instance, createAdvertisementManager());
    return instance;
  }

  private BaseMvvmActivity<NotificationsViewModel> injectNotificationActivityMembers(
      BaseMvvmActivity<NotificationsViewModel> instance) {
    BaseMvvmActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmActivity_MembersInjector.injectAdvertisementManager(instance, createAdvertisementManager());
    return instance;
  }

  // Holds only the modules a caller may supply. SdkModule and CoroutineModule have no setters and
  // are created fresh in build.
  private static final class Builder implements CoreComponent.Builder {
    private NetworkModule networkModule;

    private CoreServiceModule coreServiceModule;

    private CoreRemoteModule coreRemoteModule;

    private CoreRepositoryModule coreRepositoryModule;

    private LocalModule localModule;

    private AndroidModule androidModule;

    private Builder() {
    }

    @Override
    public Builder androidModule(AndroidModule androidModule) {
      // Rejects null when set, with a NullPointerException, instead of failing later during build.
      this.androidModule = Preconditions.checkNotNull(androidModule);
      return this;
    }

    @Override
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    @Override
    public Builder remoteModule(CoreRemoteModule coreRemoteModule) {
      this.coreRemoteModule = Preconditions.checkNotNull(coreRemoteModule);
      return this;
    }

    @Override
    public Builder repositoryModule(CoreRepositoryModule coreRepositoryModule) {
      this.coreRepositoryModule = Preconditions.checkNotNull(coreRepositoryModule);
      return this;
    }

    @Override
    public Builder serviceModule(CoreServiceModule coreServiceModule) {
      this.coreServiceModule = Preconditions.checkNotNull(coreServiceModule);
      return this;
    }

    @Override
    public Builder localModule(LocalModule localModule) {
      this.localModule = Preconditions.checkNotNull(localModule);
      return this;
    }

    /**
     * Calling build twice on one builder gives two independent components that share the same
     * module objects, because the defaults are stored into the builder's fields on the first call.
     */
    @Override
    public CoreComponent build() {
      // AndroidModule is the one required module. If it was never set, build throws
      // IllegalStateException before any default is created.
      Preconditions.checkBuilderRequirement(androidModule, AndroidModule.class);
      // Each optional module falls back to a no-argument instance only when the caller did not
      // supply one.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (coreRemoteModule == null) {
        this.coreRemoteModule = new CoreRemoteModule();
      }
      if (coreRepositoryModule == null) {
        this.coreRepositoryModule = new CoreRepositoryModule();
      }
      if (coreServiceModule == null) {
        this.coreServiceModule = new CoreServiceModule();
      }
      if (localModule == null) {
        this.localModule = new LocalModule();
      }
      // The argument order must match the private constructor: android, sdk, coroutine, network,
      // service, remote, repository, local. Note that service comes before remote here, unlike the
      // order of the builder's fields.
      return new DaggerCoreComponent(androidModule, new SdkModule(), new CoroutineModule(), networkModule, coreServiceModule, coreRemoteModule, coreRepositoryModule, localModule);
    }
  }
}
