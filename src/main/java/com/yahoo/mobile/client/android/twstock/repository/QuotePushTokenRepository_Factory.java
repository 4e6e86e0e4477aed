/*
 * Dagger factory that builds a QuotePushTokenRepository for a ViewModel-scoped binding. create()
 * only stores the two providers, so nothing is resolved until get() runs. Each get() then asks
 * both providers for a value and passes the pair to newInstance, which calls the repository
 * constructor.
 */
package com.yahoo.mobile.client.android.twstock.repository;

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
public final class QuotePushTokenRepository_Factory implements Factory<QuotePushTokenRepository> {
  /**
   * Supplies the ApiClient handed to the repository. Its get() is called once per repository
   * built.
   */
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<StockPreferenceManager> preferenceManagerProvider;

  public QuotePushTokenRepository_Factory(Provider<ApiClient> apiClientProvider,
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    this.apiClientProvider = apiClientProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public QuotePushTokenRepository get() {
    // Nothing is cached here, so every call makes a fresh provider lookup and returns a new
    // repository.
    return newInstance(apiClientProvider.get(), preferenceManagerProvider.get());
  }

  public static QuotePushTokenRepository_Factory create(
      Provider<ApiClient> apiClientProvider,
      Provider<StockPreferenceManager> preferenceManagerProvider) {
    return new QuotePushTokenRepository_Factory(apiClientProvider, preferenceManagerProvider);
  }

  /**
   * Static path used when the ApiClient and preference manager are already in hand, skipping the
   * providers.
   */
  public static QuotePushTokenRepository newInstance(ApiClient apiClient,
      StockPreferenceManager preferenceManager) {
    return new QuotePushTokenRepository(apiClient, preferenceManager);
  }
}
