/*
 * Makes ConfigLocalDataSourceImpl objects from the SharedPreferencesProvider its provider returns
 * at each get(). With no scope in the metadata, each get() yields a new data source.
 */
package landaZo.core.data.cache.datasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigLocalDataSourceImpl_Factory implements Factory<ConfigLocalDataSourceImpl> {
  // Stored as a Provider so the preferences object is fetched per get(), not at construction.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public ConfigLocalDataSourceImpl_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public ConfigLocalDataSourceImpl get() {
    return newInstance(sharedPreferencesProvider.get());
  }

  public static ConfigLocalDataSourceImpl_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    return new ConfigLocalDataSourceImpl_Factory(sharedPreferencesProvider);
  }

  // Static constructor path for callers that already hold the preferences object.
  public static ConfigLocalDataSourceImpl newInstance(SharedPreferencesProvider sharedPreferences) {
    return new ConfigLocalDataSourceImpl(sharedPreferences);
  }
}
