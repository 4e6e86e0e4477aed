/*
 * Builds `ConversationActivityViewModel` for Dagger in two stages: a constructor call with eight
 * dependencies, then six more set on the new instance through `BaseViewModel_MembersInjector`. One
 * Provider is kept per dependency, fourteen in all, and each is asked for its value only inside
 * `get`. Whether a value is new or shared therefore depends on the binding behind that provider.
 * `create` and the constructor only store the providers, while `newInstance` runs the constructor
 * stage alone with ready values.
 */
package landaZo.core.presentation.flow.conversation;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.usecase.CustomizeViewUseCase;
import landaZo.core.domain.usecase.EnableLandscapeUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase;
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.presentation.base.BaseViewModel_MembersInjector;
import landaZo.core.utils.ResourceProvider;
import landaZo.core.utils.coroutine.DispatchersProvider;

/**
 * The scope and qualifier metadata carry no values: the view model has no scope and its
 * dependencies no qualifiers. `get` itself builds a new view model on every call.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConversationActivityViewModel_Factory implements Factory<ConversationActivityViewModel> {
  // The first eight providers, down to `getConfigUseCaseProvider`, feed the constructor in this
  // order.
  private final Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider;

  private final Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider;

  private final Provider<CustomizeViewUseCase> customizeViewUseCaseProvider;

  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  private final Provider<DispatchersProvider> dispatchersProvider;

  private final Provider<ResourceProvider> resourceProviderProvider;

  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  // This provider and the five after it feed the member stage rather than the constructor.
  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  private final Provider<SendEventUseCase> sendEventUseCaseProvider;

  private final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  private final Provider<ErrorEventCreator> errorEventCreatorProvider;

  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  private final Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  // Only stores the providers; nothing is created yet. The argument order is the one `create`
  // forwards, and each argument is assigned to the field with the matching type.
  public ConversationActivityViewModel_Factory(Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider, Provider<CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    this.observeNotificationCounterUseCaseProvider = observeNotificationCounterUseCaseProvider;
    this.notificationFeatureAvailabilityUseCaseProvider = notificationFeatureAvailabilityUseCaseProvider;
    this.customizeViewUseCaseProvider = customizeViewUseCaseProvider;
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.enableLandscapeUseCaseProvider = enableLandscapeUseCaseProvider;
  }

  @Override
  public ConversationActivityViewModel get() {
    // Each of the eight constructor providers is asked once per `get`, in argument order. The
    // resulting values go to `newInstance` in the order the view model's constructor takes them.
    ConversationActivityViewModel instance = newInstance(observeNotificationCounterUseCaseProvider.get(), notificationFeatureAvailabilityUseCaseProvider.get(), customizeViewUseCaseProvider.get(), sharedPreferencesProviderProvider.get(), authorizationRepositoryProvider.get(), dispatchersProvider.get(), resourceProviderProvider.get(), getConfigUseCaseProvider.get());
    // These six members are assigned only after the constructor has returned. Code run from the
    // view model's constructor or init blocks cannot rely on them.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, sendEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, sendErrorEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, errorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectGetUserUseCase(instance, getUserUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, enableLandscapeUseCaseProvider.get());
    // The instance is returned only once all six members are set, so callers of `get` always
    // receive a fully injected view model.
    return instance;
  }

  // Static entry point that forwards the same fourteen providers, in the same order, to the
  // constructor.
  public static ConversationActivityViewModel_Factory create(Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider, Provider<CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    return new ConversationActivityViewModel_Factory(observeNotificationCounterUseCaseProvider, notificationFeatureAvailabilityUseCaseProvider, customizeViewUseCaseProvider, sharedPreferencesProviderProvider, authorizationRepositoryProvider, dispatchersProvider, resourceProviderProvider, getConfigUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
  }

  // A plain constructor call with ready values. It skips the member stage, so a view model built
  // here alone has none of the six members set.
  public static ConversationActivityViewModel newInstance(ObserveNotificationCounterUseCase observeNotificationCounterUseCase, NotificationFeatureAvailabilityUseCase notificationFeatureAvailabilityUseCase, CustomizeViewUseCase customizeViewUseCase, SharedPreferencesProvider sharedPreferencesProvider, AuthorizationRepository authorizationRepository, DispatchersProvider dispatchers, ResourceProvider resourceProvider, GetConfigUseCase getConfigUseCase) {
    return new ConversationActivityViewModel(observeNotificationCounterUseCase, notificationFeatureAvailabilityUseCase, customizeViewUseCase, sharedPreferencesProvider, authorizationRepository, dispatchers, resourceProvider, getConfigUseCase);
  }
}
