/*
 * Creates AuthenticationInterceptor objects, giving each one a Lazy wrapper around the renewer
 * provider instead of a renewer. The metadata names no scope, so every get() returns a new
 * interceptor.
 */
package landaZo.core.data.api.interceptor;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.utils.AuthenticationRenewer;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthenticationInterceptor_Factory implements Factory<AuthenticationInterceptor> {
  private final Provider<AuthenticationRenewer> authenticationRenewerProvider;

  public AuthenticationInterceptor_Factory(Provider<AuthenticationRenewer> authenticationRenewerProvider) {
    this.authenticationRenewerProvider = authenticationRenewerProvider;
  }

  @Override
  public AuthenticationInterceptor get() {
    // DoubleCheck.lazy makes a fresh Lazy on each call. The provider is first queried on that
    // Lazy's first get(), and the result is then reused only by that interceptor.
    return newInstance(DoubleCheck.lazy(authenticationRenewerProvider));
  }

  public static AuthenticationInterceptor_Factory create(Provider<AuthenticationRenewer> authenticationRenewerProvider) {
    return new AuthenticationInterceptor_Factory(authenticationRenewerProvider);
  }

  public static AuthenticationInterceptor newInstance(Lazy<AuthenticationRenewer> authenticationRenewer) {
    return new AuthenticationInterceptor(authenticationRenewer);
  }
}
