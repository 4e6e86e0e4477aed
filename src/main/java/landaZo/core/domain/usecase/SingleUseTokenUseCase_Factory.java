/*
 * Dagger factory for SingleUseTokenUseCase, which needs only a ProfileRepository. get() fetches
 * the repository from the stored provider and builds a new use case through newInstance. The token
 * request itself happens later, when the use case's execute is called.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.ProfileRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SingleUseTokenUseCase_Factory implements Factory<SingleUseTokenUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public SingleUseTokenUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public SingleUseTokenUseCase get() {
    return newInstance(profileRepositoryProvider.get());
  }

  public static SingleUseTokenUseCase_Factory create(Provider<ProfileRepository> profileRepositoryProvider) {
    return new SingleUseTokenUseCase_Factory(profileRepositoryProvider);
  }

  // Direct path for callers that already hold a ProfileRepository and need no provider.
  public static SingleUseTokenUseCase newInstance(ProfileRepository profileRepository) {
    return new SingleUseTokenUseCase(profileRepository);
  }
}
