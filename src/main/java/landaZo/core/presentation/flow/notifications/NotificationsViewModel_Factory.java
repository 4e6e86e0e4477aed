/*
 * Builds NotificationsViewModel for Dagger from fourteen providers. Eight of them feed the
 * constructor, and the other six fill BaseViewModel members after construction. Each get() call
 * asks every provider for a value and returns a newly constructed view model; the factory keeps no
 * instance itself. create only wraps the providers in a factory, while newInstance builds a view
 * model from plain values without member injection. In get(), construction always comes first and
 * the six member injections follow in a fixed order.
 */
package landaZo.core.presentation.flow.notifications;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.usecase.EnableLandscapeUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetNotificationsUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.MarkNotificationAsReadUseCase;
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.presentation.base.BaseViewModel_MembersInjector;
import landaZo.core.utils.ResourceProvider;
import landaZo.core.utils.coroutine.DispatchersProvider;

/**
 * The scope and qualifier metadata carry no values, so no scope or qualifier is recorded for this
 * binding. The suppressed warnings cover the raw and unchecked provider types.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationsViewModel_Factory implements Factory<NotificationsViewModel> {
  // The first eight providers supply the constructor arguments, in the same order the constructor
  // takes them.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  private final Provider<DispatchersProvider> dispatchersProvider;

  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  private final Provider<ResourceProvider> resourceProviderProvider;

  // Supplies the counter use case whose observable the view model exposes as
  // notificationCounterLiveData.
  private final Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider;

  private final Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider;

  private final Provider<MarkNotificationAsReadUseCase> markNotificationAsReadUseCaseProvider;

  // The six providers from here on feed BaseViewModel member injections, not the constructor.
  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  // Used only for member injection, since NotificationsViewModel's constructor takes no
  // SendEventUseCase.
  private final Provider<SendEventUseCase> sendEventUseCaseProvider;

  private final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  private final Provider<ErrorEventCreator> errorEventCreatorProvider;

  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  private final Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  // Stores each provider without calling it; no value is requested from any of them until get()
  // runs.
  public NotificationsViewModel_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider, Provider<MarkNotificationAsReadUseCase> markNotificationAsReadUseCaseProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.observeNotificationCounterUseCaseProvider = observeNotificationCounterUseCaseProvider;
    this.getNotificationsUseCaseProvider = getNotificationsUseCaseProvider;
    this.markNotificationAsReadUseCaseProvider = markNotificationAsReadUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.enableLandscapeUseCaseProvider = enableLandscapeUseCaseProvider;
  }

  @Override
  public NotificationsViewModel get() {
    // Asks all eight constructor providers for a value and builds a new view model through
    // newInstance.
    NotificationsViewModel instance = newInstance(sharedPreferencesProviderProvider.get(), authorizationRepositoryProvider.get(), dispatchersProvider.get(), getConfigUseCaseProvider.get(), resourceProviderProvider.get(), observeNotificationCounterUseCaseProvider.get(), getNotificationsUseCaseProvider.get(), markNotificationAsReadUseCaseProvider.get());
    // Member injection runs after construction and in this fixed order. Each call asks its
    // provider for a fresh value.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, sendEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, sendErrorEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, errorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectGetUserUseCase(instance, getUserUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, enableLandscapeUseCaseProvider.get());
    // The instance is returned only after all six base-class members have been injected.
    return instance;
  }

  // Only wraps the fourteen providers in a new factory. Arguments must come in the constructor's
  // order.
  public static NotificationsViewModel_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider, Provider<MarkNotificationAsReadUseCase> markNotificationAsReadUseCaseProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    return new NotificationsViewModel_Factory(sharedPreferencesProviderProvider, authorizationRepositoryProvider, dispatchersProvider, getConfigUseCaseProvider, resourceProviderProvider, observeNotificationCounterUseCaseProvider, getNotificationsUseCaseProvider, markNotificationAsReadUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
  }

  // Builds the view model from plain values. None of the six base-class member injections happen
  // on this path; only get() performs them.
  public static NotificationsViewModel newInstance(SharedPreferencesProvider sharedPreferencesProvider, AuthorizationRepository authorizationRepository, DispatchersProvider dispatchers, GetConfigUseCase getConfigUseCase, ResourceProvider resourceProvider, ObserveNotificationCounterUseCase observeNotificationCounterUseCase, GetNotificationsUseCase getNotificationsUseCase, MarkNotificationAsReadUseCase markNotificationAsReadUseCase) {
    return new NotificationsViewModel(sharedPreferencesProvider, authorizationRepository, dispatchers, getConfigUseCase, resourceProvider, observeNotificationCounterUseCase, getNotificationsUseCase, markNotificationAsReadUseCase);
  }
}
