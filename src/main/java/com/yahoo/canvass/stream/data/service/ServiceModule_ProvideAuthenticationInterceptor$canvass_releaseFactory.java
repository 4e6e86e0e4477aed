/*
 * Routes Dagger's request for an AuthenticationInterceptor through ServiceModule's
 * provideAuthenticationInterceptor$canvass_release method rather than through the
 * constructor-based AuthenticationInterceptor_Factory. On each get() it resolves the
 * AuthenticationProvider and then the ACookieProvider. It hands both to the module instance given
 * at construction and checks the result.
 */
package com.yahoo.canvass.stream.data.service;

import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.canvass.api.AuthenticationProvider;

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
public final class ServiceModule_ProvideAuthenticationInterceptor$canvass_releaseFactory implements Factory<AuthenticationInterceptor> {
  // The module instance whose method does the building. The field is final, so every call goes to
  // the same module.
  private final ServiceModule module;

  private final Provider<AuthenticationProvider> authenticationProvider;

  private final Provider<ACookieProvider> aCookieProvider;

  public ServiceModule_ProvideAuthenticationInterceptor$canvass_releaseFactory(
      ServiceModule module, Provider<AuthenticationProvider> authenticationProvider,
      Provider<ACookieProvider> aCookieProvider) {
    this.module = module;
    this.authenticationProvider = authenticationProvider;
    this.aCookieProvider = aCookieProvider;
  }

  @Override
  public AuthenticationInterceptor get() {
    return provideAuthenticationInterceptor$canvass_release(module, authenticationProvider.get(), aCookieProvider.get());
  }

  public static ServiceModule_ProvideAuthenticationInterceptor$canvass_releaseFactory create(
      ServiceModule module, Provider<AuthenticationProvider> authenticationProvider,
      Provider<ACookieProvider> aCookieProvider) {
    return new ServiceModule_ProvideAuthenticationInterceptor$canvass_releaseFactory(module, authenticationProvider, aCookieProvider);
  }

  public static AuthenticationInterceptor provideAuthenticationInterceptor$canvass_release(
      ServiceModule instance, AuthenticationProvider authenticationProvider,
      ACookieProvider aCookieProvider) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null. A
    // null interceptor therefore fails here, at injection time, instead of later when it is used.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthenticationInterceptor$canvass_release(authenticationProvider, aCookieProvider));
  }
}
