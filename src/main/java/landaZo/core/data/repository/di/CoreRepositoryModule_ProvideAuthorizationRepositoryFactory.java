/*
 * Dagger factory for the AuthorizationRepository binding of CoreRepositoryModule. get() fetches an
 * AuthorizationRepositoryImpl from the provider and sends it through the static
 * provideAuthorizationRepository, which calls the module method and returns the same object typed
 * as the interface. create and the public constructor only store the module and the provider.
 */
package landaZo.core.data.repository.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.repository.AuthorizationRepositoryImpl;
import landaZo.core.domain.repository.AuthorizationRepository;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRepositoryModule_ProvideAuthorizationRepositoryFactory implements Factory<AuthorizationRepository> {
  private final CoreRepositoryModule module;

  private final Provider<AuthorizationRepositoryImpl> implProvider;

  public CoreRepositoryModule_ProvideAuthorizationRepositoryFactory(CoreRepositoryModule module, Provider<AuthorizationRepositoryImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public AuthorizationRepository get() {
    // No instance is cached here, so the single shared repository depends on the component
    // honouring the Singleton scope in ScopeMetadata.
    return provideAuthorizationRepository(module, implProvider.get());
  }

  public static CoreRepositoryModule_ProvideAuthorizationRepositoryFactory create(CoreRepositoryModule module, Provider<AuthorizationRepositoryImpl> implProvider) {
    return new CoreRepositoryModule_ProvideAuthorizationRepositoryFactory(module, implProvider);
  }

  public static AuthorizationRepository provideAuthorizationRepository(CoreRepositoryModule instance, AuthorizationRepositoryImpl impl) {
    // If the module method ever returns null, checkNotNullFromProvides throws a
    // NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthorizationRepository(impl));
  }
}
