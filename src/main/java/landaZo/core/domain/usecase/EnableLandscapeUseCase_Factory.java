/*
 * Dagger factory for EnableLandscapeUseCase: it stores a Provider of LandaZoSdkManager, and each
 * get() resolves one and builds a new use case through newInstance.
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
public final class EnableLandscapeUseCase_Factory implements Factory<EnableLandscapeUseCase> {
  private final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  // Only stores the provider; no manager is requested until get() runs.
  public EnableLandscapeUseCase_Factory(Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public EnableLandscapeUseCase get() {
    return newInstance(landaZoSdkManagerProvider.get());
  }

  // create() and the public constructor do the same thing; create() is the static form a component
  // calls.
  public static EnableLandscapeUseCase_Factory create(Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new EnableLandscapeUseCase_Factory(landaZoSdkManagerProvider);
  }

  public static EnableLandscapeUseCase newInstance(LandaZoSdkManager landaZoSdkManager) {
    return new EnableLandscapeUseCase(landaZoSdkManager);
  }
}
