/*
 * Serves UserDataSourceContract.Remote. get() takes UserRemoteDataSourceImpl from its Provider and
 * passes it to the module method, which returns it as the contract. The factory keeps nothing, so
 * each get() repeats both steps, and the singleton scope in the metadata is honoured by the
 * component, not by this class.
 */
package landaZo.core.data.remote.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.remote.datasource.UserRemoteDataSourceImpl;
import landaZo.core.data.source.user.UserDataSourceContract;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRemoteModule_ProvideUserRemoteDataSourceFactory implements Factory<UserDataSourceContract.Remote> {
  private final CoreRemoteModule module;

  // Queried on each get(); the impl is never held here.
  private final Provider<UserRemoteDataSourceImpl> implProvider;

  public CoreRemoteModule_ProvideUserRemoteDataSourceFactory(CoreRemoteModule module, Provider<UserRemoteDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public UserDataSourceContract.Remote get() {
    return provideUserRemoteDataSource(module, implProvider.get());
  }

  public static CoreRemoteModule_ProvideUserRemoteDataSourceFactory create(CoreRemoteModule module, Provider<UserRemoteDataSourceImpl> implProvider) {
    return new CoreRemoteModule_ProvideUserRemoteDataSourceFactory(module, implProvider);
  }

  // Returns the impl itself, or throws NullPointerException on a null module result.
  public static UserDataSourceContract.Remote provideUserRemoteDataSource(CoreRemoteModule instance, UserRemoteDataSourceImpl impl) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserRemoteDataSource(impl));
  }
}
