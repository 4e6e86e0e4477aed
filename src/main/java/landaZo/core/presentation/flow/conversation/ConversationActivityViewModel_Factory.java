package landaZo.core.presentation.flow.conversation;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.usecase.CustomizeViewUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase;
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase;
import landaZo.core.utils.ResourceProvider;
import landaZo.core.utils.coroutine.DispatchersProvider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConversationActivityViewModel_Factory implements Factory<ConversationActivityViewModel> {
  private final Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider;

  private final Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider;

  private final Provider<CustomizeViewUseCase> customizeViewUseCaseProvider;

  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  private final Provider<DispatchersProvider> dispatchersProvider;

  private final Provider<ResourceProvider> resourceProviderProvider;

  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public ConversationActivityViewModel_Factory(Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider, Provider<CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    this.observeNotificationCounterUseCaseProvider = observeNotificationCounterUseCaseProvider;
    this.notificationFeatureAvailabilityUseCaseProvider = notificationFeatureAvailabilityUseCaseProvider;
    this.customizeViewUseCaseProvider = customizeViewUseCaseProvider;
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
  }

  @Override
  public ConversationActivityViewModel get() {
    return newInstance(observeNotificationCounterUseCaseProvider.get(), notificationFeatureAvailabilityUseCaseProvider.get(), customizeViewUseCaseProvider.get(), sharedPreferencesProviderProvider.get(), authorizationRepositoryProvider.get(), dispatchersProvider.get(), resourceProviderProvider.get(), getConfigUseCaseProvider.get());
  }

  public static ConversationActivityViewModel_Factory create(Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider, Provider<CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    return new ConversationActivityViewModel_Factory(observeNotificationCounterUseCaseProvider, notificationFeatureAvailabilityUseCaseProvider, customizeViewUseCaseProvider, sharedPreferencesProviderProvider, authorizationRepositoryProvider, dispatchersProvider, resourceProviderProvider, getConfigUseCaseProvider);
  }

  public static ConversationActivityViewModel newInstance(ObserveNotificationCounterUseCase observeNotificationCounterUseCase, NotificationFeatureAvailabilityUseCase notificationFeatureAvailabilityUseCase, CustomizeViewUseCase customizeViewUseCase, SharedPreferencesProvider sharedPreferencesProvider, AuthorizationRepository authorizationRepository, DispatchersProvider dispatchers, ResourceProvider resourceProvider, GetConfigUseCase getConfigUseCase) {
    return new ConversationActivityViewModel(observeNotificationCounterUseCase, notificationFeatureAvailabilityUseCase, customizeViewUseCase, sharedPreferencesProvider, authorizationRepository, dispatchers, resourceProvider, getConfigUseCase);
  }
}
