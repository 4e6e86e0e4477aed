/*
 * Builds AuthenticationInterceptor objects for Dagger from five providers: an
 * AuthenticationProvider, an ACookieProvider and three Strings. The providers are stored at
 * construction and are only queried when get() runs. Each get() therefore pulls fresh values from
 * all five and calls the constructor again, and nothing is cached here. The empty scope annotation
 * marks the binding as unscoped.
 */
package com.yahoo.canvass.stream.data.service;

import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.canvass.api.AuthenticationProvider;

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
public final class AuthenticationInterceptor_Factory implements Factory<AuthenticationInterceptor> {
  private final Provider<AuthenticationProvider> authenticationProvider;

  private final Provider<ACookieProvider> aCookieProvider;

  // The three String providers are matched by position only. Swapping their order in create() or
  // in the constructor would give AuthenticationInterceptor the wrong strings with no compile
  // error, because all three share one type.
  private final Provider<String> stringOne;

  private final Provider<String> stringTwo;

  private final Provider<String> stringThree;

  public AuthenticationInterceptor_Factory(Provider<AuthenticationProvider> authenticationProvider,
      Provider<ACookieProvider> aCookieProvider, Provider<String> stringOne,
      Provider<String> stringTwo, Provider<String> stringThree) {
    this.authenticationProvider = authenticationProvider;
    this.aCookieProvider = aCookieProvider;
    this.stringOne = stringOne;
    this.stringTwo = stringTwo;
    this.stringThree = stringThree;
  }

  @Override
  public AuthenticationInterceptor get() {
    // Arguments are evaluated left to right, so the providers are queried in the order the fields
    // are declared.
    return newInstance(authenticationProvider.get(), aCookieProvider.get(), stringOne.get(), stringTwo.get(), stringThree.get());
  }

  public static AuthenticationInterceptor_Factory create(
      Provider<AuthenticationProvider> authenticationProvider,
      Provider<ACookieProvider> aCookieProvider, Provider<String> stringOne,
      Provider<String> stringTwo, Provider<String> stringThree) {
    return new AuthenticationInterceptor_Factory(authenticationProvider, aCookieProvider, stringOne, stringTwo, stringThree);
  }

  public static AuthenticationInterceptor newInstance(AuthenticationProvider authenticationProvider,
      ACookieProvider aCookieProvider, String stringOne, String stringTwo, String stringThree) {
    return new AuthenticationInterceptor(authenticationProvider, aCookieProvider, stringOne, stringTwo, stringThree);
  }
}
