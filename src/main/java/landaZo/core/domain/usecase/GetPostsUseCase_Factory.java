/*
 * Supplies GetPostsUseCase to Dagger from one ProfileRepository provider, which get() resolves and
 * passes to newInstance. create stores the provider, and newInstance does without it.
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
public final class GetPostsUseCase_Factory implements Factory<GetPostsUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public GetPostsUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public GetPostsUseCase get() {
    // Each call builds a new use case, and the paging offset stays with the caller, since the use
    // case keeps no state besides the repository.
    return newInstance(profileRepositoryProvider.get());
  }

  public static GetPostsUseCase_Factory create(Provider<ProfileRepository> profileRepositoryProvider) {
    return new GetPostsUseCase_Factory(profileRepositoryProvider);
  }

  public static GetPostsUseCase newInstance(ProfileRepository profileRepository) {
    return new GetPostsUseCase(profileRepository);
  }
}
