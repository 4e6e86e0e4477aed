/*
 * Builds AnalyticsRemoteDataSourceImpl for Dagger: each get() resolves an AnalyticsService from
 * its provider and passes it to the injected constructor through newInstance. The empty scope
 * metadata makes the binding unscoped, so every call yields a separate data source wrapped around
 * the service the provider returns at that time.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.api.service.AnalyticsService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AnalyticsRemoteDataSourceImpl_Factory implements Factory<AnalyticsRemoteDataSourceImpl> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public AnalyticsRemoteDataSourceImpl_Factory(Provider<AnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public AnalyticsRemoteDataSourceImpl get() {
    return newInstance(analyticsServiceProvider.get());
  }

  public static AnalyticsRemoteDataSourceImpl_Factory create(Provider<AnalyticsService> analyticsServiceProvider) {
    return new AnalyticsRemoteDataSourceImpl_Factory(analyticsServiceProvider);
  }

  public static AnalyticsRemoteDataSourceImpl newInstance(AnalyticsService analyticsService) {
    return new AnalyticsRemoteDataSourceImpl(analyticsService);
  }
}
