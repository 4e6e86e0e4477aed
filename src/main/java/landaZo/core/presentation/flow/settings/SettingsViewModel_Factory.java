/*
 * Builds SettingsViewModel instances for Dagger. get() reads the seven constructor providers and
 * builds the view model through newInstance. It then sets six BaseViewModel members (logout, send
 * event, send error event, error event creator, get user and enable landscape) through
 * BaseViewModel_MembersInjector before returning the instance. Providers are stored, not resolved,
 * so each get() call reads every provider again and returns a new instance. create builds a
 * factory from the thirteen providers, and newInstance on its own runs only the constructor.
 */
package landaZo.core.presentation.flow.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.usecase.EnableLandscapeUseCase;
import landaZo.core.domain.usecase.GetAdProviderTypeUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.domain.usecase.UpdateAbTestGroupUseCase;
import landaZo.core.presentation.base.BaseViewModel_MembersInjector;
import landaZo.core.utils.ResourceProvider;
import landaZo.core.utils.coroutine.DispatchersProvider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  // The first seven providers feed the constructor in its parameter order; the remaining six are
  // for base-class members.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  private final Provider<DispatchersProvider> dispatchersProvider;

  private final Provider<ResourceProvider> resourceProviderProvider;

  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  private final Provider<GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider;

  private final Provider<UpdateAbTestGroupUseCase> updateAbTestGroupUseCaseProvider;

  // From here on the providers are not constructor arguments; get() passes them to
  // BaseViewModel_MembersInjector after construction.
  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  private final Provider<SendEventUseCase> sendEventUseCaseProvider;

  private final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  private final Provider<ErrorEventCreator> errorEventCreatorProvider;

  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  private final Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  // Only stores the thirteen providers; none of them is called here.
  public SettingsViewModel_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider, Provider<UpdateAbTestGroupUseCase> updateAbTestGroupUseCaseProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.getAdProviderTypeUseCaseProvider = getAdProviderTypeUseCaseProvider;
    this.updateAbTestGroupUseCaseProvider = updateAbTestGroupUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.enableLandscapeUseCaseProvider = enableLandscapeUseCaseProvider;
  }

  @Override
  public SettingsViewModel get() {
    // The arguments follow the constructor order: preferences, authorization repository,
    // dispatchers, resource provider, config, ad provider type, then A/B test group. The resource
    // provider comes before the config here, the reverse of the order the constructor passes them
    // on to BaseViewModel.
    SettingsViewModel instance = newInstance(sharedPreferencesProviderProvider.get(), authorizationRepositoryProvider.get(), dispatchersProvider.get(), resourceProviderProvider.get(), getConfigUseCaseProvider.get(), getAdProviderTypeUseCaseProvider.get(), updateAbTestGroupUseCaseProvider.get());
    // Base members are set only after construction, so they are still unset while the constructors
    // and init blocks run.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, sendEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, sendErrorEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, errorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectGetUserUseCase(instance, getUserUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, enableLandscapeUseCaseProvider.get());
    // The instance is returned only once all six base members are set.
    return instance;
  }

  // Static entry that wraps the thirteen providers into a new factory, constructor providers
  // first.
  public static SettingsViewModel_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider, Provider<UpdateAbTestGroupUseCase> updateAbTestGroupUseCaseProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    return new SettingsViewModel_Factory(sharedPreferencesProviderProvider, authorizationRepositoryProvider, dispatchersProvider, resourceProviderProvider, getConfigUseCaseProvider, getAdProviderTypeUseCaseProvider, updateAbTestGroupUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
  }

  // Runs only the constructor, so callers that use it directly get none of the six BaseViewModel
  // members set.
  public static SettingsViewModel newInstance(SharedPreferencesProvider sharedPreferencesProvider, AuthorizationRepository authorizationRepository, DispatchersProvider dispatchers, ResourceProvider resourceProvider, GetConfigUseCase getConfigUseCase, GetAdProviderTypeUseCase getAdProviderTypeUseCase, UpdateAbTestGroupUseCase updateAbTestGroupUseCase) {
    return new SettingsViewModel(sharedPreferencesProvider, authorizationRepository, dispatchers, resourceProvider, getConfigUseCase, getAdProviderTypeUseCase, updateAbTestGroupUseCase);
  }
}
