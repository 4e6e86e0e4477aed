/*
 * Gets the AdProvider from FlavorAndroidModule.provideAdProvider, which builds an AppAdProvider on
 * the module's context. The Singleton scope appears here only as metadata.
 */
package landaZo.core.android.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import landaZo.core.android.ads.AdProvider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FlavorAndroidModule_ProvideAdProviderFactory implements Factory<AdProvider> {
  private final FlavorAndroidModule module;

  public FlavorAndroidModule_ProvideAdProviderFactory(FlavorAndroidModule module) {
    this.module = module;
  }

  @Override
  public AdProvider get() {
    return provideAdProvider(module);
  }

  public static FlavorAndroidModule_ProvideAdProviderFactory create(FlavorAndroidModule module) {
    return new FlavorAndroidModule_ProvideAdProviderFactory(module);
  }

  // Each call builds a new AppAdProvider; checkNotNullFromProvides rejects a null return.
  public static AdProvider provideAdProvider(FlavorAndroidModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdProvider());
  }
}
