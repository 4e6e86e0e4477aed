/*
 * Supplies the AuthenticationProvider binding for Dagger by delegating to ServiceModule's
 * provideTokenProvider method.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.api.AuthenticationProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_ProvideTokenProvider$canvass_releaseFactory implements Factory<AuthenticationProvider> {
  // The module whose method is called on every get(). It is set once in the constructor and held
  // for the factory's lifetime.
  private final ServiceModule module;

  public ServiceModule_ProvideTokenProvider$canvass_releaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AuthenticationProvider get() {
    return provideTokenProvider$canvass_release(module);
  }

  public static ServiceModule_ProvideTokenProvider$canvass_releaseFactory create(
      ServiceModule module) {
    return new ServiceModule_ProvideTokenProvider$canvass_releaseFactory(module);
  }

  public static AuthenticationProvider provideTokenProvider$canvass_release(ServiceModule instance) {
    // Unlike the null-checked helpers in this package, this one passes the module's result
    // straight through, so a null AuthenticationProvider can be injected and consumers must handle
    // it.
    return instance.provideTokenProvider$canvass_release();
  }
}
