/*
 * Supplies UserRemoteDataSourceImpl to the injector. get() takes an AuthorizationService from the
 * stored Provider and passes it to newInstance, which calls the constructor. No instance is kept,
 * so each get() creates another data source.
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
public final class UserRemoteDataSourceImpl_Factory implements Factory<UserRemoteDataSourceImpl> {
  // This is a Provider rather than the service itself, and it is read again on every get().
  private final Provider<AuthorizationService> authorizationServiceProvider;

  public UserRemoteDataSourceImpl_Factory(Provider<AuthorizationService> authorizationServiceProvider) {
    this.authorizationServiceProvider = authorizationServiceProvider;
  }

  @Override
  public UserRemoteDataSourceImpl get() {
    return newInstance(authorizationServiceProvider.get());
  }

  public static UserRemoteDataSourceImpl_Factory create(Provider<AuthorizationService> authorizationServiceProvider) {
    return new UserRemoteDataSourceImpl_Factory(authorizationServiceProvider);
  }

  // Builds the data source directly from a service already at hand.
  public static UserRemoteDataSourceImpl newInstance(AuthorizationService authorizationService) {
    return new UserRemoteDataSourceImpl(authorizationService);
  }
}
