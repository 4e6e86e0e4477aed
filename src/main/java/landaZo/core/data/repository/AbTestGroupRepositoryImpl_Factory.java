/*
 * Dagger factory that builds AbTestGroupRepositoryImpl from providers of its remote and local data
 * sources. get() resolves both and passes them to newInstance, which calls the constructor. create
 * only wraps the providers.
 */
package landaZo.core.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.ads.AbTestGroupContract;

/**
 * The scope metadata is empty, so the binding is unscoped, and get() builds a new repository on
 * each call.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AbTestGroupRepositoryImpl_Factory implements Factory<AbTestGroupRepositoryImpl> {
  private final Provider<AbTestGroupContract.Remote> remoteDataSourceProvider;

  private final Provider<AbTestGroupContract.Local> localDataSourceProvider;

  public AbTestGroupRepositoryImpl_Factory(Provider<AbTestGroupContract.Remote> remoteDataSourceProvider, Provider<AbTestGroupContract.Local> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public AbTestGroupRepositoryImpl get() {
    // The remote provider is asked first, then the local one, matching the constructor's parameter
    // order.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static AbTestGroupRepositoryImpl_Factory create(Provider<AbTestGroupContract.Remote> remoteDataSourceProvider, Provider<AbTestGroupContract.Local> localDataSourceProvider) {
    return new AbTestGroupRepositoryImpl_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  // This calls the constructor directly, so it can build the internal class without going through
  // providers.
  public static AbTestGroupRepositoryImpl newInstance(AbTestGroupContract.Remote remoteDataSource, AbTestGroupContract.Local localDataSource) {
    return new AbTestGroupRepositoryImpl(remoteDataSource, localDataSource);
  }
}
