/*
 * Exposes ServiceModule's base HttpUrl to Dagger. get() calls provideBaseUrl$canvass_release on
 * the module held since construction and passes the value through Dagger's non-null check. No
 * other inputs are taken, so the URL comes entirely from the module's own state.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.HttpUrl;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_ProvideBaseUrl$canvass_releaseFactory implements Factory<HttpUrl> {
  private final ServiceModule module;

  public ServiceModule_ProvideBaseUrl$canvass_releaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public HttpUrl get() {
    return provideBaseUrl$canvass_release(module);
  }

  public static ServiceModule_ProvideBaseUrl$canvass_releaseFactory create(ServiceModule module) {
    return new ServiceModule_ProvideBaseUrl$canvass_releaseFactory(module);
  }

  public static HttpUrl provideBaseUrl$canvass_release(ServiceModule instance) {
    // If the module returns a null URL, NullPointerException is thrown here.
    return Preconditions.checkNotNullFromProvides(instance.provideBaseUrl$canvass_release());
  }
}
