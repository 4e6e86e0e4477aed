/*
 * Builds LoginPromptUseCase objects from a provider of LandaZoSdkManager. create wraps the
 * provider, get resolves it and passes the manager to newInstance, and newInstance calls the
 * constructor directly.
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
public final class LoginPromptUseCase_Factory implements Factory<LoginPromptUseCase> {
  private final Provider<LandaZoSdkManager> sdkManagerProvider;

  public LoginPromptUseCase_Factory(Provider<LandaZoSdkManager> sdkManagerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public LoginPromptUseCase get() {
    // Nothing is cached here, so each call resolves the manager again and returns a new use case.
    return newInstance(sdkManagerProvider.get());
  }

  public static LoginPromptUseCase_Factory create(Provider<LandaZoSdkManager> sdkManagerProvider) {
    return new LoginPromptUseCase_Factory(sdkManagerProvider);
  }

  public static LoginPromptUseCase newInstance(LandaZoSdkManager sdkManager) {
    return new LoginPromptUseCase(sdkManager);
  }
}
