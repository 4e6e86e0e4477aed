/*
 * Dagger factory for FollowUseCase, keeping a Provider of ProfileRepository; each get() resolves a
 * repository and builds a fresh use case through newInstance, and create() wraps a provider into a
 * factory.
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
public final class FollowUseCase_Factory implements Factory<FollowUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public FollowUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public FollowUseCase get() {
    // A new use case per call, since the factory caches nothing; any sharing comes from the
    // repository provider.
    return newInstance(profileRepositoryProvider.get());
  }

  public static FollowUseCase_Factory create(Provider<ProfileRepository> profileRepositoryProvider) {
    return new FollowUseCase_Factory(profileRepositoryProvider);
  }

  public static FollowUseCase newInstance(ProfileRepository profileRepository) {
    return new FollowUseCase(profileRepository);
  }
}
