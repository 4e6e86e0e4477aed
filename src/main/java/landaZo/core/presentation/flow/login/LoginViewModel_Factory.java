/*
 * Builds LoginViewModel for Dagger from fifteen providers. Nine of them feed the constructor, and
 * the other six fill members of the BaseViewModel base class after the object exists. Each get()
 * call asks every provider for a value and returns a newly constructed view model; the factory
 * keeps no instance itself. create only wraps the providers in a factory, while newInstance builds
 * a view model from plain values with no member injection. Order matters in get(): the constructor
 * runs first, including LoginViewModel's init block, and the six member injections follow before
 * the instance is returned.
 */
package landaZo.core.presentation.flow.login;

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
import landaZo.core.domain.usecase.GetConnectNetworksUseCase;
import landaZo.core.domain.usecase.GetSocialNetworkUrlUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.RefreshUserTokenUseCase;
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
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  // The first nine providers supply the constructor arguments, in the same order the constructor
  // takes them.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  private final Provider<DispatchersProvider> dispatchersProvider;

  private final Provider<GetSocialNetworkUrlUseCase> getSocialNetworkUrlUseCaseProvider;

  // Supplies the SendEventUseCase passed to the constructor, which LoginViewModel's init block
  // hands to its base class.
  private final Provider<SendEventUseCase> sendEventUseCaseProvider;

  private final Provider<GetConnectNetworksUseCase> getConnectNetworksUseCaseProvider;

  private final Provider<ResourceProvider> resourceProviderProvider;

  private final Provider<RefreshUserTokenUseCase> refreshUserTokenUseCaseProvider;

  // The six providers from here on feed BaseViewModel member injections, not the constructor.
  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  // A second SendEventUseCase provider, used only by member injection in get(). get() asks it
  // separately from sendEventUseCaseProvider.
  private final Provider<SendEventUseCase> sendEventUseCaseProvider2;

  private final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  private final Provider<ErrorEventCreator> errorEventCreatorProvider;

  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  private final Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  // Stores each provider without calling it; no value is requested from any of them until get()
  // runs.
  public LoginViewModel_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<GetSocialNetworkUrlUseCase> getSocialNetworkUrlUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<GetConnectNetworksUseCase> getConnectNetworksUseCaseProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<RefreshUserTokenUseCase> refreshUserTokenUseCaseProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider2, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.getSocialNetworkUrlUseCaseProvider = getSocialNetworkUrlUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.getConnectNetworksUseCaseProvider = getConnectNetworksUseCaseProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.refreshUserTokenUseCaseProvider = refreshUserTokenUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.sendEventUseCaseProvider2 = sendEventUseCaseProvider2;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.enableLandscapeUseCaseProvider = enableLandscapeUseCaseProvider;
  }

  @Override
  public LoginViewModel get() {
    // Asks all nine constructor providers for a value and builds a new view model through
    // newInstance, so the init block has already run when member injection starts.
    LoginViewModel instance = newInstance(sharedPreferencesProviderProvider.get(), getConfigUseCaseProvider.get(), authorizationRepositoryProvider.get(), dispatchersProvider.get(), getSocialNetworkUrlUseCaseProvider.get(), sendEventUseCaseProvider.get(), getConnectNetworksUseCaseProvider.get(), resourceProviderProvider.get(), refreshUserTokenUseCaseProvider.get());
    // Member injection runs after construction and in this fixed order. Each call asks its
    // provider for a fresh value.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    // Takes its value from the second SendEventUseCase provider, after init has already received
    // one from the first.
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, sendEventUseCaseProvider2.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, sendErrorEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, errorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectGetUserUseCase(instance, getUserUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, enableLandscapeUseCaseProvider.get());
    // The instance is returned only after all six base-class members have been injected.
    return instance;
  }

  // Only wraps the fifteen providers in a new factory. Arguments must come in the constructor's
  // order, since two of them share the SendEventUseCase type and could be swapped without a
  // compile error.
  public static LoginViewModel_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<GetSocialNetworkUrlUseCase> getSocialNetworkUrlUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<GetConnectNetworksUseCase> getConnectNetworksUseCaseProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<RefreshUserTokenUseCase> refreshUserTokenUseCaseProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider2, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    return new LoginViewModel_Factory(sharedPreferencesProviderProvider, getConfigUseCaseProvider, authorizationRepositoryProvider, dispatchersProvider, getSocialNetworkUrlUseCaseProvider, sendEventUseCaseProvider, getConnectNetworksUseCaseProvider, resourceProviderProvider, refreshUserTokenUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider2, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
  }

  // Builds the view model from plain values. None of the six base-class member injections happen
  // on this path; only get() performs them.
  public static LoginViewModel newInstance(SharedPreferencesProvider sharedPreferencesProvider, GetConfigUseCase getConfigUseCase, AuthorizationRepository authorizationRepository, DispatchersProvider dispatchers, GetSocialNetworkUrlUseCase getSocialNetworkUrlUseCase, SendEventUseCase sendEventUseCase, GetConnectNetworksUseCase getConnectNetworksUseCase, ResourceProvider resourceProvider, RefreshUserTokenUseCase refreshUserTokenUseCase) {
    return new LoginViewModel(sharedPreferencesProvider, getConfigUseCase, authorizationRepository, dispatchers, getSocialNetworkUrlUseCase, sendEventUseCase, getConnectNetworksUseCase, resourceProvider, refreshUserTokenUseCase);
  }
}
