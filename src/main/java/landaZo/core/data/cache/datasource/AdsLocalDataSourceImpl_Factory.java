/*
 * Supplies AdsLocalDataSourceImpl objects, reading a SharedPreferencesProvider from the held
 * provider on each get(). No scope is named and each get() constructs a new object, so each object
 * starts with its own empty record of shown interstitials unless the caller keeps one instance.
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
public final class AdsLocalDataSourceImpl_Factory implements Factory<AdsLocalDataSourceImpl> {
  private final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public AdsLocalDataSourceImpl_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public AdsLocalDataSourceImpl get() {
    return newInstance(sharedPreferencesProvider.get());
  }

  public static AdsLocalDataSourceImpl_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    return new AdsLocalDataSourceImpl_Factory(sharedPreferencesProvider);
  }

  // Lets wiring code build the data source directly from a preferences object.
  public static AdsLocalDataSourceImpl newInstance(SharedPreferencesProvider sharedPreferences) {
    return new AdsLocalDataSourceImpl(sharedPreferences);
  }
}
