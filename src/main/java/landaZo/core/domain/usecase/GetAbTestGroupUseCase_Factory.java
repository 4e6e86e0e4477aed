/*
 * Dagger factory for GetAbTestGroupUseCase, which takes an AbTestGroupRepository and a
 * GetConfigUseCase. Each is held as a Provider; get() resolves both, repository first, and passes
 * them to newInstance in constructor order, returning a new use case each time.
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
public final class GetAbTestGroupUseCase_Factory implements Factory<GetAbTestGroupUseCase> {
  private final Provider<AbTestGroupRepository> abTestGroupRepositoryProvider;

  // GetConfigUseCase is itself a use case supplied by the graph, so building this one also obtains
  // a GetConfigUseCase from its provider.
  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public GetAbTestGroupUseCase_Factory(Provider<AbTestGroupRepository> abTestGroupRepositoryProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    this.abTestGroupRepositoryProvider = abTestGroupRepositoryProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
  }

  @Override
  public GetAbTestGroupUseCase get() {
    return newInstance(abTestGroupRepositoryProvider.get(), getConfigUseCaseProvider.get());
  }

  public static GetAbTestGroupUseCase_Factory create(Provider<AbTestGroupRepository> abTestGroupRepositoryProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    return new GetAbTestGroupUseCase_Factory(abTestGroupRepositoryProvider, getConfigUseCaseProvider);
  }

  // Argument order follows the constructor; the two types differ, so a swap fails to compile.
  public static GetAbTestGroupUseCase newInstance(AbTestGroupRepository abTestGroupRepository, GetConfigUseCase getConfigUseCase) {
    return new GetAbTestGroupUseCase(abTestGroupRepository, getConfigUseCase);
  }
}
