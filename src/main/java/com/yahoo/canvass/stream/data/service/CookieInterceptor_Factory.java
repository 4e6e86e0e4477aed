/*
 * Builds CookieInterceptor objects for Dagger from a CookieProvider, an ACookieProvider and a
 * String provider. Nothing is resolved at construction. Each get() asks every provider for a value
 * and calls the constructor, so two calls give two separate interceptors. The empty scope
 * annotation marks the binding as unscoped.
 */
package com.yahoo.canvass.stream.data.service;

import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.canvass.api.CookieProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CookieInterceptor_Factory implements Factory<CookieInterceptor> {
  private final Provider<CookieProvider> cookieProvider;

  private final Provider<ACookieProvider> aCookieProvider;

  private final Provider<String> stringOne;

  public CookieInterceptor_Factory(Provider<CookieProvider> cookieProvider,
      Provider<ACookieProvider> aCookieProvider, Provider<String> stringOne) {
    this.cookieProvider = cookieProvider;
    this.aCookieProvider = aCookieProvider;
    this.stringOne = stringOne;
  }

  @Override
  public CookieInterceptor get() {
    return newInstance(cookieProvider.get(), aCookieProvider.get(), stringOne.get());
  }

  public static CookieInterceptor_Factory create(Provider<CookieProvider> cookieProvider,
      Provider<ACookieProvider> aCookieProvider, Provider<String> stringOne) {
    return new CookieInterceptor_Factory(cookieProvider, aCookieProvider, stringOne);
  }

  // This static entry point lets callers build an interceptor from values they already hold,
  // without wrapping them in providers.
  public static CookieInterceptor newInstance(CookieProvider cookieProvider,
      ACookieProvider aCookieProvider, String stringOne) {
    return new CookieInterceptor(cookieProvider, aCookieProvider, stringOne);
  }
}
