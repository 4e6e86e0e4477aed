/*
 * Dagger factory for EnableCreateCommentNewDesignUseCase, holding a Provider of LandaZoSdkManager.
 * Each get() resolves a manager and builds a new use case via newInstance, so the flag that use
 * case reads comes from whichever manager the provider supplies.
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
public final class EnableCreateCommentNewDesignUseCase_Factory implements Factory<EnableCreateCommentNewDesignUseCase> {
  private final Provider<LandaZoSdkManager> sdkManagerProvider;

  public EnableCreateCommentNewDesignUseCase_Factory(Provider<LandaZoSdkManager> sdkManagerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public EnableCreateCommentNewDesignUseCase get() {
    return newInstance(sdkManagerProvider.get());
  }

  public static EnableCreateCommentNewDesignUseCase_Factory create(Provider<LandaZoSdkManager> sdkManagerProvider) {
    return new EnableCreateCommentNewDesignUseCase_Factory(sdkManagerProvider);
  }

  // Builds directly from a manager in hand, bypassing the provider.
  public static EnableCreateCommentNewDesignUseCase newInstance(LandaZoSdkManager sdkManager) {
    return new EnableCreateCommentNewDesignUseCase(sdkManager);
  }
}
