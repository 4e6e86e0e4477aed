/*
 * Supplies SSOStartLoginFlowModeUseCase instances from a provider of LandaZoSdkManager. create
 * wraps the provider, get resolves the manager and passes it to newInstance, and newInstance calls
 * the constructor directly.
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
public final class SSOStartLoginFlowModeUseCase_Factory implements Factory<SSOStartLoginFlowModeUseCase> {
  private final Provider<LandaZoSdkManager> sdkManagerProvider;

  public SSOStartLoginFlowModeUseCase_Factory(Provider<LandaZoSdkManager> sdkManagerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public SSOStartLoginFlowModeUseCase get() {
    // Each call asks the provider again and builds a new use case, with nothing cached here.
    return newInstance(sdkManagerProvider.get());
  }

  public static SSOStartLoginFlowModeUseCase_Factory create(Provider<LandaZoSdkManager> sdkManagerProvider) {
    return new SSOStartLoginFlowModeUseCase_Factory(sdkManagerProvider);
  }

  public static SSOStartLoginFlowModeUseCase newInstance(LandaZoSdkManager sdkManager) {
    return new SSOStartLoginFlowModeUseCase(sdkManager);
  }
}
