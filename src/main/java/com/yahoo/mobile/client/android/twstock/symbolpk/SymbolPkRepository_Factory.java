/*
 * Builds SymbolPkRepository from a TickerListManager provider and an ApiClient provider. create
 * only stores the providers. get resolves both on every call and passes them to newInstance, which
 * calls the constructor. The view-model scope named in the annotation is not enforced here: each
 * get returns a new repository.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk;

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
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SymbolPkRepository_Factory implements Factory<SymbolPkRepository> {
  private final Provider<TickerListManager> tickerListManagerProvider;

  private final Provider<ApiClient> apiClientProvider;

  public SymbolPkRepository_Factory(Provider<TickerListManager> tickerListManagerProvider,
      Provider<ApiClient> apiClientProvider) {
    this.tickerListManagerProvider = tickerListManagerProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public SymbolPkRepository get() {
    // Both providers are queried on every call, so any sharing of managers or clients depends on
    // the providers passed in.
    return newInstance(tickerListManagerProvider.get(), apiClientProvider.get());
  }

  public static SymbolPkRepository_Factory create(
      Provider<TickerListManager> tickerListManagerProvider, Provider<ApiClient> apiClientProvider) {
    return new SymbolPkRepository_Factory(tickerListManagerProvider, apiClientProvider);
  }

  public static SymbolPkRepository newInstance(TickerListManager tickerListManager,
      ApiClient apiClient) {
    return new SymbolPkRepository(tickerListManager, apiClient);
  }
}
