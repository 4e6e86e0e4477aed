/*
 * Builds the networking objects for Dagger from a Canvass.Config. It picks the base URL, assembles
 * an OkHttpClient whose interceptor chain depends on the API version, and wraps that client in a
 * Retrofit instance that creates CanvassApi. The base URL feeds both Retrofit and the
 * interceptors, which receive it as a string prefix. Interceptors, or a whole client, supplied in
 * the config are layered around the built-in ones. Every provider is marked Singleton, so each
 * object is created once per component.
 */
package com.yahoo.canvass.stream.data.service

import android.content.Context
import android.os.AsyncTask
import android.os.Build
import com.vzm.mobile.acookieprovider.ACookieProvider
import com.yahoo.canvass.api.AuthenticationProvider
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.api.CookieProvider
import com.yahoo.canvass.api.CustomTheme
import com.yahoo.canvass.common.network.ConnectionInterceptor
import com.yahoo.canvass.common.network.GzipRequestInterceptor
import com.yahoo.canvass.common.network.NetworkLoggingInterceptor
import com.yahoo.canvass.common.network.UserAgentInterceptor
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.mobile.client.share.yokhttp.TelemetryLogInterceptor
import com.yahoo.mobile.client.share.yokhttp.YOkHttp
import dagger.Module
import dagger.Provides
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.ConnectionSpec
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer
import se.akerfeldt.okhttp.signpost.SigningInterceptor

@Module
internal class ServiceModule(private val config: Canvass.Config) {
    companion object {
        const val MOCK_API_URL = "http://127.0.0.1:1337/"
        const val STAGING_API_URL_V1 =
                "https://canvass-yql-staging.media.yahoo.com/api/canvass/v1/"
        const val PRODUCTION_API_URL_V1 =
                "https://canvass-yql.media.yahoo.com/api/canvass/v1/"
        const val STAGING_API_URL_V2 =
                "https://canvass-yql-staging.media.yahoo.com/api/canvass/v2/"
        const val PRODUCTION_API_URL_V2 =
                "https://canvass-yql.media.yahoo.com/api/canvass/v2/"
    }

    /**
     * Both lists start empty, and init replaces them only with a non-empty config list, so a null
     * or empty config value leaves nothing extra to add.
     */
    private var networkInterceptors: List<Interceptor> = listOf()
    private var applicationInterceptors: List<Interceptor> = listOf()
    /**
     * isV2 picks the API version and isStaging picks the host. For example, isV2=false with
     * isStaging=true gives the v1 staging URL. All four constants are well-formed https URLs, so
     * none of them parses to null. A base URL in the `twstock.canvass` system property comes first.
     */
    private val baseUrl: HttpUrl? = System.getProperty("twstock.canvass")?.toHttpUrlOrNull() ?: when {
        config.isV2 && config.isStaging -> STAGING_API_URL_V2.toHttpUrlOrNull()
        config.isV2 && !config.isStaging -> PRODUCTION_API_URL_V2.toHttpUrlOrNull()
        config.isStaging -> STAGING_API_URL_V1.toHttpUrlOrNull()
        else -> PRODUCTION_API_URL_V1.toHttpUrlOrNull()
    }
    private val context: Context? = config.context?.applicationContext
    /**
     * Specs are listed in order of preference, with MODERN_TLS first and COMPATIBLE_TLS second;
     * a plain http base URL (the `twstock.canvass` setting) also allows cleartext.
     */
    private val connectionSpecs: List<ConnectionSpec> = mutableListOf(
            ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .build(),
            ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                    .build()
    ).apply { if (baseUrl?.isHttps == false) add(ConnectionSpec.CLEARTEXT) }

    private val userAuthenticationListener: UserAuthenticationListener? =
        config.userAuthenticationListener

    init {
        val networkInterceptors = config.networkInterceptors
        if (!networkInterceptors.isNullOrEmpty()) {
            this.networkInterceptors = networkInterceptors
        }
        val applicationInterceptors = config.applicationInterceptors
        if (!applicationInterceptors.isNullOrEmpty()) {
            this.applicationInterceptors = applicationInterceptors
        }
    }

    /**
     * A client from the config is copied with newBuilder, keeping its own settings and
     * interceptors, and the built-in interceptors are added after them. Only the default client
     * gets the ten-second connect, read and write timeouts.
     */
    private fun createOkHttpClientBuilder(): OkHttpClient.Builder {
        val customOkHttpClient = config.okHttpClient
        if (customOkHttpClient != null) {
            return customOkHttpClient.newBuilder()
        } else {
            return YOkHttp.create(emptyList()).newBuilder()
                    // Set default http client timeout to 10 seconds
                    .connectTimeout(10_000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10_000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10_000L, TimeUnit.MILLISECONDS)
        }
    }

    @Provides
    @Singleton
    @JvmName("provideACookieProvider\$canvass_release")
    internal fun provideACookieProvider(context: Context):
            ACookieProvider? = ACookieProvider.getInstance(context)

    /**
     * Dagger builds this for every client because provideOkHttpClient asks for it, but it is added
     * to the chain only when isV2 is set.
     */
    @Provides
    @Singleton
    @JvmName("provideAuthenticationInterceptor\$canvass_release")
    internal fun provideAuthenticationInterceptor(
        authenticationProvider: AuthenticationProvider?,
        aCookieProvider: ACookieProvider?
    ): AuthenticationInterceptor {
        return AuthenticationInterceptor(authenticationProvider, aCookieProvider, config.cpNamespace, config.oAuthApiKey, baseUrl?.toUrl().toString())
    }

    @Provides
    @Singleton
    @JvmName("provideBaseUrl\$canvass_release")
    internal fun provideBaseUrl(): HttpUrl {
        // An unparsable system property makes toHttpUrlOrNull return null, which falls through to
        // the when block, so this assertion holds.
        return baseUrl!!
    }

    @Provides
    @Singleton
    @JvmName("provideCanvassApi\$canvass_release")
    internal fun provideCanvassApi(retrofit: Retrofit): CanvassApi {
        return retrofit.create(CanvassApi::class.java)
    }

    @Provides
    @Singleton
    @JvmName("provideConnectionInterceptor\$canvass_release")
    internal fun provideConnectionInterceptor(): ConnectionInterceptor {
        return ConnectionInterceptor()
    }

    @Provides
    @Singleton
    @JvmName("provideContext\$canvass_release")
    internal fun provideContext(): Context {
        // Throws NullPointerException when the config has no context, so Canvass.Config must carry
        // one before anything that needs a Context is injected.
        return context!!
    }

    @Provides
    @Singleton
    @JvmName("provideCookieInterceptor\$canvass_release")
    internal fun provideCookieInterceptor(
            cookieProvider: CookieProvider?,
            aCookieProvider: ACookieProvider?
    ): CookieInterceptor {
        // Like the authentication interceptor, this is always created but only added to the chain
        // for v1.
        return CookieInterceptor(cookieProvider, aCookieProvider, baseUrl?.toUrl().toString())
    }

    @Provides
    @Singleton
    @JvmName("provideCookieProvider\$canvass_release")
    internal fun provideCookieProvider(): CookieProvider? {
        return config.cookieProvider
    }

    @Provides
    @Singleton
    @JvmName("provideCustomTheme\$canvass_release")
    internal fun provideCustomTheme(): CustomTheme {
        // With no theme in the config, a CustomTheme with the builder's defaults is used.
        return config.customTheme ?: CustomTheme.Builder().build()
    }

    @Provides
    @Singleton
    @JvmName("provideOAuthSigningInterceptor\$canvass_release")
    internal fun provideOAuthSigningInterceptor(okHttpOAuthConsumer: OkHttpOAuthConsumer): SigningInterceptor {
        return CanvassSigningInterceptor(baseUrl?.toUrl().toString(), okHttpOAuthConsumer)
    }

    @Provides
    @Singleton
    @JvmName("provideOkHttpClient\$canvass_release")
    internal fun provideOkHttpClient(
            canvassNetworkInterceptor: NetworkLoggingInterceptor,
            telemetryLogInterceptor: TelemetryLogInterceptor,
            cookieInterceptor: CookieInterceptor,
            authenticationInterceptor: AuthenticationInterceptor,
            userAgentInterceptor: UserAgentInterceptor,
            gzipRequestInterceptor: GzipRequestInterceptor,
            signingInterceptor: SigningInterceptor,
            connectionInterceptor: ConnectionInterceptor
    ): OkHttpClient {
        // OkHttp runs application interceptors in the order they are added. For v1,
        // cookieInterceptor comes before signingInterceptor, so signing sees the request after the
        // Cookie header is set. A retry issued by CookieInterceptor passes through signing and
        // every later interceptor again. For v2, authenticationInterceptor alone takes that first
        // place.
        val builder: OkHttpClient.Builder = createOkHttpClientBuilder()

        if (config.isV2) {
            builder.addInterceptor(authenticationInterceptor)
        } else {
            builder.addInterceptor(cookieInterceptor)
            builder.addInterceptor(signingInterceptor)
        }

        builder
                .addInterceptor(canvassNetworkInterceptor)
                .addInterceptor(telemetryLogInterceptor)
                .addInterceptor(userAgentInterceptor)
                .addInterceptor(gzipRequestInterceptor)
                .addInterceptor(connectionInterceptor)
            .apply {
                    // Config network interceptors run once per network request, after OkHttp has
                    // picked a connection. Config application interceptors come last in the
                    // application chain. Null entries are dropped from both lists.
                    networkInterceptors.filterNotNull().forEach { interceptor ->
                        addNetworkInterceptor(interceptor)
                    }
                    applicationInterceptors.filterNotNull().forEach { interceptor ->
                        addInterceptor(interceptor)
                    }
                }
                .connectionSpecs(connectionSpecs)
        val okHttpClient: OkHttpClient = builder.build()

        return okHttpClient
    }

    @Provides
    @Singleton
    @JvmName("provideOkHttpOAuthConsumer\$canvass_release")
    internal fun provideOkHttpOAuthConsumer(): OkHttpOAuthConsumer {
        val consumer = OkHttpOAuthConsumer(config.oAuthApiKey, config.oAuthApiSecret)
        // Set the consumer's current token and token secret on itself
        consumer.setTokenWithSecret(consumer.token, consumer.tokenSecret)

        return consumer
    }

    @Provides
    @Singleton
    @JvmName("provideRetrofit\$canvass_release")
    internal fun provideRetrofit(baseUrl: HttpUrl, client: OkHttpClient): Retrofit {
        // Retrofit rejects a base URL whose path does not end in "/", and all four built-in
        // constants end with one. Gson converts bodies, and the RxJava3 adapter lets CanvassApi
        // methods return Rx types.
        return Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    @JvmName("provideTelemetryLogInterceptor\$canvass_release")
    internal fun provideTelemetryLogInterceptor(): TelemetryLogInterceptor {
        return TelemetryLogInterceptor.create(context, 0)
    }

    @Provides
    @Singleton
    @JvmName("provideThreadPool\$canvass_release")
    internal fun provideThreadPool(): Executor {
        // Falls back to AsyncTask's shared thread-pool executor when the config supplies none.
        return config.threadPool ?: AsyncTask.THREAD_POOL_EXECUTOR
    }

    @Provides
    @Singleton
    @JvmName("provideTokenProvider\$canvass_release")
    internal fun provideTokenProvider(): AuthenticationProvider? {
        return config.authenticationProvider
    }

    @Provides
    @Singleton
    @JvmName("provideUserAgentInterceptor\$canvass_release")
    internal fun provideUserAgentInterceptor(): UserAgentInterceptor {
        // For example, SDK_INT 33 gives "Android 33".
        return UserAgentInterceptor("Android " + Build.VERSION.SDK_INT)
    }

    @Provides
    @Singleton
    @JvmName("userAuthenticationListener\$canvass_release")
    internal fun userAuthenticationListener(): UserAuthenticationListener? {
        return userAuthenticationListener
    }
}
