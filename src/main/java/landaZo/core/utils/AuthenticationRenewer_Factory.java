/*
 * Lets Dagger build AuthenticationRenewer from five providers, one per constructor parameter. The
 * constructor or create() stores the providers. Each get() then asks every provider for a value
 * and hands them to newInstance, which calls the AuthenticationRenewer constructor in the same
 * order. No AuthenticationRenewer is kept here, so every get() builds a new one.
 */
package landaZo.core.utils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.LandaZoSdkManager;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.repository.ConfigRepository;
import landaZo.core.domain.repository.UserRepository;
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthenticationRenewer_Factory implements Factory<AuthenticationRenewer> {
  // Providers are held rather than values, so each dependency is fetched only when get() runs, not
  // when the factory is made.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  private final Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public AuthenticationRenewer_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider, Provider<UserRepository> userRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.resetLocalSessionDataUseCaseProvider = resetLocalSessionDataUseCaseProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  // Values are fetched in parameter order: preferences, session reset, user, config, then the SDK
  // manager.
  @Override
  public AuthenticationRenewer get() {
    return newInstance(sharedPreferencesProviderProvider.get(), resetLocalSessionDataUseCaseProvider.get(), userRepositoryProvider.get(), configRepositoryProvider.get(), landaZoSdkManagerProvider.get());
  }

  // Static entry point with the same arguments as the constructor; it returns a new factory on
  // each call.
  public static AuthenticationRenewer_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider, Provider<UserRepository> userRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new AuthenticationRenewer_Factory(sharedPreferencesProviderProvider, resetLocalSessionDataUseCaseProvider, userRepositoryProvider, configRepositoryProvider, landaZoSdkManagerProvider);
  }

  // Builds the object straight from values a caller already holds, without the providers; get()
  // also ends here.
  public static AuthenticationRenewer newInstance(SharedPreferencesProvider sharedPreferencesProvider, ResetLocalSessionDataUseCase resetLocalSessionDataUseCase, UserRepository userRepository, ConfigRepository configRepository, LandaZoSdkManager landaZoSdkManager) {
    return new AuthenticationRenewer(sharedPreferencesProvider, resetLocalSessionDataUseCase, userRepository, configRepository, landaZoSdkManager);
  }
}
