/*
 * Builds Retrofit instances that parse JSON with Gson over an OkHttp client with 30-second
 * connect, read and write timeouts. Each client can add the promotions interceptor and TrustKit
 * certificate pinning for the base URL's host. The pinning switch is object-wide state that is
 * read only when a client is built. setSSLPinningEnabled must therefore be called before
 * retrofit() to have any effect, and clients already built keep the setting they were created
 * with.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.client

import com.datatheorem.android.trustkit.TrustKit
import com.quatador.mobile.ads.sponsoredmoments.promotions.interceptor.PromotionsNetworkInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URL
import java.util.concurrent.TimeUnit

object PromotionsRetrofitHelper {
    /**
     * Defaults to true, so pinning applies unless it is turned off before a client is created.
     */
    private var sslPinningEnabled = true

    private fun createClient(telemetryLogInterceptor: Boolean, sslPinningHost: String, retryOnConnectionFailure: Boolean = true): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient.Builder()
        if (telemetryLogInterceptor) {
            okHttpClientBuilder.addInterceptor(PromotionsNetworkInterceptor.create())
        }
        if (sslPinningEnabled) {
            // TrustKit must already be initialized, since getInstance() is called here. Pinning is
            // looked up by host name.
            val sslSocketFactory = TrustKit.getInstance().getSSLSocketFactory(sslPinningHost)
            val trustManager = TrustKit.getInstance().getTrustManager(sslPinningHost)
            okHttpClientBuilder.sslSocketFactory(sslSocketFactory, trustManager)
        }
        okHttpClientBuilder.retryOnConnectionFailure(retryOnConnectionFailure)
        okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS)
        okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS)
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
        return okHttpClientBuilder.build()
    }

    fun retrofit(baseUrl: String, telemetryLogInterceptor : Boolean = true) : Retrofit {
        // URL parsing throws MalformedURLException for a malformed base URL before any client is
        // built. Only the host part, without scheme, port or path, is used as the pinning key.
        val retrofitHost = URL(baseUrl).host
        val client = createClient(telemetryLogInterceptor, retrofitHost)
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun setSSLPinningEnabled(enabled: Boolean) {
        sslPinningEnabled = enabled
    }
}
