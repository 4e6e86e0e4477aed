/*
 * Dagger factory for CustomizeViewUseCase, holding a Provider of LandaZoSdkManager and building a
 * new use case on each get() from whatever manager that provider returns.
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
public final class CustomizeViewUseCase_Factory implements Factory<CustomizeViewUseCase> {
  private final Provider<LandaZoSdkManager> sdkManagerProvider;

  public CustomizeViewUseCase_Factory(Provider<LandaZoSdkManager> sdkManagerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public CustomizeViewUseCase get() {
    // The use case keeps this manager for its life, so every customize call goes through the
    // instance resolved here.
    return newInstance(sdkManagerProvider.get());
  }

  public static CustomizeViewUseCase_Factory create(Provider<LandaZoSdkManager> sdkManagerProvider) {
    return new CustomizeViewUseCase_Factory(sdkManagerProvider);
  }

  public static CustomizeViewUseCase newInstance(LandaZoSdkManager sdkManager) {
    return new CustomizeViewUseCase(sdkManager);
  }
}
