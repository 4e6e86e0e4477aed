/*
 * Provides AuthorizationRemoteDataSource for injection. get() takes an
 * AuthorizationRemoteDataSourceImpl from implProvider and passes it to
 * provideAuthorizationRemoteDataSource on the held module, which gives back the same object under
 * the interface type. Every get() repeats both steps, so one shared instance comes only from the
 * component keeping the first result.
 */
package landaZo.core.data.remote.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.remote.datasource.AuthorizationRemoteDataSourceImpl;
import landaZo.core.data.source.authorization.AuthorizationRemoteDataSource;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory implements Factory<AuthorizationRemoteDataSource> {
  private final CoreRemoteModule module;

  // Queried once per get(); the impl is never stored in this factory.
  private final Provider<AuthorizationRemoteDataSourceImpl> implProvider;

  public CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory(CoreRemoteModule module, Provider<AuthorizationRemoteDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public AuthorizationRemoteDataSource get() {
    return provideAuthorizationRemoteDataSource(module, implProvider.get());
  }

  public static CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory create(CoreRemoteModule module, Provider<AuthorizationRemoteDataSourceImpl> implProvider) {
    return new CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory(module, implProvider);
  }

  // Usable without a Provider; a null result throws NullPointerException.
  public static AuthorizationRemoteDataSource provideAuthorizationRemoteDataSource(CoreRemoteModule instance, AuthorizationRemoteDataSourceImpl impl) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthorizationRemoteDataSource(impl));
  }
}
