package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.SubscriptionOrderPostModel
import com.yahoo.mobile.client.android.twstock.network.CookieInterceptor
import com.yahoo.mobile.client.android.twstock.network.CookieRefreshInterceptor
import com.yahoo.mobile.client.android.twstock.network.NetworkConnectionInterceptor
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionException
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.android.twstock.util.debugtool.DebugToolInitializerProvider
import com.yahoo.mobile.client.share.logging.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer
import se.akerfeldt.okhttp.signpost.SigningInterceptor

object ApiClient {

    /**
     * Applies to connect and read separately; the write timeout stays at OkHttp's default.
     */
    private const val API_TIMEOUT_SECOND = 3L

    private const val OAUTH_CONSUMER_KEY_INTL =
        "YOUR_OAUTH_CONSUMER_KEY"
    private const val OAUTH_CONSUMER_SECRET_INTL =
        "YOUR_OAUTH_CONSUMER_SECRET"

    private val TAG = ApiClient::class.java.simpleName

    /**
     * OkHttp client that signs requests with OAuth.
     */
    private val intlOauthHttpClient: OkHttpClient by lazy {
        // The signing interceptor is added after the builder's own interceptors, so in debug
        // builds the logging interceptor records the request before it is signed.
        getOkHttpClientBuilder()
            .addInterceptor(
                SigningInterceptor(
                    OkHttpOAuthConsumer(
                        OAUTH_CONSUMER_KEY_INTL,
                        OAUTH_CONSUMER_SECRET_INTL,
                    ),
                ),
            )
            .addInterceptor {
                // Runs after the signing interceptor and passes on a rebuilt copy of the request
                val request: Request =
                    it.request().newBuilder()
                        .build()
                it.proceed(request)
            }
            .build()
    }

    internal val httpClient: OkHttpClient by lazy {
        getOkHttpClientBuilder()
            .build()
    }

    // For when the CookieRefreshInterceptor is needed
    private val httpAuthCookieClient: OkHttpClient by lazy {
        getOkHttpClientAuthCookieBuilder().build()
    }

    /**
     * Each service is created on first use and then reused; Kotlin's lazy is synchronized by
     * default.
     */
    private val portfolioService: PortfolioService by lazy {
        RetrofitServiceFactory(httpAuthCookieClient).createPortfolioService()
    }

    private val ncpService: NcpService by lazy {
        RetrofitServiceFactory(httpClient).createNcpService()
    }

    private val stockGqlService: StockGqlService by lazy {
        RetrofitServiceFactory(httpAuthCookieClient).createStockGqlService()
    }

    private val financeService: IntlFinanceService by lazy {
        RetrofitServiceFactory(intlOauthHttpClient).createIntlFinanceService()
    }

    private val yqlService: YqlService by lazy {
        RetrofitServiceFactory(httpClient).createYqlService()
    }

    private val yImgService: YimgService by lazy {
        RetrofitServiceFactory(httpClient).createYimgService()
    }

    private val subscriptionService: SubscriptionService by lazy {
        // Subscription client use CookieRefreshInterceptor
        RetrofitServiceFactory(httpAuthCookieClient).createSubscriptionService()
    }

    /**
     * Fetches a CMS module and returns its body as text.
     */
    private suspend fun getCmsModule(
        moduleId: String,
        dataKey: String = "d1",
    ): String {
        // The service call only fetches the response; reading the body with string() blocks, so it
        // runs on the IO dispatcher. string() also closes the body, so it can be read only once.
        val body = stockGqlService.getCmsModule(moduleId, dataKey)
        return withContext(Dispatchers.IO) {
            body.string()
        }
    }

    /**
     * Interceptors run in the order they are added, so CookieRefreshInterceptor sees each request
     * before CookieInterceptor does and sees the response after it.
     */
    private fun getOkHttpClientAuthCookieBuilder(): OkHttpClient.Builder {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(API_TIMEOUT_SECOND, TimeUnit.SECONDS)
            .readTimeout(API_TIMEOUT_SECOND, TimeUnit.SECONDS)
            .addInterceptor(NetworkConnectionInterceptor())
            .addInterceptor(CookieRefreshInterceptor())
            .addInterceptor(CookieInterceptor())

        if (EnvironmentUtils.buildType.isDebugToolEnabled) {
            val loggingInterceptor = HttpLoggingInterceptor {
                message -> Log.v(TAG, message)
            }

            // BASIC logs only the request and response lines, not headers or bodies.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
            builder.addInterceptor(loggingInterceptor)

            // The Flipper interceptor may be null, in which case nothing is added.
            DebugToolInitializerProvider.getFlipperInitializer()
                .okhttpInterceptor?.let { builder.addInterceptor(it) }
        }

        return builder
    }

    /**
     * A fresh builder is returned on each call, so clients built from it never share interceptor
     * lists.
     */
    private fun getOkHttpClientBuilder(): OkHttpClient.Builder {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(API_TIMEOUT_SECOND, TimeUnit.SECONDS)
            .readTimeout(API_TIMEOUT_SECOND, TimeUnit.SECONDS)
            .addInterceptor(NetworkConnectionInterceptor())
            .addInterceptor(CookieInterceptor())

        if (EnvironmentUtils.buildType.isDebugToolEnabled) {
            val loggingInterceptor = HttpLoggingInterceptor {
                    message -> Log.v(TAG, message)
            }

            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
            builder.addInterceptor(loggingInterceptor)

            DebugToolInitializerProvider.getFlipperInitializer()
                .okhttpInterceptor?.let { builder.addInterceptor(it) }
        }

        return builder
    }

    suspend fun activateSubscriptionOrder(
        productIds: List<String>,
        purchaseToken: String,
    ) {
        try {
            val body = SubscriptionOrderPostModel(
                packageName = "com.yahoo.mobile.client.android.TWStock",
                productIds = productIds,
                purchaseToken = purchaseToken,
            )
            subscriptionService.activateSubscriptionOrder(body)
        } catch (e: HttpException) {
            // Only HTTP error responses are mapped; network failures and other exceptions
            // propagate unchanged.
            throw SubscriptionException.from(e)
        }
    }
}
