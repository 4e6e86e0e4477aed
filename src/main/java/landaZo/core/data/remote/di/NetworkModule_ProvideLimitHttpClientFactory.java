/*
 * Dagger factory for a second OkHttpClient that gets a LimitInterceptor on top of the four
 * interceptors the main client receives. get() fetches all five from their providers and passes
 * them to the module's provideLimitHttpClient. The static helper rejects a null result. Its output
 * type matches what NetworkModule_ProvideRetrofitWithLimitFactory expects through its
 * limitHttpClientProvider.
 */
package landaZo.core.data.remote.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.api.interceptor.AuthenticationInterceptor;
import landaZo.core.data.api.interceptor.ErrorHandlingInterceptor;
import landaZo.core.data.api.interceptor.HeaderInterceptor;
import landaZo.core.data.api.interceptor.LimitInterceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Singleton scope is only recorded here. get() itself calls the module again on each call.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideLimitHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<HeaderInterceptor> headerInterceptorProvider;

  private final Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider;

  private final Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

  // This provider is the only one the main client factory lacks.
  private final Provider<LimitInterceptor> limitInterceptorProvider;

  public NetworkModule_ProvideLimitHttpClientFactory(NetworkModule module, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<HeaderInterceptor> headerInterceptorProvider, Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider, Provider<AuthenticationInterceptor> authenticationInterceptorProvider, Provider<LimitInterceptor> limitInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.headerInterceptorProvider = headerInterceptorProvider;
    this.errorHandlingInterceptorProvider = errorHandlingInterceptorProvider;
    this.authenticationInterceptorProvider = authenticationInterceptorProvider;
    this.limitInterceptorProvider = limitInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Providers are called left to right: logging, header, error handling, authentication, limit.
    // The main client factory asks for error handling before header. Each argument has its own
    // type, so a swapped pair would not compile.
    return provideLimitHttpClient(module, loggingInterceptorProvider.get(), headerInterceptorProvider.get(), errorHandlingInterceptorProvider.get(), authenticationInterceptorProvider.get(), limitInterceptorProvider.get());
  }

  public static NetworkModule_ProvideLimitHttpClientFactory create(NetworkModule module, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<HeaderInterceptor> headerInterceptorProvider, Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider, Provider<AuthenticationInterceptor> authenticationInterceptorProvider, Provider<LimitInterceptor> limitInterceptorProvider) {
    return new NetworkModule_ProvideLimitHttpClientFactory(module, loggingInterceptorProvider, headerInterceptorProvider, errorHandlingInterceptorProvider, authenticationInterceptorProvider, limitInterceptorProvider);
  }

  public static OkHttpClient provideLimitHttpClient(NetworkModule instance, HttpLoggingInterceptor loggingInterceptor, HeaderInterceptor headerInterceptor, ErrorHandlingInterceptor errorHandlingInterceptor, AuthenticationInterceptor authenticationInterceptor, LimitInterceptor limitInterceptor) {
    // checkNotNullFromProvides throws a NullPointerException if provideLimitHttpClient returns
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideLimitHttpClient(loggingInterceptor, headerInterceptor, errorHandlingInterceptor, authenticationInterceptor, limitInterceptor));
  }
}
