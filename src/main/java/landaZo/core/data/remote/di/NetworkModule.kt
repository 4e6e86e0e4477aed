/*
 * Assembles the HTTP stack. One logging interceptor, error handler and error interceptor are
 * shared by both OkHttpClient singletons together with the header and authentication interceptors.
 * Each client is wrapped in its own Retrofit with Gson conversion and the coroutine call adapter.
 * Both Retrofits are built through buildRetrofit, which adds a final step that can move each
 * request to another base address.
 */
package landaZo.core.data.remote.di

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import landaZo.core.data.api.interceptor.AuthenticationInterceptor
import landaZo.core.data.api.interceptor.ErrorHandlingInterceptor
import landaZo.core.data.api.interceptor.HeaderInterceptor
import landaZo.core.data.api.interceptor.LimitInterceptor
import landaZo.core.data.remote.NetworkErrorHandler
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The two HTTP clients of the comments service: the plain one for sign-on, configuration and
 * analytics, and the one that also stops while the spot turns the SDK off. The service's address is
 * the system property twstock.comments when set, read at each request.
 */
@Module
internal class NetworkModule {

    /**
     * BASIC logs only the request and response lines, with no headers or bodies.
     */
    @Singleton
    @Provides
    fun provideLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)

    /**
     * A single handler, reached through the shared error interceptor by both clients.
     */
    @Singleton
    @Provides
    fun provideNetworkErrorHandler(): NetworkErrorHandler = NetworkErrorHandler()

    @Singleton
    @Provides
    fun provideErrorHandlingInterceptor(networkErrorHandler: NetworkErrorHandler): ErrorHandlingInterceptor =
        ErrorHandlingInterceptor(networkErrorHandler)

    /**
     * OkHttp runs application interceptors in the order they were added. Headers go on first, then
     * authentication, then error handling, and logging comes last, so the log shows the request as
     * changed by the earlier three.
     */
    @Singleton
    @Provides
    fun provideHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        errorHandlingInterceptor: ErrorHandlingInterceptor,
        headerInterceptor: HeaderInterceptor,
        authenticationInterceptor: AuthenticationInterceptor
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(headerInterceptor)
        .addInterceptor(authenticationInterceptor)
        .addInterceptor(errorHandlingInterceptor)
        .addInterceptor(loggingInterceptor)
        .build()

    /**
     * The same chain with LimitInterceptor first, so it sees each request before headers or
     * authentication are added and is the last to see the response.
     */
    @Singleton
    @Provides
    @Named("limit")
    fun provideLimitHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        headerInterceptor: HeaderInterceptor,
        errorHandlingInterceptor: ErrorHandlingInterceptor,
        authenticationInterceptor: AuthenticationInterceptor,
        limitInterceptor: LimitInterceptor
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(limitInterceptor)
        .addInterceptor(headerInterceptor)
        .addInterceptor(authenticationInterceptor)
        .addInterceptor(errorHandlingInterceptor)
        .addInterceptor(loggingInterceptor)
        .build()

    @Singleton
    @Provides
    fun provideGsonConverterFactory(): GsonConverterFactory = GsonConverterFactory.create()

    @Singleton
    @Provides
    fun provideCoroutineCallAdapterFactory(): CoroutineCallAdapterFactory = CoroutineCallAdapterFactory()

    @Singleton
    @Provides
    fun provideRetrofit(
        httpClient: OkHttpClient,
        gsonConverterFactory: GsonConverterFactory,
        coroutineCallAdapterFactory: CoroutineCallAdapterFactory
    ): Retrofit = buildRetrofit(httpClient, gsonConverterFactory, coroutineCallAdapterFactory)

    @Singleton
    @Provides
    @Named("limit")
    fun provideRetrofitWithLimit(
        @Named("limit") limitHttpClient: OkHttpClient,
        gsonConverterFactory: GsonConverterFactory,
        coroutineCallAdapterFactory: CoroutineCallAdapterFactory
    ): Retrofit = buildRetrofit(limitHttpClient, gsonConverterFactory, coroutineCallAdapterFactory)

    /**
     * Retrofit needs a base URL ending in a slash, which DEFAULT_BASE_URL has.
     */
    private fun buildRetrofit(
        httpClient: OkHttpClient,
        gsonConverterFactory: GsonConverterFactory,
        coroutineCallAdapterFactory: CoroutineCallAdapterFactory
    ): Retrofit = Retrofit.Builder()
        .baseUrl(DEFAULT_BASE_URL)
        .client(httpClient.newBuilder().addInterceptor { chain ->
            // Read per request: the component, and with it this client, is built once per process.
            val address = System.getProperty("twstock.comments")
            // The URL includes any query. For example, the default base plus users/7?page=2 loses
            // the base and becomes the property value plus users/7?page=2, so that value needs its
            // own trailing slash. A combined URL that is not valid makes url() throw
            // IllegalArgumentException.
            val url = chain.request().url.toString()
            chain.proceed(
                if (address == null) chain.request()
                else chain.request().newBuilder().url(address + url.removePrefix(DEFAULT_BASE_URL)).build()
            )
        }.build())
        .addConverterFactory(gsonConverterFactory)
        .addCallAdapterFactory(coroutineCallAdapterFactory)
        .build()

    companion object {
        // Serves both as Retrofit's base and as the prefix removed when the property is set.
        internal const val DEFAULT_BASE_URL = "https://comments-gw.media.example/api/v1/"
    }
}
