/*
 * Supplies GetRelevantAdsWebViewData to Dagger from two providers, the A/B test group repository
 * and GetConfigUseCase. get() resolves both and passes them to newInstance in constructor order,
 * and create stores the providers.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.repository.AbTestGroupRepositoryImpl;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetRelevantAdsWebViewData_Factory implements Factory<GetRelevantAdsWebViewData> {
  // The type is the concrete AbTestGroupRepositoryImpl rather than the AbTestGroupRepository
  // interface, so the graph must be able to provide that class itself.
  private final Provider<AbTestGroupRepositoryImpl> abTestGroupRepositoryProvider;

  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public GetRelevantAdsWebViewData_Factory(Provider<AbTestGroupRepositoryImpl> abTestGroupRepositoryProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    this.abTestGroupRepositoryProvider = abTestGroupRepositoryProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
  }

  @Override
  public GetRelevantAdsWebViewData get() {
    // The A/B test repository comes first and GetConfigUseCase second, matching the constructor.
    return newInstance(abTestGroupRepositoryProvider.get(), getConfigUseCaseProvider.get());
  }

  public static GetRelevantAdsWebViewData_Factory create(Provider<AbTestGroupRepositoryImpl> abTestGroupRepositoryProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    return new GetRelevantAdsWebViewData_Factory(abTestGroupRepositoryProvider, getConfigUseCaseProvider);
  }

  public static GetRelevantAdsWebViewData newInstance(AbTestGroupRepositoryImpl abTestGroupRepository, GetConfigUseCase getConfigUseCase) {
    return new GetRelevantAdsWebViewData(abTestGroupRepository, getConfigUseCase);
  }
}
