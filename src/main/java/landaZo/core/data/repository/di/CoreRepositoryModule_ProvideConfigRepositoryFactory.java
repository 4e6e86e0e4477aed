/*
 * Dagger factory for the ConfigRepository binding of CoreRepositoryModule. get() takes a
 * ConfigRepositoryImpl from the provider and routes it through the static provideConfigRepository,
 * which calls the module method and returns the same instance typed as the interface.
 */
package landaZo.core.data.repository.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.repository.ConfigRepositoryImpl;
import landaZo.core.domain.repository.ConfigRepository;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRepositoryModule_ProvideConfigRepositoryFactory implements Factory<ConfigRepository> {
  private final CoreRepositoryModule module;

  private final Provider<ConfigRepositoryImpl> implProvider;

  public CoreRepositoryModule_ProvideConfigRepositoryFactory(CoreRepositoryModule module, Provider<ConfigRepositoryImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public ConfigRepository get() {
    // Nothing is cached here, so each call asks implProvider again; the Singleton scope in
    // ScopeMetadata is applied by the component.
    return provideConfigRepository(module, implProvider.get());
  }

  public static CoreRepositoryModule_ProvideConfigRepositoryFactory create(CoreRepositoryModule module, Provider<ConfigRepositoryImpl> implProvider) {
    return new CoreRepositoryModule_ProvideConfigRepositoryFactory(module, implProvider);
  }

  public static ConfigRepository provideConfigRepository(CoreRepositoryModule instance, ConfigRepositoryImpl impl) {
    // A null result from the module method makes checkNotNullFromProvides throw a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideConfigRepository(impl));
  }
}
