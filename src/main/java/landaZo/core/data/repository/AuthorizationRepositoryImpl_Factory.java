/*
 * Lets Dagger build AuthorizationRepositoryImpl from two providers, one for the remote
 * authorization data source and one for the local one. The constructor and create both store the
 * providers. get() reads one value from each and passes them to newInstance, remote first, which
 * matches the order of the repository constructor; newInstance then calls that constructor.
 */
package landaZo.core.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.authorization.AuthorizationLocalDataSource;
import landaZo.core.data.source.authorization.AuthorizationRemoteDataSource;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthorizationRepositoryImpl_Factory implements Factory<AuthorizationRepositoryImpl> {
  private final Provider<AuthorizationRemoteDataSource> remoteDataSourceProvider;

  private final Provider<AuthorizationLocalDataSource> localDataSourceProvider;

  public AuthorizationRepositoryImpl_Factory(Provider<AuthorizationRemoteDataSource> remoteDataSourceProvider, Provider<AuthorizationLocalDataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public AuthorizationRepositoryImpl get() {
    // Both providers are asked on every call, and newInstance always calls the constructor, so
    // each get() returns a separate repository.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static AuthorizationRepositoryImpl_Factory create(Provider<AuthorizationRemoteDataSource> remoteDataSourceProvider, Provider<AuthorizationLocalDataSource> localDataSourceProvider) {
    return new AuthorizationRepositoryImpl_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  // Used when both data sources are already at hand.
  public static AuthorizationRepositoryImpl newInstance(AuthorizationRemoteDataSource remoteDataSource, AuthorizationLocalDataSource localDataSource) {
    return new AuthorizationRepositoryImpl(remoteDataSource, localDataSource);
  }
}
