/*
 * Dagger factory for UpdateAbTestGroupUseCase, built from an AbTestGroupRepository. get() reads
 * the stored provider once and hands the repository to newInstance, which calls the constructor.
 * Nothing is cached, so every get() returns a new instance.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.AbTestGroupRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UpdateAbTestGroupUseCase_Factory implements Factory<UpdateAbTestGroupUseCase> {
  private final Provider<AbTestGroupRepository> abTestGroupRepositoryProvider;

  public UpdateAbTestGroupUseCase_Factory(Provider<AbTestGroupRepository> abTestGroupRepositoryProvider) {
    this.abTestGroupRepositoryProvider = abTestGroupRepositoryProvider;
  }

  @Override
  public UpdateAbTestGroupUseCase get() {
    return newInstance(abTestGroupRepositoryProvider.get());
  }

  // Static counterpart of the constructor, taking the same single provider.
  public static UpdateAbTestGroupUseCase_Factory create(Provider<AbTestGroupRepository> abTestGroupRepositoryProvider) {
    return new UpdateAbTestGroupUseCase_Factory(abTestGroupRepositoryProvider);
  }

  // Builds the class straight from a repository, bypassing any provider.
  public static UpdateAbTestGroupUseCase newInstance(AbTestGroupRepository abTestGroupRepository) {
    return new UpdateAbTestGroupUseCase(abTestGroupRepository);
  }
}
