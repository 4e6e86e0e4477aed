/*
 * Supplies GetSocialNetworkUrlUseCase to Dagger from providers of shared preferences and
 * resources. get() resolves both and passes them to newInstance. create stores the providers, and
 * newInstance takes resolved values.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.utils.ResourceProvider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetSocialNetworkUrlUseCase_Factory implements Factory<GetSocialNetworkUrlUseCase> {
  // This is the source of the auth token that the use case adds to the login address, and the
  // token is read when execute runs, not when the use case is built.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  private final Provider<ResourceProvider> resourceProviderProvider;

  public GetSocialNetworkUrlUseCase_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<ResourceProvider> resourceProviderProvider) {
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.resourceProviderProvider = resourceProviderProvider;
  }

  @Override
  public GetSocialNetworkUrlUseCase get() {
    // Preferences come first and resources second, matching the constructor. Since the token is
    // read on each execute call, a use case built early still uses whatever token the preferences
    // hold at that time.
    return newInstance(sharedPreferencesProviderProvider.get(), resourceProviderProvider.get());
  }

  public static GetSocialNetworkUrlUseCase_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<ResourceProvider> resourceProviderProvider) {
    return new GetSocialNetworkUrlUseCase_Factory(sharedPreferencesProviderProvider, resourceProviderProvider);
  }

  public static GetSocialNetworkUrlUseCase newInstance(SharedPreferencesProvider sharedPreferencesProvider, ResourceProvider resourceProvider) {
    return new GetSocialNetworkUrlUseCase(sharedPreferencesProvider, resourceProvider);
  }
}
