/*
 * Dagger factory for the NetworkErrorHandler, the type
 * NetworkModule_ProvideErrorHandlingInterceptorFactory takes through its provider. get() calls the
 * module's provideNetworkErrorHandler through the static helper, which throws a
 * NullPointerException on a null result.
 */
package landaZo.core.data.remote.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import landaZo.core.data.remote.NetworkErrorHandler;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideNetworkErrorHandlerFactory implements Factory<NetworkErrorHandler> {
  private final NetworkModule module;

  public NetworkModule_ProvideNetworkErrorHandlerFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public NetworkErrorHandler get() {
    // This call takes no arguments. Each call reaches the module, and this factory keeps no
    // instance.
    return provideNetworkErrorHandler(module);
  }

  public static NetworkModule_ProvideNetworkErrorHandlerFactory create(NetworkModule module) {
    return new NetworkModule_ProvideNetworkErrorHandlerFactory(module);
  }

  public static NetworkErrorHandler provideNetworkErrorHandler(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkErrorHandler());
  }
}
