/*
 * Dagger factory for the ProfileRepository binding. get() asks the provider for a
 * ProfileRepositoryImpl and routes it through the static provideProfileRepository. That method
 * calls the module method and returns the same instance as the interface type.
 */
package landaZo.core.data.repository.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.repository.ProfileRepositoryImpl;
import landaZo.core.domain.repository.ProfileRepository;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRepositoryModule_ProvideProfileRepositoryFactory implements Factory<ProfileRepository> {
  private final CoreRepositoryModule module;

  private final Provider<ProfileRepositoryImpl> implProvider;

  public CoreRepositoryModule_ProvideProfileRepositoryFactory(CoreRepositoryModule module, Provider<ProfileRepositoryImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public ProfileRepository get() {
    // Each call goes through implProvider, which may in turn build a new ProfileRepositoryImpl via
    // its own factory; this class caches nothing, and the Singleton scope in ScopeMetadata is
    // applied by the component.
    return provideProfileRepository(module, implProvider.get());
  }

  public static CoreRepositoryModule_ProvideProfileRepositoryFactory create(CoreRepositoryModule module, Provider<ProfileRepositoryImpl> implProvider) {
    return new CoreRepositoryModule_ProvideProfileRepositoryFactory(module, implProvider);
  }

  public static ProfileRepository provideProfileRepository(CoreRepositoryModule instance, ProfileRepositoryImpl impl) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideProfileRepository(impl));
  }
}
