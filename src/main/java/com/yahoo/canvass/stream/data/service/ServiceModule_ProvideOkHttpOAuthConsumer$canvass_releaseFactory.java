/*
 * Supplies the OkHttpOAuthConsumer binding for Dagger by delegating to ServiceModule's provider
 * method. get() goes through the static helper, which calls the module and rejects a null result,
 * so callers never receive null from this factory.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_ProvideOkHttpOAuthConsumer$canvass_releaseFactory implements Factory<OkHttpOAuthConsumer> {
  private final ServiceModule module;

  public ServiceModule_ProvideOkHttpOAuthConsumer$canvass_releaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public OkHttpOAuthConsumer get() {
    // The factory keeps no cached consumer, so each call asks the module again.
    return provideOkHttpOAuthConsumer$canvass_release(module);
  }

  public static ServiceModule_ProvideOkHttpOAuthConsumer$canvass_releaseFactory create(
      ServiceModule module) {
    return new ServiceModule_ProvideOkHttpOAuthConsumer$canvass_releaseFactory(module);
  }

  public static OkHttpOAuthConsumer provideOkHttpOAuthConsumer$canvass_release(
      ServiceModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a broken binding fails at the injection point instead of later.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpOAuthConsumer$canvass_release());
  }
}
