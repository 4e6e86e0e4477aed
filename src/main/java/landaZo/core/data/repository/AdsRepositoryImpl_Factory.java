/*
 * Builds AdsRepositoryImpl for Dagger from three providers: a remote ads source, a local ads
 * source and a ValidationTimeHandler. The constructor and create both store the providers. Each
 * get() asks all three providers for a value and passes them, in that order, to newInstance, which
 * calls the repository constructor.
 */
package landaZo.core.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.ads.AdsLocalDataSource;
import landaZo.core.data.source.ads.AdsRemoteDataSource;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdsRepositoryImpl_Factory implements Factory<AdsRepositoryImpl> {
  private final Provider<AdsRemoteDataSource> remoteDataSourceProvider;

  private final Provider<AdsLocalDataSource> localDataSourceProvider;

  private final Provider<ValidationTimeHandler> idationTimeHandlerProvider;

  public AdsRepositoryImpl_Factory(Provider<AdsRemoteDataSource> remoteDataSourceProvider, Provider<AdsLocalDataSource> localDataSourceProvider, Provider<ValidationTimeHandler> idationTimeHandlerProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
    this.idationTimeHandlerProvider = idationTimeHandlerProvider;
  }

  @Override
  public AdsRepositoryImpl get() {
    // The providers are asked again on every call, and newInstance always calls the constructor,
    // so each get() returns a new repository.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get(), idationTimeHandlerProvider.get());
  }

  public static AdsRepositoryImpl_Factory create(Provider<AdsRemoteDataSource> remoteDataSourceProvider, Provider<AdsLocalDataSource> localDataSourceProvider, Provider<ValidationTimeHandler> idationTimeHandlerProvider) {
    return new AdsRepositoryImpl_Factory(remoteDataSourceProvider, localDataSourceProvider, idationTimeHandlerProvider);
  }

  // Builds the repository from values the caller already holds, without going through the
  // providers.
  public static AdsRepositoryImpl newInstance(AdsRemoteDataSource remoteDataSource, AdsLocalDataSource localDataSource, ValidationTimeHandler idationTimeHandler) {
    return new AdsRepositoryImpl(remoteDataSource, localDataSource, idationTimeHandler);
  }
}
