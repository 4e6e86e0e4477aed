/*
 * Dagger factory for the NotificationsRepository binding of CoreRepositoryModule. get() takes a
 * NotificationsRepositoryImpl from the provider and passes it with the module to the static
 * provideNotificationsRepository, which calls the module method and returns the same object typed
 * as the interface. create and the public constructor only store the module and the provider.
 */
package landaZo.core.data.repository.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.repository.NotificationsRepositoryImpl;
import landaZo.core.domain.repository.NotificationsRepository;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRepositoryModule_ProvideNotificationsRepositoryFactory implements Factory<NotificationsRepository> {
  private final CoreRepositoryModule module;

  private final Provider<NotificationsRepositoryImpl> implProvider;

  public CoreRepositoryModule_ProvideNotificationsRepositoryFactory(CoreRepositoryModule module, Provider<NotificationsRepositoryImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public NotificationsRepository get() {
    // This factory keeps no instance, so each call asks implProvider again; the Singleton scope in
    // ScopeMetadata is left to the component.
    return provideNotificationsRepository(module, implProvider.get());
  }

  public static CoreRepositoryModule_ProvideNotificationsRepositoryFactory create(CoreRepositoryModule module, Provider<NotificationsRepositoryImpl> implProvider) {
    return new CoreRepositoryModule_ProvideNotificationsRepositoryFactory(module, implProvider);
  }

  public static NotificationsRepository provideNotificationsRepository(CoreRepositoryModule instance, NotificationsRepositoryImpl impl) {
    // A null from the module method is rejected with a NullPointerException by
    // checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationsRepository(impl));
  }
}
