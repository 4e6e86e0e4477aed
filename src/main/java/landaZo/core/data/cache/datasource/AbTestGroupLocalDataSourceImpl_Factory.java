/*
 * Builds AbTestGroupLocalDataSourceImpl objects from a provided SharedPreferencesProvider. The
 * metadata names no scope, so each get() makes a new data source, while the preferences object
 * each one receives is whatever the provider returns.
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
public final class AbTestGroupLocalDataSourceImpl_Factory implements Factory<AbTestGroupLocalDataSourceImpl> {
  // Despite its name, this field is the Provider, not the preferences object.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public AbTestGroupLocalDataSourceImpl_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public AbTestGroupLocalDataSourceImpl get() {
    return newInstance(sharedPreferencesProvider.get());
  }

  public static AbTestGroupLocalDataSourceImpl_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    return new AbTestGroupLocalDataSourceImpl_Factory(sharedPreferencesProvider);
  }

  // Static path that skips the provider when a SharedPreferencesProvider is already at hand.
  public static AbTestGroupLocalDataSourceImpl newInstance(SharedPreferencesProvider sharedPreferences) {
    return new AbTestGroupLocalDataSourceImpl(sharedPreferences);
  }
}
