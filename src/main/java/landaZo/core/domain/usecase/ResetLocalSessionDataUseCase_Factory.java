/*
 * Supplies ResetLocalSessionDataUseCase instances from four providers: shared preferences, the
 * authorization repository, the user repository and the ads repository. create keeps all four, get
 * resolves each and passes them to newInstance, and newInstance calls the constructor with the
 * arguments in exactly that order, which matches its parameter list.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.repository.AdsRepository;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.repository.UserRepository;

/**
 * Empty scope and qualifier metadata: the binding is unscoped and each dependency is matched by
 * type alone.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ResetLocalSessionDataUseCase_Factory implements Factory<ResetLocalSessionDataUseCase> {
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AdsRepository> adsRepositoryProvider;

  // Only stores the four providers; none is resolved until get is called.
  public ResetLocalSessionDataUseCase_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<AdsRepository> adsRepositoryProvider) {
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.adsRepositoryProvider = adsRepositoryProvider;
  }

  @Override
  public ResetLocalSessionDataUseCase get() {
    // All four providers are resolved on every call, the ads repository included, and a new use
    // case is built each time, so nothing is shared unless the providers share it.
    return newInstance(sharedPreferencesProviderProvider.get(), authorizationRepositoryProvider.get(), userRepositoryProvider.get(), adsRepositoryProvider.get());
  }

  public static ResetLocalSessionDataUseCase_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<AdsRepository> adsRepositoryProvider) {
    return new ResetLocalSessionDataUseCase_Factory(sharedPreferencesProviderProvider, authorizationRepositoryProvider, userRepositoryProvider, adsRepositoryProvider);
  }

  public static ResetLocalSessionDataUseCase newInstance(SharedPreferencesProvider sharedPreferencesProvider, AuthorizationRepository authorizationRepository, UserRepository userRepository, AdsRepository adsRepository) {
    return new ResetLocalSessionDataUseCase(sharedPreferencesProvider, authorizationRepository, userRepository, adsRepository);
  }
}
