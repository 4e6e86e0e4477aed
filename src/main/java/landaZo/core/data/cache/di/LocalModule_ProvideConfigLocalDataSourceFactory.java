/*
 * Exposes the local config source under the ConfigDataSourceContract.Local type. Each get()
 * obtains a ConfigLocalDataSourceImpl from its provider, passes it to LocalModule and hands back
 * what the module returns. Nothing is cached here, so the provider and the module are consulted on
 * every call, and single-instance behaviour relies on the singleton scope being applied by the
 * holder of this factory.
 */
package landaZo.core.data.cache.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.cache.datasource.ConfigLocalDataSourceImpl;
import landaZo.core.data.source.config.ConfigDataSourceContract;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocalModule_ProvideConfigLocalDataSourceFactory implements Factory<ConfigDataSourceContract.Local> {
  private final LocalModule module;

  // Supplies the concrete implementation, resolved lazily at each get() rather than when the
  // factory is built.
  private final Provider<ConfigLocalDataSourceImpl> configLocalDataSourceImplProvider;

  public LocalModule_ProvideConfigLocalDataSourceFactory(LocalModule module, Provider<ConfigLocalDataSourceImpl> configLocalDataSourceImplProvider) {
    this.module = module;
    this.configLocalDataSourceImplProvider = configLocalDataSourceImplProvider;
  }

  @Override
  public ConfigDataSourceContract.Local get() {
    return provideConfigLocalDataSource(module, configLocalDataSourceImplProvider.get());
  }

  public static LocalModule_ProvideConfigLocalDataSourceFactory create(LocalModule module, Provider<ConfigLocalDataSourceImpl> configLocalDataSourceImplProvider) {
    return new LocalModule_ProvideConfigLocalDataSourceFactory(module, configLocalDataSourceImplProvider);
  }

  public static ConfigDataSourceContract.Local provideConfigLocalDataSource(LocalModule instance, ConfigLocalDataSourceImpl configLocalDataSourceImpl) {
    // A null result from the module raises an exception here instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideConfigLocalDataSource(configLocalDataSourceImpl));
  }
}
