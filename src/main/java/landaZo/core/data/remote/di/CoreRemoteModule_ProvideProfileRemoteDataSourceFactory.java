/*
 * Provides ProfileDataSourceContract.Remote. get() obtains ProfileRemoteDataSourceImpl from
 * implProvider and runs it through provideProfileRemoteDataSource on the held module, which
 * returns it under the contract type. Nothing is stored between calls, so the Singleton metadata
 * only takes effect if the component holds the first result.
 */
package landaZo.core.data.remote.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.remote.datasource.ProfileRemoteDataSourceImpl;
import landaZo.core.data.source.profile.ProfileDataSourceContract;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRemoteModule_ProvideProfileRemoteDataSourceFactory implements Factory<ProfileDataSourceContract.Remote> {
  private final CoreRemoteModule module;

  // Resolved on each get() instead of at construction.
  private final Provider<ProfileRemoteDataSourceImpl> implProvider;

  public CoreRemoteModule_ProvideProfileRemoteDataSourceFactory(CoreRemoteModule module, Provider<ProfileRemoteDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public ProfileDataSourceContract.Remote get() {
    return provideProfileRemoteDataSource(module, implProvider.get());
  }

  public static CoreRemoteModule_ProvideProfileRemoteDataSourceFactory create(CoreRemoteModule module, Provider<ProfileRemoteDataSourceImpl> implProvider) {
    return new CoreRemoteModule_ProvideProfileRemoteDataSourceFactory(module, implProvider);
  }

  // Lets a caller skip the Provider, and rejects a null result with NullPointerException.
  public static ProfileDataSourceContract.Remote provideProfileRemoteDataSource(CoreRemoteModule instance, ProfileRemoteDataSourceImpl impl) {
    return Preconditions.checkNotNullFromProvides(instance.provideProfileRemoteDataSource(impl));
  }
}
