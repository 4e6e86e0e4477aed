/*
 * Supplies AnalyticsRepositoryImpl to Dagger. The factory keeps the provider of the analytics
 * remote data source that it receives through its constructor or through create. On each get() it
 * takes a value from that provider and hands it to newInstance, which calls the repository
 * constructor.
 */
package landaZo.core.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.analytics.AnalyticsRemoteDataSource;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AnalyticsRepositoryImpl_Factory implements Factory<AnalyticsRepositoryImpl> {
  private final Provider<AnalyticsRemoteDataSource> remoteDataSourceProvider;

  public AnalyticsRepositoryImpl_Factory(Provider<AnalyticsRemoteDataSource> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public AnalyticsRepositoryImpl get() {
    return newInstance(remoteDataSourceProvider.get());
  }

  public static AnalyticsRepositoryImpl_Factory create(Provider<AnalyticsRemoteDataSource> remoteDataSourceProvider) {
    return new AnalyticsRepositoryImpl_Factory(remoteDataSourceProvider);
  }

  // Builds the repository from a data source the caller already has, without a provider.
  public static AnalyticsRepositoryImpl newInstance(AnalyticsRemoteDataSource remoteDataSource) {
    return new AnalyticsRepositoryImpl(remoteDataSource);
  }
}
