/*
 * Builds AdsRemoteDataSourceImpl for Dagger: get() takes an AdService from its provider and hands
 * it to the injected constructor through newInstance. No scope is recorded, so every get() creates
 * a new data source instead of reusing an earlier one.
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
public final class AdsRemoteDataSourceImpl_Factory implements Factory<AdsRemoteDataSourceImpl> {
  private final Provider<AdService> adServiceProvider;

  public AdsRemoteDataSourceImpl_Factory(Provider<AdService> adServiceProvider) {
    this.adServiceProvider = adServiceProvider;
  }

  @Override
  public AdsRemoteDataSourceImpl get() {
    return newInstance(adServiceProvider.get());
  }

  public static AdsRemoteDataSourceImpl_Factory create(Provider<AdService> adServiceProvider) {
    return new AdsRemoteDataSourceImpl_Factory(adServiceProvider);
  }

  public static AdsRemoteDataSourceImpl newInstance(AdService adService) {
    return new AdsRemoteDataSourceImpl(adService);
  }
}
