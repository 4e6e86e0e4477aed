/*
 * Exposes an AbTestGroupLocalDataSourceImpl as the AbTestGroupContract.Local interface. get()
 * takes an implementation from its provider, passes it to
 * LocalModule.provideAbTestGroupLocalDataSource and returns the result after a null check. The
 * provider's type matches what AbTestGroupLocalDataSourceImpl_Factory produces. This factory
 * caches nothing, so each get() repeats both steps unless the holder applies the singleton scope
 * named in the metadata.
 */
package landaZo.core.data.cache.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.cache.datasource.AbTestGroupLocalDataSourceImpl;
import landaZo.core.data.source.ads.AbTestGroupContract;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocalModule_ProvideAbTestGroupLocalDataSourceFactory implements Factory<AbTestGroupContract.Local> {
  private final LocalModule module;

  // Provider of the concrete class; the module method decides which object answers for the
  // interface.
  private final Provider<AbTestGroupLocalDataSourceImpl> abTestGroupLocalDataSourceImplProvider;

  public LocalModule_ProvideAbTestGroupLocalDataSourceFactory(LocalModule module, Provider<AbTestGroupLocalDataSourceImpl> abTestGroupLocalDataSourceImplProvider) {
    this.module = module;
    this.abTestGroupLocalDataSourceImplProvider = abTestGroupLocalDataSourceImplProvider;
  }

  @Override
  public AbTestGroupContract.Local get() {
    return provideAbTestGroupLocalDataSource(module, abTestGroupLocalDataSourceImplProvider.get());
  }

  public static LocalModule_ProvideAbTestGroupLocalDataSourceFactory create(LocalModule module, Provider<AbTestGroupLocalDataSourceImpl> abTestGroupLocalDataSourceImplProvider) {
    return new LocalModule_ProvideAbTestGroupLocalDataSourceFactory(module, abTestGroupLocalDataSourceImplProvider);
  }

  public static AbTestGroupContract.Local provideAbTestGroupLocalDataSource(LocalModule instance, AbTestGroupLocalDataSourceImpl abTestGroupLocalDataSourceImpl) {
    // A null from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAbTestGroupLocalDataSource(abTestGroupLocalDataSourceImpl));
  }
}
