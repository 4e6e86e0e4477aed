/*
 * Turns an AdsLocalDataSourceImpl from its provider into the AdsLocalDataSource that callers ask
 * for, through LocalModule.provideAdsLocalDataSource and a null check. AdsLocalDataSourceImpl
 * keeps its shown-interstitial record in memory, so callers share that record only if the provider
 * and holder return one instance. This factory itself repeats the provider read and the module
 * call on each get().
 */
package landaZo.core.data.cache.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.cache.datasource.AdsLocalDataSourceImpl;
import landaZo.core.data.source.ads.AdsLocalDataSource;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocalModule_ProvideAdsLocalDataSourceFactory implements Factory<AdsLocalDataSource> {
  private final LocalModule module;

  private final Provider<AdsLocalDataSourceImpl> adsLocalDataSourceImplProvider;

  public LocalModule_ProvideAdsLocalDataSourceFactory(LocalModule module, Provider<AdsLocalDataSourceImpl> adsLocalDataSourceImplProvider) {
    this.module = module;
    this.adsLocalDataSourceImplProvider = adsLocalDataSourceImplProvider;
  }

  @Override
  public AdsLocalDataSource get() {
    // The implementation is fetched per call, not stored at construction.
    return provideAdsLocalDataSource(module, adsLocalDataSourceImplProvider.get());
  }

  public static LocalModule_ProvideAdsLocalDataSourceFactory create(LocalModule module, Provider<AdsLocalDataSourceImpl> adsLocalDataSourceImplProvider) {
    return new LocalModule_ProvideAdsLocalDataSourceFactory(module, adsLocalDataSourceImplProvider);
  }

  // Static so the binding can be applied to an implementation that is already built.
  public static AdsLocalDataSource provideAdsLocalDataSource(LocalModule instance, AdsLocalDataSourceImpl adsLocalDataSourceImpl) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdsLocalDataSource(adsLocalDataSourceImpl));
  }
}
