/*
 * Dagger factory for UnFollowUseCase, whose only dependency is ProfileRepository. get() fetches
 * the repository from the stored provider and passes it to newInstance, which calls the
 * constructor, so each call yields a new use case.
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
public final class UnFollowUseCase_Factory implements Factory<UnFollowUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public UnFollowUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public UnFollowUseCase get() {
    return newInstance(profileRepositoryProvider.get());
  }

  public static UnFollowUseCase_Factory create(Provider<ProfileRepository> profileRepositoryProvider) {
    return new UnFollowUseCase_Factory(profileRepositoryProvider);
  }

  // Lets a caller that already has the repository build the use case without a provider.
  public static UnFollowUseCase newInstance(ProfileRepository profileRepository) {
    return new UnFollowUseCase(profileRepository);
  }
}
