/*
 * Assembles the OkHttpClient binding from eight interceptor providers, among them the cookie,
 * authentication and OAuth signing interceptors. Each get() resolves every provider in field order
 * and hands the eight values to ServiceModule's provideOkHttpClient$canvass_release. The returned
 * client then passes through Dagger's non-null check. This factory does not register interceptors
 * itself; how they are attached to the client, and in what order, is up to the module method.
 * Nothing is cached here, so each get() resolves all eight dependencies and asks the module for a
 * new client.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.common.network.ConnectionInterceptor;
import com.yahoo.canvass.common.network.GzipRequestInterceptor;
import com.yahoo.canvass.common.network.NetworkLoggingInterceptor;
import com.yahoo.canvass.common.network.UserAgentInterceptor;
import com.yahoo.mobile.client.share.yokhttp.TelemetryLogInterceptor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import se.akerfeldt.okhttp.signpost.SigningInterceptor;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_ProvideOkHttpClient$canvass_releaseFactory implements Factory<OkHttpClient> {
  // The module instance whose method builds the client, fixed at construction.
  private final ServiceModule module;

  private final Provider<NetworkLoggingInterceptor> networkLoggingInterceptor;

  private final Provider<TelemetryLogInterceptor> telemetryLogInterceptor;

  private final Provider<CookieInterceptor> cookieInterceptor;

  private final Provider<AuthenticationInterceptor> authenticationInterceptor;

  private final Provider<UserAgentInterceptor> userAgentInterceptor;

  private final Provider<GzipRequestInterceptor> gzipRequestInterceptor;

  private final Provider<SigningInterceptor> signingInterceptor;

  private final Provider<ConnectionInterceptor> connectionInterceptor;

  public ServiceModule_ProvideOkHttpClient$canvass_releaseFactory(ServiceModule module,
      Provider<NetworkLoggingInterceptor> networkLoggingInterceptor,
      Provider<TelemetryLogInterceptor> telemetryLogInterceptor,
      Provider<CookieInterceptor> cookieInterceptor,
      Provider<AuthenticationInterceptor> authenticationInterceptor,
      Provider<UserAgentInterceptor> userAgentInterceptor,
      Provider<GzipRequestInterceptor> gzipRequestInterceptor,
      Provider<SigningInterceptor> signingInterceptor,
      Provider<ConnectionInterceptor> connectionInterceptor) {
    this.module = module;
    this.networkLoggingInterceptor = networkLoggingInterceptor;
    this.telemetryLogInterceptor = telemetryLogInterceptor;
    this.cookieInterceptor = cookieInterceptor;
    this.authenticationInterceptor = authenticationInterceptor;
    this.userAgentInterceptor = userAgentInterceptor;
    this.gzipRequestInterceptor = gzipRequestInterceptor;
    this.signingInterceptor = signingInterceptor;
    this.connectionInterceptor = connectionInterceptor;
  }

  @Override
  public OkHttpClient get() {
    // Every call asks all eight providers for values. Any provider that builds an object per call,
    // as the constructor-based interceptor factories do, therefore yields fresh interceptors for
    // each client built.
    return provideOkHttpClient$canvass_release(module, networkLoggingInterceptor.get(), telemetryLogInterceptor.get(), cookieInterceptor.get(), authenticationInterceptor.get(), userAgentInterceptor.get(), gzipRequestInterceptor.get(), signingInterceptor.get(), connectionInterceptor.get());
  }

  // This static creator only stores the providers without resolving them, so no interceptor is
  // built until get() is called.
  public static ServiceModule_ProvideOkHttpClient$canvass_releaseFactory create(ServiceModule module,
      Provider<NetworkLoggingInterceptor> networkLoggingInterceptor,
      Provider<TelemetryLogInterceptor> telemetryLogInterceptor,
      Provider<CookieInterceptor> cookieInterceptor,
      Provider<AuthenticationInterceptor> authenticationInterceptor,
      Provider<UserAgentInterceptor> userAgentInterceptor,
      Provider<GzipRequestInterceptor> gzipRequestInterceptor,
      Provider<SigningInterceptor> signingInterceptor,
      Provider<ConnectionInterceptor> connectionInterceptor) {
    return new ServiceModule_ProvideOkHttpClient$canvass_releaseFactory(module, networkLoggingInterceptor, telemetryLogInterceptor, cookieInterceptor, authenticationInterceptor, userAgentInterceptor, gzipRequestInterceptor, signingInterceptor, connectionInterceptor);
  }

  // Each of the eight parameters has its own type, so swapped arguments fail to compile rather
  // than wiring the wrong interceptor into a slot.
  public static OkHttpClient provideOkHttpClient$canvass_release(ServiceModule instance,
      NetworkLoggingInterceptor networkLoggingInterceptor,
      TelemetryLogInterceptor telemetryLogInterceptor, CookieInterceptor cookieInterceptor,
      AuthenticationInterceptor authenticationInterceptor,
      UserAgentInterceptor userAgentInterceptor, GzipRequestInterceptor gzipRequestInterceptor,
      SigningInterceptor signingInterceptor, ConnectionInterceptor connectionInterceptor) {
    // Only the client is null-checked, and a null return throws NullPointerException. Null
    // interceptors are passed to the module as given.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient$canvass_release(networkLoggingInterceptor, telemetryLogInterceptor, cookieInterceptor, authenticationInterceptor, userAgentInterceptor, gzipRequestInterceptor, signingInterceptor, connectionInterceptor));
  }
}
