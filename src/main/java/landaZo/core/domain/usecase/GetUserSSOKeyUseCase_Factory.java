/*
 * Supplies GetUserSSOKeyUseCase to Dagger from one UserRepository provider. get() resolves it and
 * passes it to newInstance, create stores the provider, and newInstance skips it.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.UserRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetUserSSOKeyUseCase_Factory implements Factory<GetUserSSOKeyUseCase> {
  private final Provider<UserRepository> userRepositoryProvider;

  public GetUserSSOKeyUseCase_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public GetUserSSOKeyUseCase get() {
    // Each call returns a new use case, and the key is read from the repository only when execute
    // runs.
    return newInstance(userRepositoryProvider.get());
  }

  public static GetUserSSOKeyUseCase_Factory create(Provider<UserRepository> userRepositoryProvider) {
    return new GetUserSSOKeyUseCase_Factory(userRepositoryProvider);
  }

  public static GetUserSSOKeyUseCase newInstance(UserRepository userRepository) {
    return new GetUserSSOKeyUseCase(userRepository);
  }
}
