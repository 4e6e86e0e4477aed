/*
 * Dagger factory for a second Retrofit that runs on the client held by limitHttpClientProvider.
 * get() resolves that client, the Gson converter factory and the coroutine call adapter factory,
 * then passes them to the module's provideRetrofitWithLimit. The static helper rejects a null
 * result. Apart from the client, its inputs are the same types the main Retrofit factory takes.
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
 * Singleton scope is only recorded here. get() builds through the module on each call.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideRetrofitWithLimitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  // Only the field name separates this from the main Retrofit's client provider. The type is plain
  // OkHttpClient, so the caller decides whether the limit client is really supplied.
  private final Provider<OkHttpClient> limitHttpClientProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final Provider<CoroutineCallAdapterFactory> coroutineCallAdapterFactoryProvider;

  public NetworkModule_ProvideRetrofitWithLimitFactory(NetworkModule module, Provider<OkHttpClient> limitHttpClientProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider, Provider<CoroutineCallAdapterFactory> coroutineCallAdapterFactoryProvider) {
    this.module = module;
    this.limitHttpClientProvider = limitHttpClientProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.coroutineCallAdapterFactoryProvider = coroutineCallAdapterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // Providers are called left to right, client first. Each call produces a fresh result from the
    // module.
    return provideRetrofitWithLimit(module, limitHttpClientProvider.get(), gsonConverterFactoryProvider.get(), coroutineCallAdapterFactoryProvider.get());
  }

  public static NetworkModule_ProvideRetrofitWithLimitFactory create(NetworkModule module, Provider<OkHttpClient> limitHttpClientProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider, Provider<CoroutineCallAdapterFactory> coroutineCallAdapterFactoryProvider) {
    return new NetworkModule_ProvideRetrofitWithLimitFactory(module, limitHttpClientProvider, gsonConverterFactoryProvider, coroutineCallAdapterFactoryProvider);
  }

  public static Retrofit provideRetrofitWithLimit(NetworkModule instance, OkHttpClient limitHttpClient, GsonConverterFactory gsonConverterFactory, CoroutineCallAdapterFactory coroutineCallAdapterFactory) {
    // checkNotNullFromProvides throws a NullPointerException if provideRetrofitWithLimit returns
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofitWithLimit(limitHttpClient, gsonConverterFactory, coroutineCallAdapterFactory));
  }
}
