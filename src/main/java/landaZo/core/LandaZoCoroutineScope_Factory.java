/*
 * Creates LandaZoCoroutineScope instances for a Dagger graph from fourteen dependency providers.
 * The graph calls create once to wrap the providers, then calls get whenever it needs a scope. get
 * resolves every provider and hands the results, in position, to newInstance, which is the only
 * place that invokes the scope constructor. The factory keeps no mutable state: its fields are
 * final, are set once by the constructor, and hold only providers, never built objects.
 */
package landaZo.core;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.android.configuration.AdditionalConfigurationProvider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.usecase.CompleteSSOUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetConversationCountersUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LoadAdIdUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.domain.usecase.StartSSOUseCase;
import landaZo.core.utils.coroutine.DispatchersProvider;

/**
 * Builds LandaZoCoroutineScope from fourteen providers. The field order matches the constructor
 * argument order, and changing one requires changing the other.
 */
public final class LandaZoCoroutineScope_Factory implements Factory<LandaZoCoroutineScope> {
  /**
   * Each field keeps a provider rather than the dependency itself, so the dependency is looked up
   * again at every get call instead of once at construction.
   */
  private final Provider<StartSSOUseCase> startSsoUseCaseProvider;

  private final Provider<CompleteSSOUseCase> completeSsoUseCaseProvider;

  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  private final Provider<GetConversationCountersUseCase> getConversationCountersUseCaseProvider;

  private final Provider<SendEventUseCase> sendEventUseCaseProvider;

  private final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  private final Provider<ErrorEventCreator> errorEventCreatorProvider;

  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  /**
   * This is a Provider whose product is a SharedPreferencesProvider instance; get() passes that
   * instance to the scope as the tenth constructor argument.
   */
  private final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  private final Provider<LoadAdIdUseCase> loadAdIdUseCaseProvider;

  /**
   * Same pattern as above: the provided value is a DispatchersProvider, passed on as the twelfth
   * constructor argument.
   */
  private final Provider<DispatchersProvider> dispatchersProvider;

  private final Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider;

  /**
   * The doubled suffix reflects a Provider wrapping a type whose own name ends in Provider; this
   * field supplies the fourteenth and last constructor argument.
   */
  private final Provider<AdditionalConfigurationProvider> additionalConfigurationProviderProvider;

  /**
   * Stores the providers without checking them, so a null provider goes unnoticed here and only
   * fails once get() dereferences it.
   */
  public LandaZoCoroutineScope_Factory(Provider<StartSSOUseCase> startSsoUseCaseProvider,
      Provider<CompleteSSOUseCase> completeSsoUseCaseProvider,
      Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<GetConversationCountersUseCase> getConversationCountersUseCaseProvider,
      Provider<SendEventUseCase> sendEventUseCaseProvider,
      Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider,
      Provider<ErrorEventCreator> errorEventCreatorProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider,
      Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<LoadAdIdUseCase> loadAdIdUseCaseProvider,
      Provider<DispatchersProvider> dispatchersProvider,
      Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider,
      Provider<AdditionalConfigurationProvider> additionalConfigurationProviderProvider) {
    // Assignment order does not matter, because nothing is read until get(); what matters is that
    // each parameter lands in its same-named field.
    this.startSsoUseCaseProvider = startSsoUseCaseProvider;
    this.completeSsoUseCaseProvider = completeSsoUseCaseProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.getConversationCountersUseCaseProvider = getConversationCountersUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.loadAdIdUseCaseProvider = loadAdIdUseCaseProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.resetLocalSessionDataUseCaseProvider = resetLocalSessionDataUseCaseProvider;
    this.additionalConfigurationProviderProvider = additionalConfigurationProviderProvider;
  }

  /**
   * Java evaluates arguments left to right, so providers are queried in field order, from the SSO
   * start use case to the additional configuration provider. If one provider throws, the later
   * ones are not queried and no scope is built.
   */
  @Override
  public LandaZoCoroutineScope get() {
    // Every provider is queried on each call. This factory does no caching, so each get() returns
    // a new LandaZoCoroutineScope with freshly resolved dependencies, unless a provider itself
    // caches.
    return newInstance(startSsoUseCaseProvider.get(), completeSsoUseCaseProvider.get(), getConfigUseCaseProvider.get(), getConversationCountersUseCaseProvider.get(), sendEventUseCaseProvider.get(), sendErrorEventUseCaseProvider.get(), errorEventCreatorProvider.get(), logoutUseCaseProvider.get(), getUserUseCaseProvider.get(), sharedPreferencesProvider.get(), loadAdIdUseCaseProvider.get(), dispatchersProvider.get(), resetLocalSessionDataUseCaseProvider.get(), additionalConfigurationProviderProvider.get());
  }

  /**
   * Static entry point used in place of the constructor; the fully qualified javax.inject.Provider
   * here is the same type as the imported Provider, so the arguments pass straight through.
   */
  public static LandaZoCoroutineScope_Factory create(
      javax.inject.Provider<StartSSOUseCase> startSsoUseCaseProvider,
      javax.inject.Provider<CompleteSSOUseCase> completeSsoUseCaseProvider,
      javax.inject.Provider<GetConfigUseCase> getConfigUseCaseProvider,
      javax.inject.Provider<GetConversationCountersUseCase> getConversationCountersUseCaseProvider,
      javax.inject.Provider<SendEventUseCase> sendEventUseCaseProvider,
      javax.inject.Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider,
      javax.inject.Provider<ErrorEventCreator> errorEventCreatorProvider,
      javax.inject.Provider<LogoutUseCase> logoutUseCaseProvider,
      javax.inject.Provider<GetUserUseCase> getUserUseCaseProvider,
      javax.inject.Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      javax.inject.Provider<LoadAdIdUseCase> loadAdIdUseCaseProvider,
      javax.inject.Provider<DispatchersProvider> dispatchersProvider,
      javax.inject.Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider,
      javax.inject.Provider<AdditionalConfigurationProvider> additionalConfigurationProviderProvider) {
    // Creating the factory touches no provider; all resolution waits until get().
    return new LandaZoCoroutineScope_Factory(startSsoUseCaseProvider, completeSsoUseCaseProvider, getConfigUseCaseProvider, getConversationCountersUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, logoutUseCaseProvider, getUserUseCaseProvider, sharedPreferencesProvider, loadAdIdUseCaseProvider, dispatchersProvider, resetLocalSessionDataUseCaseProvider, additionalConfigurationProviderProvider);
  }

  /**
   * Builds the scope directly from already resolved dependencies, bypassing the providers. The
   * argument order must stay aligned with the LandaZoCoroutineScope constructor, because several
   * neighbouring parameters share a role and a mix-up may still compile.
   */
  public static LandaZoCoroutineScope newInstance(StartSSOUseCase startSsoUseCase,
      CompleteSSOUseCase completeSsoUseCase, GetConfigUseCase getConfigUseCase,
      GetConversationCountersUseCase getConversationCountersUseCase,
      SendEventUseCase sendEventUseCase, SendErrorEventUseCase sendErrorEventUseCase,
      ErrorEventCreator errorEventCreator, LogoutUseCase logoutUseCase,
      GetUserUseCase getUserUseCase, SharedPreferencesProvider sharedPreferencesProvider,
      LoadAdIdUseCase loadAdIdUseCase, DispatchersProvider dispatchersProvider,
      ResetLocalSessionDataUseCase resetLocalSessionDataUseCase,
      AdditionalConfigurationProvider additionalConfigurationProvider) {
    // A new scope object is built on every call and no factory instance is needed, so tests or
    // manual wiring can call this directly with hand-made dependencies.
    return new LandaZoCoroutineScope(startSsoUseCase, completeSsoUseCase, getConfigUseCase, getConversationCountersUseCase, sendEventUseCase, sendErrorEventUseCase, errorEventCreator, logoutUseCase, getUserUseCase, sharedPreferencesProvider, loadAdIdUseCase, dispatchersProvider, resetLocalSessionDataUseCase, additionalConfigurationProvider);
  }
}
