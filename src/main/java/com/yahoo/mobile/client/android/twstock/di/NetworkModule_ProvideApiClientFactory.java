/*
 * Supplies an ApiClient by calling the stored NetworkModule; get() delegates to the static
 * provideApiClient, which invokes the module and throws a NullPointerException on a null result.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class NetworkModule_ProvideApiClientFactory implements Factory<ApiClient> {
  private final NetworkModule module;

  public NetworkModule_ProvideApiClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ApiClient get() {
    return provideApiClient(module);
  }

  public static NetworkModule_ProvideApiClientFactory create(NetworkModule module) {
    return new NetworkModule_ProvideApiClientFactory(module);
  }

  public static ApiClient provideApiClient(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideApiClient());
  }
}
