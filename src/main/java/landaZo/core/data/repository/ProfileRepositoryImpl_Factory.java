/*
 * Dagger factory that builds ProfileRepositoryImpl from a provider of the remote profile data
 * source. get() asks the provider for a remote source on every call and passes it to newInstance,
 * which only calls the constructor. create wraps a provider in a new factory, and newInstance lets
 * a caller build the repository from a source it already holds.
 */
package landaZo.core.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.profile.ProfileDataSourceContract;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProfileRepositoryImpl_Factory implements Factory<ProfileRepositoryImpl> {
  private final Provider<ProfileDataSourceContract.Remote> remoteDataSourceProvider;

  public ProfileRepositoryImpl_Factory(Provider<ProfileDataSourceContract.Remote> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public ProfileRepositoryImpl get() {
    // Every call builds a new repository, because nothing is cached here; reuse comes from the
    // Singleton-scoped provideProfileRepository binding that consumes this factory.
    return newInstance(remoteDataSourceProvider.get());
  }

  public static ProfileRepositoryImpl_Factory create(Provider<ProfileDataSourceContract.Remote> remoteDataSourceProvider) {
    return new ProfileRepositoryImpl_Factory(remoteDataSourceProvider);
  }

  public static ProfileRepositoryImpl newInstance(ProfileDataSourceContract.Remote remoteDataSource) {
    return new ProfileRepositoryImpl(remoteDataSource);
  }
}
