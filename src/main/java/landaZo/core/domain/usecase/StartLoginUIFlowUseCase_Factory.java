/*
 * Dagger factory for StartLoginUIFlowUseCase, built from a GetConfigUseCase and a
 * LandaZoSdkManager. get() reads both providers, config first, and passes them to newInstance,
 * which calls the constructor, so each get() yields a new use case.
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
public final class StartLoginUIFlowUseCase_Factory implements Factory<StartLoginUIFlowUseCase> {
  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  // Supplies the SDK manager that the use case calls when the configuration enables single
  // sign-on.
  private final Provider<LandaZoSdkManager> sdkManagerProvider;

  public StartLoginUIFlowUseCase_Factory(Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<LandaZoSdkManager> sdkManagerProvider) {
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public StartLoginUIFlowUseCase get() {
    return newInstance(getConfigUseCaseProvider.get(), sdkManagerProvider.get());
  }

  public static StartLoginUIFlowUseCase_Factory create(Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<LandaZoSdkManager> sdkManagerProvider) {
    return new StartLoginUIFlowUseCase_Factory(getConfigUseCaseProvider, sdkManagerProvider);
  }

  // Argument order matches the use case constructor: configuration source, then SDK manager.
  public static StartLoginUIFlowUseCase newInstance(GetConfigUseCase getConfigUseCase, LandaZoSdkManager sdkManager) {
    return new StartLoginUIFlowUseCase(getConfigUseCase, sdkManager);
  }
}
