/*
 * Provides AuthorizationService from the graph's Retrofit through
 * CoreServiceModule.provideAuthorizationService. The Retrofit provider is asked on every get, and
 * the scope is recorded only as metadata, so this class by itself keeps no instance between calls.
 */
package landaZo.core.data.api.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.api.service.AuthorizationService;
import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreServiceModule_ProvideAuthorizationServiceFactory implements Factory<AuthorizationService> {
  private final CoreServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CoreServiceModule_ProvideAuthorizationServiceFactory(CoreServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthorizationService get() {
    // Retrofit is fetched before the module runs; if that fetch throws, the module method is never
    // called.
    return provideAuthorizationService(module, retrofitProvider.get());
  }

  public static CoreServiceModule_ProvideAuthorizationServiceFactory create(CoreServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new CoreServiceModule_ProvideAuthorizationServiceFactory(module, retrofitProvider);
  }

  public static AuthorizationService provideAuthorizationService(CoreServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthorizationService(retrofit));
  }
}
