/*
 * Supplies GetProfileUseCase to Dagger. get() resolves the stored ProfileRepository provider and
 * hands the repository to newInstance. create builds the factory, and newInstance builds the use
 * case from a repository already in hand.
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
public final class GetProfileUseCase_Factory implements Factory<GetProfileUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public GetProfileUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public GetProfileUseCase get() {
    // No instance is cached here, so a new use case comes back on every call.
    return newInstance(profileRepositoryProvider.get());
  }

  public static GetProfileUseCase_Factory create(Provider<ProfileRepository> profileRepositoryProvider) {
    return new GetProfileUseCase_Factory(profileRepositoryProvider);
  }

  public static GetProfileUseCase newInstance(ProfileRepository profileRepository) {
    return new GetProfileUseCase(profileRepository);
  }
}
