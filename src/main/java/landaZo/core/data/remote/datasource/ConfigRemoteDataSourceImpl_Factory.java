/*
 * Builds ConfigRemoteDataSourceImpl for Dagger: each get() resolves an AuthorizationService from
 * its provider and hands it to the injected constructor through newInstance. The empty scope
 * metadata means the binding is unscoped, so every call produces a new config data source around
 * the service the provider returns at that time.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.api.service.AuthorizationService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigRemoteDataSourceImpl_Factory implements Factory<ConfigRemoteDataSourceImpl> {
  private final Provider<AuthorizationService> authorizationServiceProvider;

  public ConfigRemoteDataSourceImpl_Factory(Provider<AuthorizationService> authorizationServiceProvider) {
    this.authorizationServiceProvider = authorizationServiceProvider;
  }

  @Override
  public ConfigRemoteDataSourceImpl get() {
    return newInstance(authorizationServiceProvider.get());
  }

  public static ConfigRemoteDataSourceImpl_Factory create(Provider<AuthorizationService> authorizationServiceProvider) {
    return new ConfigRemoteDataSourceImpl_Factory(authorizationServiceProvider);
  }

  public static ConfigRemoteDataSourceImpl newInstance(AuthorizationService authorizationService) {
    return new ConfigRemoteDataSourceImpl(authorizationService);
  }
}
