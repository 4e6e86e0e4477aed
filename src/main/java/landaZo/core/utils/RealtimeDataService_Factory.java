/*
 * Lets Dagger build RealtimeDataService from providers of RealtimeUseCase and
 * SharedPreferencesProvider. Each get() asks both for values and passes them to newInstance, so
 * every call yields a new service.
 */
package landaZo.core.utils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.usecase.RealtimeUseCase;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RealtimeDataService_Factory implements Factory<RealtimeDataService> {
  // Providers are stored, not values, so dependencies are fetched per get() call.
  private final Provider<RealtimeUseCase> realtimeUseCaseProvider;

  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  public RealtimeDataService_Factory(Provider<RealtimeUseCase> realtimeUseCaseProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    this.realtimeUseCaseProvider = realtimeUseCaseProvider;
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
  }

  @Override
  public RealtimeDataService get() {
    // Argument order matches the RealtimeDataService constructor: use case first, then
    // preferences.
    return newInstance(realtimeUseCaseProvider.get(), sharedPreferencesProviderProvider.get());
  }

  // Static entry with the constructor's arguments; returns a new factory each call.
  public static RealtimeDataService_Factory create(Provider<RealtimeUseCase> realtimeUseCaseProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    return new RealtimeDataService_Factory(realtimeUseCaseProvider, sharedPreferencesProviderProvider);
  }

  // Builds the service directly from dependencies already in hand.
  public static RealtimeDataService newInstance(RealtimeUseCase realtimeUseCase, SharedPreferencesProvider sharedPreferencesProvider) {
    return new RealtimeDataService(realtimeUseCase, sharedPreferencesProvider);
  }
}
