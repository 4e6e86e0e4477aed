/*
 * Dagger factory for the Retrofit built on the main OkHttpClient. get() resolves the client, the
 * Gson converter factory and the coroutine call adapter factory from their providers, then hands
 * them to the module's provideRetrofit. The static helper rejects a null result.
 * NetworkModule_ProvideRetrofitWithLimitFactory has the same shape but draws on the limit client.
 */
package landaZo.core.data.remote.di;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton scope is only recorded here. get() calls the module on each call.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  // This provider has the same OkHttpClient type as the limit Retrofit's, with no qualifier
  // recorded on this factory. Which client it yields depends on the provider passed in.
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final Provider<CoroutineCallAdapterFactory> coroutineCallAdapterFactoryProvider;

  public NetworkModule_ProvideRetrofitFactory(NetworkModule module, Provider<OkHttpClient> httpClientProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider, Provider<CoroutineCallAdapterFactory> coroutineCallAdapterFactoryProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.coroutineCallAdapterFactoryProvider = coroutineCallAdapterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // The client is resolved first, so building it, with all its interceptors, happens before the
    // converter and the adapter are requested.
    return provideRetrofit(module, httpClientProvider.get(), gsonConverterFactoryProvider.get(), coroutineCallAdapterFactoryProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(NetworkModule module, Provider<OkHttpClient> httpClientProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider, Provider<CoroutineCallAdapterFactory> coroutineCallAdapterFactoryProvider) {
    return new NetworkModule_ProvideRetrofitFactory(module, httpClientProvider, gsonConverterFactoryProvider, coroutineCallAdapterFactoryProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule instance, OkHttpClient httpClient, GsonConverterFactory gsonConverterFactory, CoroutineCallAdapterFactory coroutineCallAdapterFactory) {
    // checkNotNullFromProvides throws a NullPointerException if provideRetrofit returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(httpClient, gsonConverterFactory, coroutineCallAdapterFactory));
  }
}
