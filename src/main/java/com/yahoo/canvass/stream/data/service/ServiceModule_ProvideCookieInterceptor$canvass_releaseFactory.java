/*
 * Routes Dagger's request for a CookieInterceptor through ServiceModule's
 * provideCookieInterceptor$canvass_release instead of the CookieInterceptor constructor. Each
 * get() resolves the CookieProvider and then the ACookieProvider from their providers. It passes
 * both to the module instance fixed at construction and runs Dagger's non-null check on the
 * result.
 */
package com.yahoo.canvass.stream.data.service;

import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.canvass.api.CookieProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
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
public final class ServiceModule_ProvideCookieInterceptor$canvass_releaseFactory implements Factory<CookieInterceptor> {
  // The module instance fixed for the factory's whole life; the provide method is always called on
  // it.
  private final ServiceModule module;

  private final Provider<CookieProvider> cookieProvider;

  private final Provider<ACookieProvider> aCookieProvider;

  public ServiceModule_ProvideCookieInterceptor$canvass_releaseFactory(ServiceModule module,
      Provider<CookieProvider> cookieProvider, Provider<ACookieProvider> aCookieProvider) {
    this.module = module;
    this.cookieProvider = cookieProvider;
    this.aCookieProvider = aCookieProvider;
  }

  @Override
  public CookieInterceptor get() {
    return provideCookieInterceptor$canvass_release(module, cookieProvider.get(), aCookieProvider.get());
  }

  public static ServiceModule_ProvideCookieInterceptor$canvass_releaseFactory create(
      ServiceModule module, Provider<CookieProvider> cookieProvider,
      Provider<ACookieProvider> aCookieProvider) {
    return new ServiceModule_ProvideCookieInterceptor$canvass_releaseFactory(module, cookieProvider, aCookieProvider);
  }

  public static CookieInterceptor provideCookieInterceptor$canvass_release(ServiceModule instance,
      CookieProvider cookieProvider, ACookieProvider aCookieProvider) {
    // Only the returned interceptor is checked: a null result throws NullPointerException. The two
    // arguments are passed on exactly as given.
    return Preconditions.checkNotNullFromProvides(instance.provideCookieInterceptor$canvass_release(cookieProvider, aCookieProvider));
  }
}
