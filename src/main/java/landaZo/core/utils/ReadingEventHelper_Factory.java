/*
 * Lets Dagger build ReadingEventHelper from a provider of its one dependency,
 * SharedPreferencesProvider; each get() fetches it and builds a new helper.
 */
package landaZo.core.utils;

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
public final class ReadingEventHelper_Factory implements Factory<ReadingEventHelper> {
  // The provider is asked only inside get(), not when the factory is built.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  public ReadingEventHelper_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
  }

  @Override
  public ReadingEventHelper get() {
    return newInstance(sharedPreferencesProviderProvider.get());
  }

  // Static form of the constructor, returning a new factory per call.
  public static ReadingEventHelper_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    return new ReadingEventHelper_Factory(sharedPreferencesProviderProvider);
  }

  // Builds the helper directly from a preferences provider already in hand.
  public static ReadingEventHelper newInstance(SharedPreferencesProvider sharedPreferencesProvider) {
    return new ReadingEventHelper(sharedPreferencesProvider);
  }
}
