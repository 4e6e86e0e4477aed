/*
 * Dagger factory for ViewActionCallbackUseCase, built from a LandaZoSdkManager. get() takes the
 * manager from the stored provider and passes it to newInstance, which calls the constructor, so
 * each call returns a new instance.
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
public final class ViewActionCallbackUseCase_Factory implements Factory<ViewActionCallbackUseCase> {
  private final Provider<LandaZoSdkManager> sdkManagerProvider;

  // Stores the provider without calling it; the manager is first requested in get().
  public ViewActionCallbackUseCase_Factory(Provider<LandaZoSdkManager> sdkManagerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public ViewActionCallbackUseCase get() {
    return newInstance(sdkManagerProvider.get());
  }

  public static ViewActionCallbackUseCase_Factory create(Provider<LandaZoSdkManager> sdkManagerProvider) {
    return new ViewActionCallbackUseCase_Factory(sdkManagerProvider);
  }

  public static ViewActionCallbackUseCase newInstance(LandaZoSdkManager sdkManager) {
    return new ViewActionCallbackUseCase(sdkManager);
  }
}
