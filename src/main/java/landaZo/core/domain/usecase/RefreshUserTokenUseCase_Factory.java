/*
 * Supplies RefreshUserTokenUseCase instances from a provider of UserRepository and a provider of
 * AuthorizationRepository. create stores both, get resolves them and passes them to newInstance,
 * and newInstance calls the constructor with the user repository first and the authorization
 * repository second.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.repository.UserRepository;

/**
 * With no scope or qualifier set, the binding is unscoped and matched by type only.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RefreshUserTokenUseCase_Factory implements Factory<RefreshUserTokenUseCase> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  public RefreshUserTokenUseCase_Factory(Provider<UserRepository> userRepositoryProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
  }

  @Override
  public RefreshUserTokenUseCase get() {
    // Both providers are resolved anew on every call, and a fresh use case comes back each time.
    return newInstance(userRepositoryProvider.get(), authorizationRepositoryProvider.get());
  }

  public static RefreshUserTokenUseCase_Factory create(Provider<UserRepository> userRepositoryProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider) {
    return new RefreshUserTokenUseCase_Factory(userRepositoryProvider, authorizationRepositoryProvider);
  }

  public static RefreshUserTokenUseCase newInstance(UserRepository userRepository, AuthorizationRepository authorizationRepository) {
    return new RefreshUserTokenUseCase(userRepository, authorizationRepository);
  }
}
