/*
 * Creates ProfileRemoteDataSourceImpl for the injector. get() fetches a ProfileService from its
 * Provider and builds a fresh data source through newInstance, so repeated get() calls give
 * distinct objects.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.api.service.ProfileService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProfileRemoteDataSourceImpl_Factory implements Factory<ProfileRemoteDataSourceImpl> {
  // Resolved once per get(), never at construction.
  private final Provider<ProfileService> profileServiceProvider;

  public ProfileRemoteDataSourceImpl_Factory(Provider<ProfileService> profileServiceProvider) {
    this.profileServiceProvider = profileServiceProvider;
  }

  @Override
  public ProfileRemoteDataSourceImpl get() {
    return newInstance(profileServiceProvider.get());
  }

  // A static entry point taking the Provider. The constructor is public as well, and both build
  // the same kind of factory.
  public static ProfileRemoteDataSourceImpl_Factory create(Provider<ProfileService> profileServiceProvider) {
    return new ProfileRemoteDataSourceImpl_Factory(profileServiceProvider);
  }

  public static ProfileRemoteDataSourceImpl newInstance(ProfileService profileService) {
    return new ProfileRemoteDataSourceImpl(profileService);
  }
}
