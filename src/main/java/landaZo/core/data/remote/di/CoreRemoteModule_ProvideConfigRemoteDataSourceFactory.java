/*
 * Supplies ConfigDataSourceContract.Remote by taking ConfigRemoteDataSourceImpl from the stored
 * Provider and passing it to the module method. That method returns the same object under the
 * contract type. Each get() calls the Provider and the module again and stores nothing.
 */
package landaZo.core.data.remote.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.remote.datasource.ConfigRemoteDataSourceImpl;
import landaZo.core.data.source.config.ConfigDataSourceContract;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRemoteModule_ProvideConfigRemoteDataSourceFactory implements Factory<ConfigDataSourceContract.Remote> {
  // The module instance on which the provider method is invoked; it holds no state.
  private final CoreRemoteModule module;

  // Asked for an impl on every get(), so the impl is built only when the binding is needed.
  private final Provider<ConfigRemoteDataSourceImpl> implProvider;

  public CoreRemoteModule_ProvideConfigRemoteDataSourceFactory(CoreRemoteModule module, Provider<ConfigRemoteDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public ConfigDataSourceContract.Remote get() {
    return provideConfigRemoteDataSource(module, implProvider.get());
  }

  public static CoreRemoteModule_ProvideConfigRemoteDataSourceFactory create(CoreRemoteModule module, Provider<ConfigRemoteDataSourceImpl> implProvider) {
    return new CoreRemoteModule_ProvideConfigRemoteDataSourceFactory(module, implProvider);
  }

  // Throws NullPointerException when the module yields null.
  public static ConfigDataSourceContract.Remote provideConfigRemoteDataSource(CoreRemoteModule instance, ConfigRemoteDataSourceImpl impl) {
    return Preconditions.checkNotNullFromProvides(instance.provideConfigRemoteDataSource(impl));
  }
}
