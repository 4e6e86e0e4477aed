/*
 * Lets Dagger build ConfigRepositoryImpl from providers of the local config source, the remote
 * config source and a ValidationTimeHandler. The constructor and create keep the providers. Every
 * get() reads one value from each provider and passes them, local first, to newInstance, which
 * calls the repository constructor in that same order.
 */
package landaZo.core.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.config.ConfigDataSourceContract;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigRepositoryImpl_Factory implements Factory<ConfigRepositoryImpl> {
  private final Provider<ConfigDataSourceContract.Local> localDataSourceProvider;

  private final Provider<ConfigDataSourceContract.Remote> remoteDataSourceProvider;

  // Provides the handler whose isStillValid decides whether the stored config may be returned.
  private final Provider<ValidationTimeHandler> idationTimeHandlerProvider;

  public ConfigRepositoryImpl_Factory(Provider<ConfigDataSourceContract.Local> localDataSourceProvider, Provider<ConfigDataSourceContract.Remote> remoteDataSourceProvider, Provider<ValidationTimeHandler> idationTimeHandlerProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.idationTimeHandlerProvider = idationTimeHandlerProvider;
  }

  @Override
  public ConfigRepositoryImpl get() {
    // The argument order has to match the constructor. Swapping the local and remote providers
    // would not compile, because their types differ.
    return newInstance(localDataSourceProvider.get(), remoteDataSourceProvider.get(), idationTimeHandlerProvider.get());
  }

  public static ConfigRepositoryImpl_Factory create(Provider<ConfigDataSourceContract.Local> localDataSourceProvider, Provider<ConfigDataSourceContract.Remote> remoteDataSourceProvider, Provider<ValidationTimeHandler> idationTimeHandlerProvider) {
    return new ConfigRepositoryImpl_Factory(localDataSourceProvider, remoteDataSourceProvider, idationTimeHandlerProvider);
  }

  // Builds the repository from values the caller already holds.
  public static ConfigRepositoryImpl newInstance(ConfigDataSourceContract.Local localDataSource, ConfigDataSourceContract.Remote remoteDataSource, ValidationTimeHandler idationTimeHandler) {
    return new ConfigRepositoryImpl(localDataSource, remoteDataSource, idationTimeHandler);
  }
}
