/*
 * Creates HeaderInterceptor objects from two providers, a SharedPreferencesProvider and a
 * ResourceProvider, reading both on each get(). With no scope in the metadata, each get() builds a
 * separate interceptor, though those interceptors may share whatever objects the providers return.
 */
package landaZo.core.data.api.interceptor;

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
public final class HeaderInterceptor_Factory implements Factory<HeaderInterceptor> {
  // Holds a Provider of the preferences object rather than the object itself, so the object is
  // fetched once per interceptor built.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  private final Provider<ResourceProvider> resourceProviderProvider;

  public HeaderInterceptor_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<ResourceProvider> resourceProviderProvider) {
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.resourceProviderProvider = resourceProviderProvider;
  }

  @Override
  public HeaderInterceptor get() {
    return newInstance(sharedPreferencesProviderProvider.get(), resourceProviderProvider.get());
  }

  public static HeaderInterceptor_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<ResourceProvider> resourceProviderProvider) {
    return new HeaderInterceptor_Factory(sharedPreferencesProviderProvider, resourceProviderProvider);
  }

  // Static so an interceptor can be built from ready objects with no providers involved; the
  // argument order matches the constructor.
  public static HeaderInterceptor newInstance(SharedPreferencesProvider sharedPreferencesProvider, ResourceProvider resourceProvider) {
    return new HeaderInterceptor(sharedPreferencesProvider, resourceProvider);
  }
}
