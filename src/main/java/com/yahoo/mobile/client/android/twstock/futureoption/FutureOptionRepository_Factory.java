/*
 * Builds FutureOptionRepository instances for Dagger. get pulls an ApiClient from the stored
 * provider on each call and passes it to the constructor, while create and newInstance offer the
 * same wiring as static helpers.
 */
package com.yahoo.mobile.client.android.twstock.futureoption;

import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The ViewModelScoped metadata records the binding's scope; this factory caches nothing itself, so
 * any reuse within one view model is applied outside this class.
 */
@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class FutureOptionRepository_Factory implements Factory<FutureOptionRepository> {
  private final Provider<ApiClient> apiClientProvider;

  public FutureOptionRepository_Factory(Provider<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public FutureOptionRepository get() {
    // The ApiClient is fetched only when a repository is requested, not when the factory is built.
    return newInstance(apiClientProvider.get());
  }

  public static FutureOptionRepository_Factory create(Provider<ApiClient> apiClientProvider) {
    return new FutureOptionRepository_Factory(apiClientProvider);
  }

  public static FutureOptionRepository newInstance(ApiClient apiClient) {
    return new FutureOptionRepository(apiClient);
  }
}
