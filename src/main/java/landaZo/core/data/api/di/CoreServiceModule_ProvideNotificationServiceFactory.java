/*
 * Builds a NotificationsService on demand: get() pulls a Retrofit from retrofitProvider and hands
 * it to CoreServiceModule.provideNotificationService through the static helper, which turns a null
 * return into a NullPointerException.
 */
package landaZo.core.data.api.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.api.service.NotificationsService;
import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreServiceModule_ProvideNotificationServiceFactory implements Factory<NotificationsService> {
  private final CoreServiceModule module;

  // Read on every get(), not at construction, so the Retrofit is resolved only when a service is
  // asked for.
  private final Provider<Retrofit> retrofitProvider;

  public CoreServiceModule_ProvideNotificationServiceFactory(CoreServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NotificationsService get() {
    return provideNotificationService(module, retrofitProvider.get());
  }

  // Static entry for wiring code: it only stores the module and the provider, and calls neither of
  // them.
  public static CoreServiceModule_ProvideNotificationServiceFactory create(CoreServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new CoreServiceModule_ProvideNotificationServiceFactory(module, retrofitProvider);
  }

  public static NotificationsService provideNotificationService(CoreServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationService(retrofit));
  }
}
