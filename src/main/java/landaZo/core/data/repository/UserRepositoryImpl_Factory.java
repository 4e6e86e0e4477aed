/*
 * Dagger factory for UserRepositoryImpl, holding one provider for the remote user data source and
 * one for the local one. get() asks the remote provider first and then the local one, and hands
 * both to newInstance, which calls the constructor in that same parameter order. create and the
 * public constructor only store the two providers. newInstance builds the repository from
 * instances the caller already holds.
 */
package landaZo.core.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.user.UserDataSourceContract;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserRepositoryImpl_Factory implements Factory<UserRepositoryImpl> {
  private final Provider<UserDataSourceContract.Remote> remoteDataSourceProvider;

  private final Provider<UserDataSourceContract.Local> localDataSourceProvider;

  public UserRepositoryImpl_Factory(Provider<UserDataSourceContract.Remote> remoteDataSourceProvider, Provider<UserDataSourceContract.Local> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public UserRepositoryImpl get() {
    // Each call yields a new repository with fresh lookups on both providers; the Singleton scope
    // sits on provideUserRepository, not here.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static UserRepositoryImpl_Factory create(Provider<UserDataSourceContract.Remote> remoteDataSourceProvider, Provider<UserDataSourceContract.Local> localDataSourceProvider) {
    return new UserRepositoryImpl_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  public static UserRepositoryImpl newInstance(UserDataSourceContract.Remote remoteDataSource, UserDataSourceContract.Local localDataSource) {
    return new UserRepositoryImpl(remoteDataSource, localDataSource);
  }
}
