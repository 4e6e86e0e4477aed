/*
 * Dagger factory for the AnalyticsRepository binding. get() takes an AnalyticsRepositoryImpl from
 * the provider and passes it, with the module, to the static provideAnalyticsRepository. That
 * method calls the module method, which returns the same instance as the interface type.
 */
package landaZo.core.data.repository.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.repository.AnalyticsRepositoryImpl;
import landaZo.core.domain.repository.AnalyticsRepository;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRepositoryModule_ProvideAnalyticsRepositoryFactory implements Factory<AnalyticsRepository> {
  private final CoreRepositoryModule module;

  private final Provider<AnalyticsRepositoryImpl> implProvider;

  public CoreRepositoryModule_ProvideAnalyticsRepositoryFactory(CoreRepositoryModule module, Provider<AnalyticsRepositoryImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public AnalyticsRepository get() {
    // Each call asks implProvider again, because the factory keeps no instance; the Singleton
    // scope in ScopeMetadata is left to the component.
    return provideAnalyticsRepository(module, implProvider.get());
  }

  public static CoreRepositoryModule_ProvideAnalyticsRepositoryFactory create(CoreRepositoryModule module, Provider<AnalyticsRepositoryImpl> implProvider) {
    return new CoreRepositoryModule_ProvideAnalyticsRepositoryFactory(module, implProvider);
  }

  public static AnalyticsRepository provideAnalyticsRepository(CoreRepositoryModule instance, AnalyticsRepositoryImpl impl) {
    // The static form lets callers that already hold an impl use the binding directly.
    // checkNotNullFromProvides rejects a null result with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsRepository(impl));
  }
}
