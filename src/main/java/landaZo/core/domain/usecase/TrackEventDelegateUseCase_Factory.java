/*
 * Dagger factory for TrackEventDelegateUseCase, whose only dependency is the LandaZoSdkManager
 * that receives forwarded analytics events. get() takes the manager from the stored provider and
 * builds a new use case through newInstance.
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
public final class TrackEventDelegateUseCase_Factory implements Factory<TrackEventDelegateUseCase> {
  private final Provider<LandaZoSdkManager> sdkManagerProvider;

  public TrackEventDelegateUseCase_Factory(Provider<LandaZoSdkManager> sdkManagerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public TrackEventDelegateUseCase get() {
    // Every call creates a new wrapper, but the events it forwards still reach whichever manager
    // the provider returns.
    return newInstance(sdkManagerProvider.get());
  }

  public static TrackEventDelegateUseCase_Factory create(Provider<LandaZoSdkManager> sdkManagerProvider) {
    return new TrackEventDelegateUseCase_Factory(sdkManagerProvider);
  }

  public static TrackEventDelegateUseCase newInstance(LandaZoSdkManager sdkManager) {
    return new TrackEventDelegateUseCase(sdkManager);
  }
}
