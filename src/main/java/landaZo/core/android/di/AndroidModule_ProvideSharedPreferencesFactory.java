/*
 * Returns the SharedPreferencesProvider from AndroidModule on each get, with no caching, since the
 * binding is unscoped.
 */
package landaZo.core.android.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AndroidModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferencesProvider> {
  private final AndroidModule module;

  public AndroidModule_ProvideSharedPreferencesFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferencesProvider get() {
    return provideSharedPreferences(module);
  }

  public static AndroidModule_ProvideSharedPreferencesFactory create(AndroidModule module) {
    return new AndroidModule_ProvideSharedPreferencesFactory(module);
  }

  // The module already fails through !! when SharedPreferencesManager.getInstance yields null, so
  // checkNotNullFromProvides enforces the same non-null rule a second time.
  public static SharedPreferencesProvider provideSharedPreferences(AndroidModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences());
  }
}
