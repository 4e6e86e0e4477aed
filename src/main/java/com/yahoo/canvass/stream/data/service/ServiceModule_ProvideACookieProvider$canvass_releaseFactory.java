/*
 * Adapts ServiceModule's provideACookieProvider$canvass_release method to Dagger's Factory
 * interface. On each get() it resolves the Context from its provider and passes it to the module.
 * No non-null check is applied, so a null from the module reaches the caller unchanged. The
 * Singleton scope annotation only records the scope, and this class itself caches nothing.
 */
package com.yahoo.canvass.stream.data.service;

import android.content.Context;

import com.vzm.mobile.acookieprovider.ACookieProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_ProvideACookieProvider$canvass_releaseFactory implements Factory<ACookieProvider> {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  public ServiceModule_ProvideACookieProvider$canvass_releaseFactory(ServiceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ACookieProvider get() {
    return provideACookieProvider$canvass_release(module, contextProvider.get());
  }

  public static ServiceModule_ProvideACookieProvider$canvass_releaseFactory create(
      ServiceModule module, Provider<Context> contextProvider) {
    return new ServiceModule_ProvideACookieProvider$canvass_releaseFactory(module, contextProvider);
  }

  // This static form takes a Context that has already been resolved.
  public static ACookieProvider provideACookieProvider$canvass_release(ServiceModule instance,
      Context context) {
    return instance.provideACookieProvider$canvass_release(context);
  }
}
