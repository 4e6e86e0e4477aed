package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.twstock.model.Comparison.Pers
import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.model.PortfolioData
import com.yahoo.mobile.client.android.twstock.model.PortfolioViewFields
import com.yahoo.mobile.client.android.twstock.model.PortfolioViews
import com.yahoo.mobile.client.android.twstock.model.Portfolios
import com.yahoo.mobile.client.android.twstock.model.PriceValuation
import com.yahoo.mobile.client.android.twstock.model.PriceValuations
import com.yahoo.mobile.client.android.twstock.model.QuoteAlert
import com.yahoo.mobile.client.android.twstock.model.Ranking
import com.yahoo.mobile.client.android.twstock.model.RecommendedTickers
import com.yahoo.mobile.client.android.twstock.model.RegionBlockCheck
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst.Exchange
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst.RankingFilter
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst.RankingSortBy
import java.io.StringReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiClient {

    companion object {
        @Volatile
        private var instance: ApiClient? = null
        /**
         * Returns the existing instance, and the first call creates it under the companion lock.
         */
        fun getInstance() = instance ?: synchronized(this) {
            ApiClient().also { instance = it }
        }

        private const val USER_AGENT =
            "16.4.6 (com.yahoo.mobile.client.android.finance; build:163; Android 8.0.0) okhttp/2.5.0"
    }

    // ========================================================================================== Properties

    private var _GSON: Gson? = null
    /**
     * Created on first use and shared by the GQL converter and the manual parsing below.
     */
    private val gson: Gson
        get() {
            if (_GSON == null) {
                _GSON = RetrofitGsonBuilder.builder.create()
            }
            return _GSON!!
        }

    private var _okHttpClient: OkHttpClient? = null
    private val okHttpClient: OkHttpClient
        get() {
            if (_okHttpClient == null) {
                synchronized(this) {
                    // The application context must be ready before the first network call, because
                    // the HTTP cache lives in its cache directory.
                    val cacheDir = TwstockApplication.context.cacheDir
                    _okHttpClient =
                        com.yahoo.mobile.client.android.twstock.network.OkHttpClient.createOkHttpClientBuilder30s(cacheDir)
                            .addNetworkInterceptor { chain ->
                                val request =
                                    chain.request().newBuilder().addHeader("User-Agent", USER_AGENT).build()
                                // As a network interceptor, this adds the header only to requests
                                // that reach the network, not to responses served from the cache.
                                chain.proceed(request)
                            }
                            .build()
                }
            }
            return _okHttpClient!!
        }

    private var _stockGqlService: StockGqlService? = null
    val stockGqlService: StockGqlService
        get() {
            if (_stockGqlService == null) {
                synchronized(this) {
                    // Retrofit tries converter factories in the order they are added. Scalars come
                    // first, so String and primitive bodies stay raw text, and all other types go
                    // through the GQL converter wrapped around Gson.
                    val retrofit = Retrofit.Builder()
                        .baseUrl("https://wv.finance.yahoo.com/gql/")
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(
                            YahooGqlConverterFactory(
                                GsonConverterFactory.create(
                                    gson
                                )
                            )
                        )
                        .client(okHttpClient)
                        .build()
                    // The Retrofit instance and service are built once and then reused by every
                    // call.
                    _stockGqlService = retrofit.create(StockGqlService::class.java)
                }
            }
            return _stockGqlService!!
        }

    // ========================================================================================== Methods
    // ============================== Comparison ==============================
    suspend fun getPers(symbol: String, sectorId: String, exchange: Exchange): Pers {
        // The first lookup, by symbol, supplies only the first component of Pers. The second, by
        // sector and exchange, supplies only the symbols. Any result that is not a Pers throws
        // ClassCastException.
        val (pers) = stockGqlService.getPerHistory(symbol).result as Pers
        val (_, symbols) = stockGqlService.getPerHistory(sectorId, exchange).result as Pers
        return Pers(pers, symbols)
    }

    // ============================== Portfolio ==============================
    suspend fun getPortfolio(id: Int, includedFields: List<String>, limit: Int?): PortfolioData =
        stockGqlService.getPortfolio(id, includedFields.joinToString(","), limit).result

    suspend fun getPortfolioHolding(portfolioId: Int, holdingId: Int): Holding {
        // This endpoint returns a raw body instead of a converted model, so the JSON is parsed
        // into Holding below.
        val body: ResponseBody = portfolioService.getPortfolioHolding(
            portfolioId,
            holdingId
        )
        // Reading and parsing the body is blocking work
        return withContext(Dispatchers.IO) {
            // bytes() loads the whole body into memory and closes it. String(bytes) then decodes
            // it with the platform default charset.
            val bodyStr = body.bytes().let { String(it) }
            ApiClient.getInstance().gson.fromJson(
                StringReader(bodyStr),
                object : TypeToken<Holding>() {}.type
            )
        }
    }

    suspend fun getPortfolioViewFields(): PortfolioViewFields = stockGqlService.getPortfolioViewFields().result

    suspend fun getPortfolioViews(): PortfolioViews = stockGqlService.getPortfolioViews().result

    suspend fun getPortfolios(): Portfolios = portfolioService.getPortfolios()

    // ============================== Price Valuations ==============================

    suspend fun getPriceValuation(symbol: String): PriceValuation =
        (stockGqlService.getPriceValuations(symbol).result as PriceValuations)
            .priceValuations?.firstOrNull() ?: throw IllegalArgumentException("Required value was null.")

    // ============================== QuoteAlert ==============================

    suspend fun getQuoteAlert(): QuoteAlert = try {
        stockGqlService.getQuoteAlert().result
    } catch (e: HttpException) {
        // No alerts set yet
        if (e.code() == 404) {
            // A 404 means no alerts exist yet, so it becomes an empty QuoteAlert with a count of
            // 0. Every other HTTP error is rethrown.
            QuoteAlert(0, emptyList())
        } else {
            throw e
        }
    }

    // ============================== Ranking ==============================

    suspend fun getRanking(
        exchange: Exchange,
        sortBy: RankingSortBy,
        filter: RankingFilter?,
        limit: Int
    ): Ranking = stockGqlService.getRanking(exchange, sortBy, filter, limit).result

    // ============================== Recommendation ==============================

    suspend fun getRecommendedTickers(symbol: String): RecommendedTickers =
        stockGqlService.getRecommendedTickers(symbol).result

    // ============================== RegionBlockCheck ==============================

    suspend fun getRegionBlockCheck(): RegionBlockCheck {
        // The raw body is parsed by hand into RegionBlockCheck below.
        val body: ResponseBody = stockGqlService.getRegionBlockCheck()
        // Reading and parsing the body is blocking work
        return withContext(Dispatchers.IO) {
            val bodyStr = body.bytes().let { String(it) }
            ApiClient.getInstance().gson.fromJson(
                StringReader(bodyStr),
                object : TypeToken<RegionBlockCheck>() {}.type
            )
        }
    }
}
