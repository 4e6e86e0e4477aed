/*
 * Dagger factory for the UserRepository binding of CoreRepositoryModule. get() takes a
 * UserRepositoryImpl from the provider and sends it through the static provideUserRepository,
 * which calls the module method and returns that same object as the interface type.
 */
package landaZo.core.data.repository.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.repository.UserRepositoryImpl;
import landaZo.core.domain.repository.UserRepository;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRepositoryModule_ProvideUserRepositoryFactory implements Factory<UserRepository> {
  private final CoreRepositoryModule module;

  private final Provider<UserRepositoryImpl> implProvider;

  public CoreRepositoryModule_ProvideUserRepositoryFactory(CoreRepositoryModule module, Provider<UserRepositoryImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public UserRepository get() {
    // This factory holds no instance, so every call asks implProvider again; the single shared
    // user repository relies on the component applying the Singleton scope in ScopeMetadata.
    return provideUserRepository(module, implProvider.get());
  }

  public static CoreRepositoryModule_ProvideUserRepositoryFactory create(CoreRepositoryModule module, Provider<UserRepositoryImpl> implProvider) {
    return new CoreRepositoryModule_ProvideUserRepositoryFactory(module, implProvider);
  }

  public static UserRepository provideUserRepository(CoreRepositoryModule instance, UserRepositoryImpl impl) {
    // A null result from the module method makes checkNotNullFromProvides throw a
    // NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideUserRepository(impl));
  }
}
