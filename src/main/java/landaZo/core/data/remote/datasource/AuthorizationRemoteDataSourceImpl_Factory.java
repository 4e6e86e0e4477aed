/*
 * Builds AuthorizationRemoteDataSourceImpl for Dagger: each get() takes an AuthorizationService
 * from its provider and hands it to the injected constructor through newInstance. The scope
 * metadata is empty, so the binding is unscoped and a new data source is made on every call.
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
public final class AuthorizationRemoteDataSourceImpl_Factory implements Factory<AuthorizationRemoteDataSourceImpl> {
  // Resolved on each get(), never at construction time, so the service is only requested once a
  // data source is actually needed.
  private final Provider<AuthorizationService> authorizationServiceProvider;

  public AuthorizationRemoteDataSourceImpl_Factory(Provider<AuthorizationService> authorizationServiceProvider) {
    this.authorizationServiceProvider = authorizationServiceProvider;
  }

  @Override
  public AuthorizationRemoteDataSourceImpl get() {
    return newInstance(authorizationServiceProvider.get());
  }

  public static AuthorizationRemoteDataSourceImpl_Factory create(Provider<AuthorizationService> authorizationServiceProvider) {
    return new AuthorizationRemoteDataSourceImpl_Factory(authorizationServiceProvider);
  }

  public static AuthorizationRemoteDataSourceImpl newInstance(AuthorizationService authorizationService) {
    return new AuthorizationRemoteDataSourceImpl(authorizationService);
  }
}
