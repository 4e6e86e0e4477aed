/*
 * Dagger factory for the AbTestGroupRepository binding of CoreRepositoryModule. get() asks the
 * provider for an AbTestGroupRepositoryImpl and passes it, together with the module, to the static
 * provideAbTestGroupRepository. That method calls the module method and returns the same object
 * typed as the interface.
 */
package landaZo.core.data.repository.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.repository.AbTestGroupRepositoryImpl;
import landaZo.core.domain.repository.AbTestGroupRepository;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory implements Factory<AbTestGroupRepository> {
  private final CoreRepositoryModule module;

  private final Provider<AbTestGroupRepositoryImpl> implProvider;

  public CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory(CoreRepositoryModule module, Provider<AbTestGroupRepositoryImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public AbTestGroupRepository get() {
    // The factory itself does not cache, so each get() goes through implProvider again; the
    // Singleton scope named in ScopeMetadata is left to the component.
    return provideAbTestGroupRepository(module, implProvider.get());
  }

  public static CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory create(CoreRepositoryModule module, Provider<AbTestGroupRepositoryImpl> implProvider) {
    return new CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory(module, implProvider);
  }

  public static AbTestGroupRepository provideAbTestGroupRepository(CoreRepositoryModule instance, AbTestGroupRepositoryImpl impl) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null binding fails here rather than at the injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideAbTestGroupRepository(impl));
  }
}
