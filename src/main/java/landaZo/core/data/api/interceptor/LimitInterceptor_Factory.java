/*
 * Creates LimitInterceptor objects, taking a SdkAvailabilityUseCase from the provider at each
 * get(). No scope is named, so each call yields a new interceptor; the availability check itself
 * runs per request inside the interceptor.
 */
package landaZo.core.data.api.interceptor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.usecase.SdkAvailabilityUseCase;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LimitInterceptor_Factory implements Factory<LimitInterceptor> {
  private final Provider<SdkAvailabilityUseCase> sdkAvailabilityUseCaseProvider;

  public LimitInterceptor_Factory(Provider<SdkAvailabilityUseCase> sdkAvailabilityUseCaseProvider) {
    this.sdkAvailabilityUseCaseProvider = sdkAvailabilityUseCaseProvider;
  }

  @Override
  public LimitInterceptor get() {
    return newInstance(sdkAvailabilityUseCaseProvider.get());
  }

  public static LimitInterceptor_Factory create(Provider<SdkAvailabilityUseCase> sdkAvailabilityUseCaseProvider) {
    return new LimitInterceptor_Factory(sdkAvailabilityUseCaseProvider);
  }

  // Builds an interceptor directly from a use case; this path needs neither create() nor get().
  public static LimitInterceptor newInstance(SdkAvailabilityUseCase sdkAvailabilityUseCase) {
    return new LimitInterceptor(sdkAvailabilityUseCase);
  }
}
