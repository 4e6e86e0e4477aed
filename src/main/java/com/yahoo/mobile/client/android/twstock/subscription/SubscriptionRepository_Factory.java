/*
 * Dagger factory that builds a SubscriptionRepository from an ApiClient. The client is fetched
 * from its provider each time get runs, so its lifetime follows that provider's scope. newInstance
 * builds a repository directly from a client the caller already has.
 */
package com.yahoo.mobile.client.android.twstock.subscription;

import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SubscriptionRepository_Factory implements Factory<SubscriptionRepository> {
  private final Provider<ApiClient> apiClientProvider;

  public SubscriptionRepository_Factory(Provider<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public SubscriptionRepository get() {
    // Nothing is scoped here, so each call returns a new repository.
    return newInstance(apiClientProvider.get());
  }

  public static SubscriptionRepository_Factory create(Provider<ApiClient> apiClientProvider) {
    return new SubscriptionRepository_Factory(apiClientProvider);
  }

  public static SubscriptionRepository newInstance(ApiClient apiClient) {
    return new SubscriptionRepository(apiClient);
  }
}
