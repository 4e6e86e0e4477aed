/*
 * Builds the Retrofit binding for Dagger from a base HttpUrl and an OkHttpClient, each taken from
 * its own provider. On each call, get() pulls both dependencies from their providers and passes
 * them to the module's provideRetrofit method through the static helper, which rejects a null
 * result.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_ProvideRetrofit$canvass_releaseFactory implements Factory<Retrofit> {
  private final ServiceModule module;

  // Queried on every get() for the base URL handed to the module.
  private final Provider<HttpUrl> urlProvider;

  private final Provider<OkHttpClient> clientProvider;

  public ServiceModule_ProvideRetrofit$canvass_releaseFactory(ServiceModule module,
      Provider<HttpUrl> urlProvider, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.urlProvider = urlProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // The URL is fetched before the client, and because the factory holds no Retrofit of its own,
    // each get() builds through the module again.
    return provideRetrofit$canvass_release(module, urlProvider.get(), clientProvider.get());
  }

  public static ServiceModule_ProvideRetrofit$canvass_releaseFactory create(ServiceModule module,
      Provider<HttpUrl> urlProvider, Provider<OkHttpClient> clientProvider) {
    return new ServiceModule_ProvideRetrofit$canvass_releaseFactory(module, urlProvider, clientProvider);
  }

  public static Retrofit provideRetrofit$canvass_release(ServiceModule instance, HttpUrl url,
      OkHttpClient client) {
    // A null Retrofit from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit$canvass_release(url, client));
  }
}
