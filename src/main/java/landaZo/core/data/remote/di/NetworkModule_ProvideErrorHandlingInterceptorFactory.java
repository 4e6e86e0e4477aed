/*
 * Dagger factory that builds the ErrorHandlingInterceptor. The constructor and create only store
 * the module and a NetworkErrorHandler provider. The work happens in get(), which fetches the
 * handler and passes it to the module's provideErrorHandlingInterceptor through the static helper.
 */
package landaZo.core.data.remote.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.api.interceptor.ErrorHandlingInterceptor;
import landaZo.core.data.remote.NetworkErrorHandler;

/**
 * Singleton scope is only recorded here. get() calls the module on each call, so sharing one
 * interceptor is up to whoever holds this factory.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideErrorHandlingInterceptorFactory implements Factory<ErrorHandlingInterceptor> {
  private final NetworkModule module;

  private final Provider<NetworkErrorHandler> networkErrorHandlerProvider;

  public NetworkModule_ProvideErrorHandlingInterceptorFactory(NetworkModule module, Provider<NetworkErrorHandler> networkErrorHandlerProvider) {
    this.module = module;
    this.networkErrorHandlerProvider = networkErrorHandlerProvider;
  }

  @Override
  public ErrorHandlingInterceptor get() {
    return provideErrorHandlingInterceptor(module, networkErrorHandlerProvider.get());
  }

  public static NetworkModule_ProvideErrorHandlingInterceptorFactory create(NetworkModule module, Provider<NetworkErrorHandler> networkErrorHandlerProvider) {
    return new NetworkModule_ProvideErrorHandlingInterceptorFactory(module, networkErrorHandlerProvider);
  }

  public static ErrorHandlingInterceptor provideErrorHandlingInterceptor(NetworkModule instance, NetworkErrorHandler networkErrorHandler) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideErrorHandlingInterceptor(networkErrorHandler));
  }
}
