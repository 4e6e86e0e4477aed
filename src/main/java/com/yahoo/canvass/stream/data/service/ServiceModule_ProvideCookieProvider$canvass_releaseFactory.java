/*
 * Passes the result of ServiceModule's provideCookieProvider$canvass_release straight to Dagger,
 * with no inputs and no null check. Unlike the checked bindings such as the base URL or the
 * context, this binding can therefore yield null.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.api.CookieProvider;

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
public final class ServiceModule_ProvideCookieProvider$canvass_releaseFactory implements Factory<CookieProvider> {
  private final ServiceModule module;

  public ServiceModule_ProvideCookieProvider$canvass_releaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CookieProvider get() {
    return provideCookieProvider$canvass_release(module);
  }

  public static ServiceModule_ProvideCookieProvider$canvass_releaseFactory create(
      ServiceModule module) {
    return new ServiceModule_ProvideCookieProvider$canvass_releaseFactory(module);
  }

  // Returns the module's value as it is, so every consumer of this binding receives whatever the
  // module returns, including null.
  public static CookieProvider provideCookieProvider$canvass_release(ServiceModule instance) {
    return instance.provideCookieProvider$canvass_release();
  }
}
