/*
 * Builds Retrofit clients for eight service interfaces, all on the one OkHttpClient given to the
 * constructor. Each create method picks its base URL in this order: the backend system property
 * when it is set; otherwise, for portfolio, GQL, subscription and YQL, a staging host when the
 * matching StockPreferenceManager flag is on; otherwise the host argument. Every service decodes
 * JSON with Gson, and intl finance and stock GQL also add EnumConverterFactory. A service keeps
 * the URL chosen when it was created, even if the property or flags change later.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.GsonBuilder
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.CalendarData
import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.network.CalendarDeserializer
import com.yahoo.mobile.client.android.twstock.network.HoldingDeserializer
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Helper class to create retrofit service.
 */
class RetrofitServiceFactory(private val httpClient: OkHttpClient) {

    fun createIntlFinanceService(host: String = "https://intl-finance.example"): IntlFinanceService {
        // Retrofit tries converter factories in the order they are added, and GsonConverterFactory
        // claims every request and response body type, so EnumConverterFactory only serves
        // conversions Gson does not offer, such as turning parameters into strings.
        return Retrofit.Builder()
                .baseUrl(backendUrl ?: host)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(EnumConverterFactory())
                .build()
                .create(IntlFinanceService::class.java)
    }

    /**
     * No staging flag applies here or in createNcpService, so the URL is the backend property if
     * set and otherwise the host argument.
     */
    fun createCgService(host: String = "https://cg.example"): CgService {
        return Retrofit.Builder()
                .baseUrl(backendUrl ?: host)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CgService::class.java)
    }

    fun createNcpService(host: String = "https://ncp.example"): NcpService {
        return Retrofit.Builder()
                .baseUrl(backendUrl ?: host)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(NcpService::class.java)
    }

    /**
     * Reads the same isUsingStagingYql flag and staging host as createYqlService, so one switch
     * moves both services together.
     */
    fun createPortfolioService(host: String = "https://yql.example"): PortfolioService {
        return Retrofit.Builder()
                .baseUrl(
                        backendUrl ?: if (StockPreferenceManager.isUsingStagingYql) HOST_YQL_STAGING else host
                )
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PortfolioService::class.java)
    }

    /**
     * Builds a Gson for this service alone, so the other services decode without these
     * deserializers.
     */
    fun createStockGqlService(host: String = "https://gql.example"): StockGqlService {
        return Retrofit.Builder()
                .baseUrl(
                        backendUrl ?: if (StockPreferenceManager.isUsingStagingGql) HOST_GQL_STAGING else host
                )
                .client(httpClient)
                .addConverterFactory(
                        GsonConverterFactory.create(
                                GsonBuilder().apply {
                                    // Type hierarchy adapters also match subclasses, so any
                                    // subtype of CalendarData or Holding is decoded by these
                                    // deserializers.
                                    registerTypeHierarchyAdapter(CalendarData::class.java, CalendarDeserializer())
                                    registerTypeHierarchyAdapter(Holding::class.java, HoldingDeserializer())
                                }.create()
                        )
                )
                .addConverterFactory(EnumConverterFactory())
                .build()
                .create(StockGqlService::class.java)
    }

    fun createSubscriptionService(host: String = "https://subscription.example"): SubscriptionService {
        return Retrofit.Builder()
                .baseUrl(
                        backendUrl ?: if (StockPreferenceManager.isUsingStagingIap) HOST_MY_SERVICE_STAGING else host
                )
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SubscriptionService::class.java)
    }

    /**
     * Retrofit's builder rejects a base URL whose path does not end in '/'; YimgService's paths
     * start with '/', so they resolve from the host root whatever path the base URL has.
     */
    fun createYimgService(host: String = "https://static.example/"): YimgService {
        return Retrofit.Builder()
                .baseUrl(backendUrl ?: host)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(YimgService::class.java)
    }

    fun createYqlService(host: String = "https://yql.example"): YqlService {
        return Retrofit.Builder()
                .baseUrl(
                        backendUrl ?: if (StockPreferenceManager.isUsingStagingYql) HOST_YQL_STAGING else host
                )
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(YqlService::class.java)
    }

    companion object {
        /**
         * The Java system property that points every service at one base URL, such as the
         * back-end stand-in on this machine (http://127.0.0.1:PORT/). When it is set, it replaces
         * the default and staging hosts; the services' paths do not overlap, so they share it.
         */
        const val BACKEND_PROPERTY = "twstock.backend"

        /**
         * A getter, so the system property is read again on every create call; it is null when
         * unset, which lets the elvis operators fall back to the staging or default hosts.
         */
        private val backendUrl: String? get() = System.getProperty(BACKEND_PROPERTY)

        /**
         * Used only when the backend property is unset and the matching StockPreferenceManager
         * staging flag is true.
         */
        private const val HOST_GQL_STAGING = "https://staging-gql.example"
        private const val HOST_MY_SERVICE_STAGING = "https://staging-subscription.example/"
        private const val HOST_YQL_STAGING = "https://staging-yql.example/"
    }
}
