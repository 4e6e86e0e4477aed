/*
 * Provides AnalyticsService by passing the graph's Retrofit to
 * CoreServiceModule.provideAnalyticsService. get resolves Retrofit first and only then calls the
 * module, so a failure while building Retrofit surfaces here.
 */
package landaZo.core.data.api.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.api.service.AnalyticsService;
import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreServiceModule_ProvideAnalyticsServiceFactory implements Factory<AnalyticsService> {
  private final CoreServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CoreServiceModule_ProvideAnalyticsServiceFactory(CoreServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnalyticsService get() {
    return provideAnalyticsService(module, retrofitProvider.get());
  }

  public static CoreServiceModule_ProvideAnalyticsServiceFactory create(CoreServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new CoreServiceModule_ProvideAnalyticsServiceFactory(module, retrofitProvider);
  }

  // This method calls retrofit.create again on every use. Singleton appears only as metadata, so
  // sharing one service depends on the factory's holder caching it; a null result is rejected.
  public static AnalyticsService provideAnalyticsService(CoreServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsService(retrofit));
  }
}
