/*
 * Builds GetGiphyProviderUseCase for Dagger from a GetConfigUseCase provider and a
 * LandaZoSdkManager provider. It resolves both on each get() and passes them through newInstance,
 * while create only stores the providers.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.LandaZoSdkManager;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetGiphyProviderUseCase_Factory implements Factory<GetGiphyProviderUseCase> {
  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  private final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public GetGiphyProviderUseCase_Factory(Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public GetGiphyProviderUseCase get() {
    // The use case reads the kept configuration and the manager's GIF provider when execute runs,
    // not here, so a use case built before the configuration arrives still sees later values.
    return newInstance(getConfigUseCaseProvider.get(), landaZoSdkManagerProvider.get());
  }

  public static GetGiphyProviderUseCase_Factory create(Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new GetGiphyProviderUseCase_Factory(getConfigUseCaseProvider, landaZoSdkManagerProvider);
  }

  public static GetGiphyProviderUseCase newInstance(GetConfigUseCase getConfigUseCase, LandaZoSdkManager landaZoSdkManager) {
    return new GetGiphyProviderUseCase(getConfigUseCase, landaZoSdkManager);
  }
}
