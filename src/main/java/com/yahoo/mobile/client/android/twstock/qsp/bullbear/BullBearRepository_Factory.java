/*
 * Builds BullBearRepository objects from an ApiClient provider captured at construction. get
 * resolves the provider and passes the client to newInstance, which calls the constructor.
 */
package com.yahoo.mobile.client.android.twstock.qsp.bullbear;

import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class BullBearRepository_Factory implements Factory<BullBearRepository> {
  private final Provider<ApiClient> apiClientProvider;

  public BullBearRepository_Factory(Provider<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public BullBearRepository get() {
    // The client is looked up on each call rather than stored, so each repository receives
    // whatever the provider returns at that moment.
    return newInstance(apiClientProvider.get());
  }

  /**
   * Unlike the dependency-free factories, this one holds a provider, so create returns a new
   * factory each time instead of a shared instance.
   */
  public static BullBearRepository_Factory create(Provider<ApiClient> apiClientProvider) {
    return new BullBearRepository_Factory(apiClientProvider);
  }

  public static BullBearRepository newInstance(ApiClient apiClient) {
    return new BullBearRepository(apiClient);
  }
}
