/*
 * Exposes a LandaZoAdsScope as the SpotAdsManager binding: get takes a scope from its provider,
 * and the module returns that same object typed as SpotAdsManager. This binding carries Singleton
 * metadata while LandaZoAdsScope itself is unscoped. A single shared ads manager therefore depends
 * on the holder of this factory caching its result.
 */
package landaZo.core.android.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.LandaZoAdsScope;
import landaZo.core.inerfaces.SpotAdsManager;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FlavorAndroidModule_ProvideAdsManagerFactory implements Factory<SpotAdsManager> {
  private final FlavorAndroidModule module;

  private final Provider<LandaZoAdsScope> landaZoAdsScopeProvider;

  public FlavorAndroidModule_ProvideAdsManagerFactory(FlavorAndroidModule module, Provider<LandaZoAdsScope> landaZoAdsScopeProvider) {
    this.module = module;
    this.landaZoAdsScopeProvider = landaZoAdsScopeProvider;
  }

  @Override
  public SpotAdsManager get() {
    // Each bare call here makes the provider build a new LandaZoAdsScope before the module returns
    // it.
    return provideAdsManager(module, landaZoAdsScopeProvider.get());
  }

  public static FlavorAndroidModule_ProvideAdsManagerFactory create(FlavorAndroidModule module, Provider<LandaZoAdsScope> landaZoAdsScopeProvider) {
    return new FlavorAndroidModule_ProvideAdsManagerFactory(module, landaZoAdsScopeProvider);
  }

  public static SpotAdsManager provideAdsManager(FlavorAndroidModule instance, LandaZoAdsScope landaZoAdsScope) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdsManager(landaZoAdsScope));
  }
}
