/*
 * Produces a ProfileService by passing the provider's Retrofit into
 * CoreServiceModule.provideProfileService and checking the result for null. Nothing is cached
 * here, so two get() calls mean two provider reads and two module calls.
 */
package landaZo.core.data.api.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.api.service.ProfileService;
import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreServiceModule_ProvideProfileServiceFactory implements Factory<ProfileService> {
  // Module instance whose provideProfileService method decides how the Retrofit becomes a
  // ProfileService.
  private final CoreServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CoreServiceModule_ProvideProfileServiceFactory(CoreServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProfileService get() {
    return provideProfileService(module, retrofitProvider.get());
  }

  public static CoreServiceModule_ProvideProfileServiceFactory create(CoreServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new CoreServiceModule_ProvideProfileServiceFactory(module, retrofitProvider);
  }

  public static ProfileService provideProfileService(CoreServiceModule instance, Retrofit retrofit) {
    // checkNotNullFromProvides returns the value unchanged when it is non-null and throws
    // NullPointerException otherwise, so get() never returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideProfileService(retrofit));
  }
}
