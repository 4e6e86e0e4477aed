/*
 * Produces UserLocalDataSourceImpl objects, each built around the SharedPreferencesProvider that
 * the held provider returns at that get(). No scope is named, so nothing is cached and every call
 * builds a new data source.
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
public final class UserLocalDataSourceImpl_Factory implements Factory<UserLocalDataSourceImpl> {
  private final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public UserLocalDataSourceImpl_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public UserLocalDataSourceImpl get() {
    // The provider is read here, so building the factory does not touch preferences.
    return newInstance(sharedPreferencesProvider.get());
  }

  public static UserLocalDataSourceImpl_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    return new UserLocalDataSourceImpl_Factory(sharedPreferencesProvider);
  }

  // Used by get() and by any wiring that already has the preferences object.
  public static UserLocalDataSourceImpl newInstance(SharedPreferencesProvider sharedPreferences) {
    return new UserLocalDataSourceImpl(sharedPreferences);
  }
}
