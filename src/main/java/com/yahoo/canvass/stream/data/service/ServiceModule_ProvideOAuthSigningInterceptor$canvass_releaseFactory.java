/*
 * Builds the SigningInterceptor binding. Each get() obtains an OkHttpOAuthConsumer from its
 * provider, passes it to ServiceModule's provideOAuthSigningInterceptor$canvass_release, and
 * checks that the result is non-null. The consumer carries the OAuth credentials used to sign
 * requests. A SigningInterceptor is one of the inputs of the OkHttpClient factory.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_ProvideOAuthSigningInterceptor$canvass_releaseFactory implements Factory<SigningInterceptor> {
  private final ServiceModule module;

  // The source of the OAuth consumer. It is queried on every get(), so the consumer's scope
  // decides whether successive interceptors share one consumer.
  private final Provider<OkHttpOAuthConsumer> oAuthConsumerProvider;

  public ServiceModule_ProvideOAuthSigningInterceptor$canvass_releaseFactory(ServiceModule module,
      Provider<OkHttpOAuthConsumer> oAuthConsumerProvider) {
    this.module = module;
    this.oAuthConsumerProvider = oAuthConsumerProvider;
  }

  @Override
  public SigningInterceptor get() {
    return provideOAuthSigningInterceptor$canvass_release(module, oAuthConsumerProvider.get());
  }

  public static ServiceModule_ProvideOAuthSigningInterceptor$canvass_releaseFactory create(
      ServiceModule module, Provider<OkHttpOAuthConsumer> oAuthConsumerProvider) {
    return new ServiceModule_ProvideOAuthSigningInterceptor$canvass_releaseFactory(module, oAuthConsumerProvider);
  }

  // A null result throws NullPointerException.
  public static SigningInterceptor provideOAuthSigningInterceptor$canvass_release(
      ServiceModule instance, OkHttpOAuthConsumer consumer) {
    return Preconditions.checkNotNullFromProvides(instance.provideOAuthSigningInterceptor$canvass_release(consumer));
  }
}
