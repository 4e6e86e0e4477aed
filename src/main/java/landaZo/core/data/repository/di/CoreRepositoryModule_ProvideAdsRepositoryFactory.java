/*
 * Dagger factory for the AdsRepository binding. get() takes an AdsRepositoryImpl from its provider
 * and routes it through the module's provideAdsRepository, which hands back that same instance as
 * the interface type. create and the constructor only store the module and the provider.
 */
package landaZo.core.data.repository.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.repository.AdsRepositoryImpl;
import landaZo.core.domain.repository.AdsRepository;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRepositoryModule_ProvideAdsRepositoryFactory implements Factory<AdsRepository> {
  private final CoreRepositoryModule module;

  private final Provider<AdsRepositoryImpl> implProvider;

  public CoreRepositoryModule_ProvideAdsRepositoryFactory(CoreRepositoryModule module, Provider<AdsRepositoryImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public AdsRepository get() {
    // This factory has no cache; the Singleton scope recorded in ScopeMetadata is applied by the
    // component, not here.
    return provideAdsRepository(module, implProvider.get());
  }

  public static CoreRepositoryModule_ProvideAdsRepositoryFactory create(CoreRepositoryModule module, Provider<AdsRepositoryImpl> implProvider) {
    return new CoreRepositoryModule_ProvideAdsRepositoryFactory(module, implProvider);
  }

  public static AdsRepository provideAdsRepository(CoreRepositoryModule instance, AdsRepositoryImpl impl) {
    // A null from the module method raises a NullPointerException at this point through
    // checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.provideAdsRepository(impl));
  }
}
