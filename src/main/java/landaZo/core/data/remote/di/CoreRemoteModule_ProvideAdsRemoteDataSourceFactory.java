/*
 * Supplies AdsRemoteDataSource by taking an AdsRemoteDataSourceImpl from the stored Provider and
 * running it through CoreRemoteModule.provideAdsRemoteDataSource, which returns it unchanged. Each
 * get() calls the module again, and no result is stored here.
 */
package landaZo.core.data.remote.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.remote.datasource.AdsRemoteDataSourceImpl;
import landaZo.core.data.source.ads.AdsRemoteDataSource;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRemoteModule_ProvideAdsRemoteDataSourceFactory implements Factory<AdsRemoteDataSource> {
  // The module instance whose provider method is called; it holds no state.
  private final CoreRemoteModule module;

  private final Provider<AdsRemoteDataSourceImpl> implProvider;

  public CoreRemoteModule_ProvideAdsRemoteDataSourceFactory(CoreRemoteModule module, Provider<AdsRemoteDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public AdsRemoteDataSource get() {
    return provideAdsRemoteDataSource(module, implProvider.get());
  }

  // A static counterpart of the constructor; both take the same module and Provider.
  public static CoreRemoteModule_ProvideAdsRemoteDataSourceFactory create(CoreRemoteModule module, Provider<AdsRemoteDataSourceImpl> implProvider) {
    return new CoreRemoteModule_ProvideAdsRemoteDataSourceFactory(module, implProvider);
  }

  // A null from the module ends in NullPointerException instead of a null binding.
  public static AdsRemoteDataSource provideAdsRemoteDataSource(CoreRemoteModule instance, AdsRemoteDataSourceImpl impl) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdsRemoteDataSource(impl));
  }
}
