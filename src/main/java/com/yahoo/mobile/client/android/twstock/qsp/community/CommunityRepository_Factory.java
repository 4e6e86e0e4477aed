/*
 * Builds CommunityRepository instances by taking an ApiClient and a StockPreferenceManager from
 * their providers each time get() runs and passing both to the constructor through newInstance.
 * get() keeps no cache and creates a new repository on every call. The ViewModel scope named in
 * ScopeMetadata is recorded here but not enforced by this class.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community;

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager;
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CommunityRepository_Factory implements Factory<CommunityRepository> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<StockPreferenceManager> preferenceManagerProvider;

  public CommunityRepository_Factory(Provider<ApiClient> apiClientProvider,
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    this.apiClientProvider = apiClientProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public CommunityRepository get() {
    // The providers are read in constructor-parameter order, apiClient first. Whether each returns
    // a shared or a fresh object depends on how that provider is bound.
    return newInstance(apiClientProvider.get(), preferenceManagerProvider.get());
  }

  public static CommunityRepository_Factory create(Provider<ApiClient> apiClientProvider,
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    return new CommunityRepository_Factory(apiClientProvider, preferenceManagerProvider);
  }

  // Static path that skips the providers, for a caller that already holds both dependencies.
  public static CommunityRepository newInstance(ApiClient apiClient,
      StockPreferenceManager preferenceManager) {
    return new CommunityRepository(apiClient, preferenceManager);
  }
}
