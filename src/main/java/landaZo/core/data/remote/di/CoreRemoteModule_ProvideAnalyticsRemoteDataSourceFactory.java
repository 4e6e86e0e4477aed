/*
 * Hands out the analytics remote data source. get() fetches AnalyticsRemoteDataSourceImpl through
 * its Provider and routes it through the module method, which returns it as
 * AnalyticsRemoteDataSource. Nothing is cached here, so the Singleton metadata only matters if the
 * component stores the first result.
 */
package landaZo.core.data.remote.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.remote.datasource.AnalyticsRemoteDataSourceImpl;
import landaZo.core.data.source.analytics.AnalyticsRemoteDataSource;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory implements Factory<AnalyticsRemoteDataSource> {
  private final CoreRemoteModule module;

  // A Provider, so the impl and its own dependencies are created only when get() runs.
  private final Provider<AnalyticsRemoteDataSourceImpl> implProvider;

  public CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory(CoreRemoteModule module, Provider<AnalyticsRemoteDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public AnalyticsRemoteDataSource get() {
    return provideAnalyticsRemoteDataSource(module, implProvider.get());
  }

  public static CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory create(CoreRemoteModule module, Provider<AnalyticsRemoteDataSourceImpl> implProvider) {
    return new CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory(module, implProvider);
  }

  // Calls the module directly and rejects a null result with NullPointerException.
  public static AnalyticsRemoteDataSource provideAnalyticsRemoteDataSource(CoreRemoteModule instance, AnalyticsRemoteDataSourceImpl impl) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsRemoteDataSource(impl));
  }
}
