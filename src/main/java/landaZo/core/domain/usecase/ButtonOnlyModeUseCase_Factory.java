/*
 * Dagger factory for ButtonOnlyModeUseCase, holding a Provider of LandaZoSdkManager. get() takes a
 * manager from that provider and hands it to newInstance, so every call yields a new use case;
 * whether the manager is shared is up to the provider.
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
public final class ButtonOnlyModeUseCase_Factory implements Factory<ButtonOnlyModeUseCase> {
  private final Provider<LandaZoSdkManager> sdkManagerProvider;

  public ButtonOnlyModeUseCase_Factory(Provider<LandaZoSdkManager> sdkManagerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public ButtonOnlyModeUseCase get() {
    return newInstance(sdkManagerProvider.get());
  }

  public static ButtonOnlyModeUseCase_Factory create(Provider<LandaZoSdkManager> sdkManagerProvider) {
    return new ButtonOnlyModeUseCase_Factory(sdkManagerProvider);
  }

  // Lets the use case be built from a manager already in hand.
  public static ButtonOnlyModeUseCase newInstance(LandaZoSdkManager sdkManager) {
    return new ButtonOnlyModeUseCase(sdkManager);
  }
}
