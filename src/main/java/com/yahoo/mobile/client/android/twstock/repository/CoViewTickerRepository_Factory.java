/*
 * Builds CoViewTickerRepository from a TickerListManager and an ApiClient, each fetched from its
 * own Provider when get is called. get does no caching of its own and constructs a new repository
 * on every call. The ViewModelScoped scope is only recorded here as metadata.
 */
package com.yahoo.mobile.client.android.twstock.repository;

import com.yahoo.mobile.client.android.twstock.manager.TickerListManager;
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class CoViewTickerRepository_Factory implements Factory<CoViewTickerRepository> {
  private final Provider<TickerListManager> tickerListManagerProvider;

  private final Provider<ApiClient> apiClientProvider;

  public CoViewTickerRepository_Factory(Provider<TickerListManager> tickerListManagerProvider,
      Provider<ApiClient> apiClientProvider) {
    this.tickerListManagerProvider = tickerListManagerProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public CoViewTickerRepository get() {
    // Providers are resolved in argument order, manager first, so any work done to resolve the
    // manager happens before the client is resolved.
    return newInstance(tickerListManagerProvider.get(), apiClientProvider.get());
  }

  public static CoViewTickerRepository_Factory create(
      Provider<TickerListManager> tickerListManagerProvider,
      Provider<ApiClient> apiClientProvider) {
    return new CoViewTickerRepository_Factory(tickerListManagerProvider, apiClientProvider);
  }

  /**
   * Arguments pass straight through in constructor order. Because the two types differ, swapping
   * them would fail to compile rather than mix them up silently.
   */
  public static CoViewTickerRepository newInstance(TickerListManager tickerListManager,
      ApiClient apiClient) {
    return new CoViewTickerRepository(tickerListManager, apiClient);
  }
}
