/*
 * Exposes the local user source under the UserDataSourceContract.Local type. Each get() obtains a
 * UserLocalDataSourceImpl from its provider, passes it to LocalModule and returns what the module
 * gives back. The factory caches nothing, so the provider and the module run on every call, and
 * keeping one instance depends on the singleton scope being applied by the holder of this factory.
 */
package landaZo.core.data.cache.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.cache.datasource.UserLocalDataSourceImpl;
import landaZo.core.data.source.user.UserDataSourceContract;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocalModule_ProvideUserLocalDataSourceFactory implements Factory<UserDataSourceContract.Local> {
  private final LocalModule module;

  // Supplies the concrete implementation, resolved at each get() rather than when the factory is
  // constructed.
  private final Provider<UserLocalDataSourceImpl> userLocalDataSourceImplProvider;

  public LocalModule_ProvideUserLocalDataSourceFactory(LocalModule module, Provider<UserLocalDataSourceImpl> userLocalDataSourceImplProvider) {
    this.module = module;
    this.userLocalDataSourceImplProvider = userLocalDataSourceImplProvider;
  }

  @Override
  public UserDataSourceContract.Local get() {
    return provideUserLocalDataSource(module, userLocalDataSourceImplProvider.get());
  }

  public static LocalModule_ProvideUserLocalDataSourceFactory create(LocalModule module, Provider<UserLocalDataSourceImpl> userLocalDataSourceImplProvider) {
    return new LocalModule_ProvideUserLocalDataSourceFactory(module, userLocalDataSourceImplProvider);
  }

  public static UserDataSourceContract.Local provideUserLocalDataSource(LocalModule instance, UserLocalDataSourceImpl userLocalDataSourceImpl) {
    // The module's result is checked, and null raises an exception instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideUserLocalDataSource(userLocalDataSourceImpl));
  }
}
