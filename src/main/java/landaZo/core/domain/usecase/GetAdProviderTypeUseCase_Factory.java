/*
 * Dagger factory for GetAdProviderTypeUseCase, holding Providers for an AbTestGroupRepository and
 * a GetConfigUseCase. get() resolves both, in that order, and hands them to newInstance, so every
 * call builds a new use case with whatever instances the two providers return.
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
public final class GetAdProviderTypeUseCase_Factory implements Factory<GetAdProviderTypeUseCase> {
  private final Provider<AbTestGroupRepository> abTestGroupRepositoryProvider;

  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  // Only stores the two providers; neither is asked for anything until get() runs.
  public GetAdProviderTypeUseCase_Factory(Provider<AbTestGroupRepository> abTestGroupRepositoryProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    this.abTestGroupRepositoryProvider = abTestGroupRepositoryProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
  }

  @Override
  public GetAdProviderTypeUseCase get() {
    // Arguments are evaluated left to right, so the repository provider runs before the config
    // one.
    return newInstance(abTestGroupRepositoryProvider.get(), getConfigUseCaseProvider.get());
  }

  public static GetAdProviderTypeUseCase_Factory create(Provider<AbTestGroupRepository> abTestGroupRepositoryProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    return new GetAdProviderTypeUseCase_Factory(abTestGroupRepositoryProvider, getConfigUseCaseProvider);
  }

  public static GetAdProviderTypeUseCase newInstance(AbTestGroupRepository abTestGroupRepository, GetConfigUseCase getConfigUseCase) {
    return new GetAdProviderTypeUseCase(abTestGroupRepository, getConfigUseCase);
  }
}
