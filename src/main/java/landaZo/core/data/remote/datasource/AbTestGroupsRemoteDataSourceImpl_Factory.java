/*
 * Creates AbTestGroupsRemoteDataSourceImpl instances for Dagger: get() pulls an AdService from its
 * provider and passes it to the injected constructor through newInstance. The scope metadata is
 * empty, so this binding is unscoped and every get() builds a fresh data source around whatever
 * AdService the provider returns at that moment.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.api.service.AdService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AbTestGroupsRemoteDataSourceImpl_Factory implements Factory<AbTestGroupsRemoteDataSourceImpl> {
  private final Provider<AdService> adServiceProvider;

  public AbTestGroupsRemoteDataSourceImpl_Factory(Provider<AdService> adServiceProvider) {
    this.adServiceProvider = adServiceProvider;
  }

  @Override
  public AbTestGroupsRemoteDataSourceImpl get() {
    return newInstance(adServiceProvider.get());
  }

  public static AbTestGroupsRemoteDataSourceImpl_Factory create(Provider<AdService> adServiceProvider) {
    return new AbTestGroupsRemoteDataSourceImpl_Factory(adServiceProvider);
  }

  public static AbTestGroupsRemoteDataSourceImpl newInstance(AdService adService) {
    return new AbTestGroupsRemoteDataSourceImpl(adService);
  }
}
