/*
 * Exposes the app's remote calls as suspend functions on one singleton, built on three lazily
 * created OkHttp clients: a plain one, one that adds CookieRefreshInterceptor, and one that signs
 * with OAuth. Each client feeds one or more Retrofit services, and each public function calls a
 * service, sometimes two in a row, then unwraps `.result`, parses a raw body on a background
 * dispatcher, or turns HttpException into GqlRequestException or SubscriptionException. Most write
 * calls first fetch a crumb, from getCrumb or from the portfolio-crumb endpoint, and send it with
 * the request, so that fetch has to finish before the write starts. The only shared state is the
 * lazy clients, the services and the Gson instance, and each is built once on first use.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.AdvancedSymbolAnalysis
import com.yahoo.mobile.client.android.twstock.model.AdvancedSymbolPk
import com.yahoo.mobile.client.android.twstock.model.AppConfig
import com.yahoo.mobile.client.android.twstock.model.BalanceSheets
import com.yahoo.mobile.client.android.twstock.model.BrokerTrades
import com.yahoo.mobile.client.android.twstock.model.CalendarData
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.model.CashFlowStatements
import com.yahoo.mobile.client.android.twstock.model.Categories
import com.yahoo.mobile.client.android.twstock.model.Chart
import com.yahoo.mobile.client.android.twstock.model.CmsVipModule
import com.yahoo.mobile.client.android.twstock.model.Comparison
import com.yahoo.mobile.client.android.twstock.model.Comparison.Pers
import com.yahoo.mobile.client.android.twstock.model.Credits
import com.yahoo.mobile.client.android.twstock.model.CriteriaGroup
import com.yahoo.mobile.client.android.twstock.model.CriteriaPayload
import com.yahoo.mobile.client.android.twstock.model.CriteriaResult
import com.yahoo.mobile.client.android.twstock.model.CriteriaValues
import com.yahoo.mobile.client.android.twstock.model.DividendByYears
import com.yahoo.mobile.client.android.twstock.model.EtfData
import com.yahoo.mobile.client.android.twstock.model.EtfRankingCategory
import com.yahoo.mobile.client.android.twstock.model.EtfRankingResult
import com.yahoo.mobile.client.android.twstock.model.EtfRegionCategory
import com.yahoo.mobile.client.android.twstock.model.EtfRegionResult
import com.yahoo.mobile.client.android.twstock.model.Filters
import com.yahoo.mobile.client.android.twstock.model.FinancialSummary
import com.yahoo.mobile.client.android.twstock.model.Fundamental
import com.yahoo.mobile.client.android.twstock.model.GqlStream
import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.model.IncomeStatements
import com.yahoo.mobile.client.android.twstock.model.IndustryChain
import com.yahoo.mobile.client.android.twstock.model.IntlSearchResult
import com.yahoo.mobile.client.android.twstock.model.IntlSymbolQuote
import com.yahoo.mobile.client.android.twstock.model.Lot
import com.yahoo.mobile.client.android.twstock.model.MarketBuySellRanks
import com.yahoo.mobile.client.android.twstock.model.NcpContent
import com.yahoo.mobile.client.android.twstock.model.NcpNextPaginationPostModel
import com.yahoo.mobile.client.android.twstock.model.NcpRelatedStream
import com.yahoo.mobile.client.android.twstock.model.NcpStream
import com.yahoo.mobile.client.android.twstock.model.PortfolioData
import com.yahoo.mobile.client.android.twstock.model.PortfolioViewFields
import com.yahoo.mobile.client.android.twstock.model.PortfolioViews
import com.yahoo.mobile.client.android.twstock.model.Portfolios
import com.yahoo.mobile.client.android.twstock.model.PriceValuation
import com.yahoo.mobile.client.android.twstock.model.PriceValuations
import com.yahoo.mobile.client.android.twstock.model.QuoteAlert
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertSymbol
import com.yahoo.mobile.client.android.twstock.model.Ranking
import com.yahoo.mobile.client.android.twstock.model.RecommendedTickers
import com.yahoo.mobile.client.android.twstock.model.RegionBlockCheck
import com.yahoo.mobile.client.android.twstock.model.Revenues
import com.yahoo.mobile.client.android.twstock.model.Rivers
import com.yahoo.mobile.client.android.twstock.model.Screener
import com.yahoo.mobile.client.android.twstock.model.ScreenerResult
import com.yahoo.mobile.client.android.twstock.model.Sectors
import com.yahoo.mobile.client.android.twstock.model.SubscriptionOrderPostModel
import com.yahoo.mobile.client.android.twstock.model.SubscriptionStatus
import com.yahoo.mobile.client.android.twstock.model.SymbolAnalysis
import com.yahoo.mobile.client.android.twstock.model.SymbolPk
import com.yahoo.mobile.client.android.twstock.model.SymbolsWithFundamentals
import com.yahoo.mobile.client.android.twstock.model.SymbolsWithHolders
import com.yahoo.mobile.client.android.twstock.model.SymbolsWithQuote
import com.yahoo.mobile.client.android.twstock.model.TickerList
import com.yahoo.mobile.client.android.twstock.model.TickerListVersion
import com.yahoo.mobile.client.android.twstock.model.Trades
import com.yahoo.mobile.client.android.twstock.model.Trends
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.BullBearIndicator
import com.yahoo.mobile.client.android.twstock.model.CgStream
import com.yahoo.mobile.client.android.twstock.model.CgStreamV2
import com.yahoo.mobile.client.android.twstock.model.CommunityTrends
import com.yahoo.mobile.client.android.twstock.model.EtfFilterDefinition
import com.yahoo.mobile.client.android.twstock.model.EtfFilterResult
import com.yahoo.mobile.client.android.twstock.model.EtfThemes
import com.yahoo.mobile.client.android.twstock.model.IntlQuote
import com.yahoo.mobile.client.android.twstock.model.PredictionModel
import com.yahoo.mobile.client.android.twstock.model.PredictionVoteHistory
import com.yahoo.mobile.client.android.twstock.model.RelatedEtfResult
import com.yahoo.mobile.client.android.twstock.model.SymbolSectorMarketPK
import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.network.model.GqlResult
import com.yahoo.mobile.client.android.twstock.network.model.RequestType
import com.yahoo.mobile.client.android.twstock.network.model.Resolution
import com.yahoo.mobile.client.android.twstock.network.model.createCgPostPayload
import com.yahoo.mobile.client.android.twstock.network.model.createExtensions
import com.yahoo.mobile.client.android.twstock.quote.QuotePushToken
import com.yahoo.mobile.client.android.twstock.network.CookieInterceptor
import com.yahoo.mobile.client.android.twstock.network.CookieRefreshInterceptor
import com.yahoo.mobile.client.android.twstock.network.GqlRequestException
import com.yahoo.mobile.client.android.twstock.network.HoldingDeserializer
import com.yahoo.mobile.client.android.twstock.network.NetworkConnectionInterceptor
import com.yahoo.mobile.client.android.twstock.network.model.Crumb
import com.yahoo.mobile.client.android.twstock.network.model.HoldingsRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.LotsDeleteRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.LotsRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.PortfolioRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.PortfoliosOrderRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.SymbolsRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.createGqlPostPayload
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst.Exchange
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst.RankingFilter
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst.RankingSortBy
import com.yahoo.mobile.client.android.twstock.sectors.Category
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionException
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.android.twstock.util.debugtool.DebugToolInitializerProvider
import com.yahoo.mobile.client.share.logging.Log
import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.HttpException
import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer
import se.akerfeldt.okhttp.signpost.SigningInterceptor

/**
 * Kotlin's default `lazy` is synchronized, so if several coroutines touch a client or service for
 * the first time at once, only one instance is built.
 */
object ApiClient {

    /**
     * Both builders use this for the connect and read timeouts only, so write and whole-call
     * timeouts keep OkHttp's defaults. A server that accepts the connection but sends nothing for
     * more than 3 seconds fails the read with a SocketTimeoutException, which reaches the caller
     * as an IOException.
     */
    private const val API_TIMEOUT_SECOND = 3L

    /**
     * ETFs asked for per page of a ranking or region list when the caller names no count.
     */
    private const val ETF_LIST_PAGE_SIZE = 20

    /**
     * This key and the secret below go only to the OkHttpOAuthConsumer inside intlOauthHttpClient,
     * and no other client signs requests.
     */
    private const val OAUTH_CONSUMER_KEY_INTL =
        "YOUR_OAUTH_CONSUMER_KEY"
    private const val OAUTH_CONSUMER_SECRET_INTL =
        "YOUR_OAUTH_CONSUMER_SECRET"

    /**
     * Tag for the verbose log lines written by the logging interceptors in both builders.
     */
    private val TAG = ApiClient::class.java.simpleName

    /**
     * Parses the raw bodies that are read by hand below.
     */
    private val gson: Gson by lazy {
        // A type-hierarchy adapter also catches subclasses of Holding, so any Holding this
        // instance parses goes through HoldingDeserializer. getPortfolioHolding and
        // getIntlQuoteDetail parse with it, while getScreenerResult builds its own plain Gson.
        GsonBuilder().registerTypeHierarchyAdapter(Holding::class.java, HoldingDeserializer()).create()
    }

    /**
     * OkHttp client that signs requests with OAuth.
     */
    private val intlOauthHttpClient: OkHttpClient by lazy {
        // The builder's own interceptors (connection check, cookies, and the debug logging when
        // enabled) are added first, so OkHttp runs them before the signing interceptor. Anything
        // they log is the request as it was before signing.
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

    /**
     * Shared by the ncp, cg, yql and yImg services. It has cookies but no
     * CookieRefreshInterceptor.
     */
    internal val httpClient: OkHttpClient by lazy {
        getOkHttpClientBuilder()
            .build()
    }

    // For when the CookieRefreshInterceptor is needed
    private val httpAuthCookieClient: OkHttpClient by lazy {
        // Used by the portfolio, stock GQL and subscription services. The crumb-bearing writes
        // below all go through these services.
        getOkHttpClientAuthCookieBuilder().build()
    }

    private val portfolioService: PortfolioService by lazy {
        // Every service gets its own RetrofitServiceFactory, but services built on the same
        // OkHttpClient share its connection pool and interceptor chain.
        RetrofitServiceFactory(httpAuthCookieClient).createPortfolioService()
    }

    private val ncpService: NcpService by lazy {
        RetrofitServiceFactory(httpClient).createNcpService()
    }

    private val cgService: CgService by lazy {
        RetrofitServiceFactory(httpClient).createCgService()
    }

    internal val stockGqlService: StockGqlService by lazy {
        // Internal so that other code in the module can call endpoints that have no wrapper here.
        // It uses the cookie-refresh client.
        RetrofitServiceFactory(httpAuthCookieClient).createStockGqlService()
    }

    private val financeService: IntlFinanceService by lazy {
        // This is the only service on the OAuth-signing client. searchIntlItem, getIntlQuote and
        // getIntlQuoteDetail go through it.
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
        // The request runs on the caller's dispatcher, and only the blocking read of the body
        // moves to IO. string() consumes and closes the body, so the text can be read only once.
        val body = stockGqlService.getCmsModule(moduleId, dataKey)
        return withContext(Dispatchers.IO) {
            body.string()
        }
    }

    /**
     * Same as getOkHttpClientBuilder except that CookieRefreshInterceptor comes before
     * CookieInterceptor. OkHttp runs application interceptors in the order they are added, so the
     * refresh interceptor wraps the cookie interceptor and sees the response after it.
     */
    private fun getOkHttpClientAuthCookieBuilder(): OkHttpClient.Builder {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(API_TIMEOUT_SECOND, TimeUnit.SECONDS)
            .readTimeout(API_TIMEOUT_SECOND, TimeUnit.SECONDS)
            .addInterceptor(NetworkConnectionInterceptor())
            .addInterceptor(CookieRefreshInterceptor())
            .addInterceptor(CookieInterceptor())

        // This is checked each time a builder is made, which means once per lazy client, when that
        // client is first used. The logging and debug interceptors are added last, so they see the
        // request after the earlier interceptors have changed it.
        if (EnvironmentUtils.buildType.isDebugToolEnabled) {
            val loggingInterceptor = HttpLoggingInterceptor {
                message -> Log.v(TAG, message)
            }

            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
            builder.addInterceptor(loggingInterceptor)

            // The debug tool may supply no interceptor, and then nothing more is added.
            DebugToolInitializerProvider.flipperInitializer
                .okhttpInterceptor?.let { builder.addInterceptor(it) }
        }

        return builder
    }

    /**
     * Builder for the plain client and the base of the OAuth client. It has no
     * CookieRefreshInterceptor.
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

            DebugToolInitializerProvider.flipperInitializer
                .okhttpInterceptor?.let { builder.addInterceptor(it) }
        }

        return builder
    }

    suspend fun activateSubscriptionOrder(
        productIds: List<String>,
        purchaseToken: String,
    ) {
        // Only HttpException is turned into SubscriptionException here. IOException and parsing
        // errors reach the caller unchanged.
        try {
            val body = SubscriptionOrderPostModel(
                platformAppId = "com.yahoo.mobile.client.android.TWStock",
                platformGroupIds = productIds,
                purchaseToken = purchaseToken,
            )
            // The app id is fixed, and the product ids become the platform group ids of the order.
            subscriptionService.activateSubscriptionOrder(body)
        } catch (e: HttpException) {
            throw SubscriptionException.from(e)
        }
    }

    suspend fun createPortfolioView(name: String, customFields: String): PortfolioViews.PortfolioView {
        // The crumb is fetched before the payload is built. Its call sits outside the try, so an
        // HttpException from the crumb fetch reaches the caller unwrapped.
        val crumb = withContext(Dispatchers.IO) {
            getCrumb().validCrumb
        }
        val body = createGqlPostPayload(
            "crumb" to crumb,
            "data" to mapOf(
                "name" to name,
                "customFields" to customFields
            )
        )
        // Only the POST's HttpException goes through GqlRequestException.from.
        return try {
            stockGqlService.createPortfolioView(body).result
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun deletePortfolio(id: Int, crumb: String) {
        try {
            // The caller must supply a crumb it got from getCrumb. The portfolio services use
            // fromPortfolioYql rather than from to map errors.
            portfolioService.deletePortfolio(id, crumb)
        } catch (e: HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun deletePortfolioHolding(portfolioId: Int, holdingId: Int) {
        try {
            // deletePortfolioHoldings already maps its own DELETE errors, but its getCrumb call is
            // outside its try. This catch is what turns an HttpException from that crumb fetch
            // into GqlRequestException.
            deletePortfolioHoldings(portfolioId, listOf(holdingId))
        } catch (e: HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun deletePortfolioHoldingLot(portfolioId: Int, holdingId: Int, lotId: Int) {
        // The crumb fetch is outside the try, so its HttpException is not mapped. Only the delete
        // call is covered.
        val crumb = getCrumb().validCrumb
        val lotsDeleteRequestBody = LotsDeleteRequestBody(listOf(lotId))
        try {
            portfolioService.deletePortfolioHoldingLot(
                portfolioId,
                holdingId,
                crumb,
                lotsDeleteRequestBody
            )
        } catch (e: HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun deletePortfolioHoldings(portfolioId: Int, holdingIds: List<Int>) {
        // An empty holdingIds list is still sent as a request body with no ids.
        val crumb = getCrumb().validCrumb
        val holdingsRequestBody = HoldingsRequestBody(holdingIds)
        try {
            portfolioService.deletePortfolioHoldings(portfolioId, crumb, holdingsRequestBody)
        } catch (e: HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun deletePortfolioView(viewId: String) {
        // The crumb is a path or query argument here, not part of a payload, but it is still
        // fetched first.
        val crumb = withContext(Dispatchers.IO) {
            getCrumb().validCrumb
        }
        try {
            stockGqlService.deletePortfolioView(crumb, viewId)
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun deleteQuoteAlert(ysSymbol: YSSymbol) {
        // originalId is passed through as it is. The request carries no crumb and maps no errors,
        // so an HttpException reaches the caller unwrapped.
        val quoteAlertSymbol = QuoteAlertSymbol(ysSymbol.originalId)
        val body = createGqlPostPayload(
            "data" to mapOf(
                "symbols" to listOf(quoteAlertSymbol)
            )
        )
        stockGqlService.deleteQuoteAlert(body)
    }

    suspend fun deleteScreenerSaved(id: String): ResponseBody {
        val crumb = withContext(Dispatchers.IO) {
            getCrumb().validCrumb
        }
        val body = createGqlPostPayload(
            "crumb" to crumb,
            "screenerId" to id
        )
        // Returns the raw body without mapping errors. The caller owns the body and must read or
        // close it.
        return stockGqlService.deleteScreenerSaved(body)
    }

    suspend fun getAccumulationCredits(symbol: String): Credits {
        return stockGqlService.getAccumulationCredits(symbol).result
    }

    suspend fun getAccumulationTrades(symbol: String): Trades {
        return stockGqlService.getAccumulationTrades(symbol).result
    }

    suspend fun getAdvancedSymbolAnalysis(symbol: String): AdvancedSymbolAnalysis {
        // requireNotNull throws IllegalArgumentException when the response has no result.
        return requireNotNull(stockGqlService.getAdvancedSymbolAnalysis(symbol).result)
    }

    suspend fun getAdvancedSymbolPk(symbol: String): AdvancedSymbolPk {
        // A refused call (401, 403) becomes the GqlRequestException subclass that the callers handle.
        return try {
            // The request and its parsing both sit inside the try, so only HttpException from the
            // request is mapped. Parse errors escape unchanged.
            val response = stockGqlService.getAdvancedSymbolPk(symbol)
            withContext(Dispatchers.IO) {
                parseAdvancedSymbolPk(response)
            }
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun getBalanceSheets(symbol: String, period: String, limit: Int): BalanceSheets {
        return stockGqlService.getBalanceSheets(symbol, period, limit).result
    }

    suspend fun getBrokerTrades(symbol: String, limit: Int): BrokerTrades {
        // Caps the range at 30 entries. A limit of 50 becomes 30, and a limit of 10 stays 10.
        val rangeAdapting = limit.coerceAtMost(30)
        return stockGqlService.getBrokerTrades(symbol, rangeAdapting).result
    }

    suspend fun getCalendars(symbol: String, startDate: String, endDate: String, offset: Int?): CalendarData {
        // With both dates the range is "start-end", with only an end date it is "-end", and with
        // both dates empty no range is sent at all.
        val range = if (startDate.isNotEmpty() || endDate.isNotEmpty()) "$startDate-$endDate" else null
        return stockGqlService.getCalendars(symbol, range, offset)
    }

    suspend fun getCashFlowStatements(symbol: String, period: String, limit: Int): CashFlowStatements {
        return stockGqlService.getCashFlowStatements(symbol, period, limit).result
    }

    suspend fun getCategories(market: String): Categories {
        return stockGqlService.getCategories(market).result
    }

    suspend fun getChangePercents(
        symbol: String,
        sectorId: String,
        exchange: StockGqlConst.Exchange
    ): Comparison.ChangePercents {
        // Two sequential requests through overloads of the same endpoint. The first takes the
        // symbol's own change percents, and the second, keyed by sector and exchange, takes only
        // the peer symbols.
        val changePercents = stockGqlService.getChangePercentHistory(symbol).result.changePercents
        val symbols = stockGqlService.getChangePercentHistory(sectorId, exchange).result.symbols
        return Comparison.ChangePercents(changePercents, symbols)
    }

    suspend fun getChart(symbol: String, range: StockGqlConst.ChartRange): Chart {
        // The request runs on the caller's dispatcher, and parseChart reads and parses the body on
        // IO.
        val response = stockGqlService.getChart(symbol, range)

        return withContext(Dispatchers.IO) {
            parseChart(response)
        }
    }

    suspend fun getCmsVipModule(): CmsVipModule? {
        // Reads the "stockapp_vip" module with the default data key. When CmsVipModule.fromJson
        // cannot build a module, the null is returned as it is.
        return CmsVipModule.fromJson(getCmsModule("stockapp_vip"))
    }

    @Throws(IOException::class)
    suspend fun getConfig(): AppConfig {
        // Unlike most raw-body calls here, the body is read and parsed on the caller's dispatcher.
        val responseBody = yqlService.getConfig()
        // The body can only be read once, so keep the text for the error message
        val json = responseBody.string()
        return AppConfig.parse(json)
            ?: error("Can not parse config $json")
    }

    suspend fun getCredits(symbol: String, limit: Int, includeTrend: Boolean = false): Credits {
        // The limit is capped at 120, so 200 becomes 120. The include flag becomes "trend" or
        // "none".
        return stockGqlService.getCredits(
            symbol,
            limit.coerceAtMost(120),
            if (includeTrend) "trend" else "none",
        ).result
    }

    suspend fun getCrumb(): Crumb {
        // Used by most write calls. Their callers read validCrumb from the result before building
        // a request.
        return portfolioService.getCrumb()
    }

    suspend fun getDividendsByYear(
        symbol: String,
        sortBy: StockGqlConst.DividendsByYearSortBy,
    ): DividendByYears {
        return stockGqlService.getDividendsByYear(symbol, sortBy).result
    }

    suspend fun getEpss(symbol: String, sectorId: String, exchange: StockGqlConst.Exchange): Comparison.Epss {
        val rankEpss = stockGqlService.getEpsHistory(symbol).result.epss
        val peers = stockGqlService.getEpsHistory(sectorId, exchange).result.symbols
        return Comparison.Epss(rankEpss, peers)
    }

    suspend fun getEtfData(ysSymbol: String, view: EtfView?): EtfData.Data.Result {
        // A null view sends no view name. It throws IllegalArgumentException when the data or the
        // result list is null, and NoSuchElementException when the list is empty, because first()
        // has nothing to return.
        return requireNotNull(yqlService.getEtfData(ysSymbol, view?.queryName).etfData?.result?.first())
    }

    suspend fun getEtfListByRanking(rankingId: String, start: Int, count: Int = ETF_LIST_PAGE_SIZE): EtfRankingResult {
        // Asks for count ETFs starting at start, with count defaulting to 20. The body is parsed
        // on IO.
        val responseBody = yqlService.getEtfListByRanking(rankingId, start, count)
        return withContext(Dispatchers.IO) {
            parseEtfListByRanking(responseBody)
        }
    }

    suspend fun getEtfListByRegion(region: String, start: Int, count: Int = ETF_LIST_PAGE_SIZE): EtfRegionResult {
        // Same paging as the ranking list. The region body is parsed by an extension on
        // ResponseBody.
        val responseBody = yqlService.getEtfListByRegion(region, start, count)
        return withContext(Dispatchers.IO) {
            responseBody.parseEtfListByRegion()
        }
    }

    suspend fun getEtfRankings(): List<EtfRankingCategory> {
        // Both category lists, rankings here and regions below, are parsed from the raw body on
        // IO.
        val responseBody = yqlService.getEtfRankings()
        return withContext(Dispatchers.IO) {
            responseBody.parseEtfRankings()
        }
    }

    suspend fun getEtfRegions(): List<EtfRegionCategory> {
        val responseBody = yqlService.getEtfRegions()
        return withContext(Dispatchers.IO) {
            responseBody.parseEtfRegions()
        }
    }

    suspend fun getFinancialSummary(symbol: String): FinancialSummary {
        // The raw body is parsed on IO by an extension.
        val body = stockGqlService.getFinancialSummary(symbol)
        return withContext(Dispatchers.IO) {
            body.parseFinancialSummary()
        }
    }

    suspend fun getFundamental(symbol: String): Fundamental {
        // The data comes from the symbol overview endpoint and is parsed as a Fundamental.
        val body = stockGqlService.getSymbolOverview(symbol)
        return withContext(Dispatchers.IO) {
            body.parseFundamental()
        }
    }

    suspend fun getIncomeStatements(
        symbol: String,
        period: String,
        limit: Int
    ): IncomeStatements {
        // One endpoint returns both income statements and growth analyses, and
        // parseIncomeStatements builds the model from that body.
        val body = stockGqlService.getIncomeStatementsAndGrowthAnalyses(
            symbol,
            period,
            limit
        )
        return withContext(Dispatchers.IO) {
            body.parseIncomeStatements()
        }
    }

    suspend fun getIndustryChain(ysSymbol: YSSymbol): IndustryChain? {
        // requireNotNull throws IllegalArgumentException before any request is made when
        // originalId is null.
        return stockGqlService.getIndustryChain(requireNotNull(ysSymbol.originalId)).result
    }

    /**
     * Get the YFinance symbol list for Intl. Market
     */
    @Throws(IOException::class)
    suspend fun getIntlMarketSymbolList(url: String): String {
        // The url is passed as it is to the yImg service. The body is read as text on the caller's
        // dispatcher, and a read failure surfaces as IOException.
        return yImgService.getIntlMarketSymbolList(url).string()
    }

    suspend fun getMarketBuySellRank(
        investorType: StockGqlConst.InvestorType,
        overType: StockGqlConst.OverType,
        exchange: StockGqlConst.Exchange,
        period: String,
        limit: Int
    ): MarketBuySellRanks? {
        // The over level is the investor type's query name followed by the over type's string
        // form, joined with no separator.
        val overLevel = investorType.queryName + overType
        return stockGqlService
            .getMarketBuySellRank(exchange, period, limit, overLevel).result
    }

    suspend fun getMarketCredits(
        exchange: StockGqlConst.Exchange,
        limit: Int
    ): Credits {
        // Same cap as getCredits: the limit is capped at 120.
        return stockGqlService
            .getMarketCredits(exchange, limit.coerceAtMost(120)).result
    }

    suspend fun getMarketTrades(
        exchange: StockGqlConst.Exchange,
        limit: Int
    ): Trades {
        return stockGqlService
            .getMarketTrades(exchange, limit.coerceAtMost(120)).result
    }

    suspend fun getNcpAnnouncement(snippetCount: Int, count: Int, imageSize: String): NcpStream {
        return ncpService.getAnnouncement(snippetCount, count, imageSize)
    }

    /** Get an content detail from ncp */
    suspend fun getNcpContent(uuid: String): NcpContent {
        // Wraps the single uuid in a list and uses the list overload, so both go through the same
        // comma-joined request.
        return getNcpContent(listOf(uuid))
    }

    suspend fun getNcpContentSummary(uuidList: List<String>, imageSize: String): NcpContent {
        // The uuids are joined with commas, so ["a", "b"] becomes "a,b" and an empty list sends an
        // empty string.
        return ncpService.getContentSummary(uuidList.joinToString(","), imageSize)
    }

    // The uuid is passed to the service twice
    suspend fun getNcpRelatedStream(
        uuid: String,
        snippetCount: Int,
        count: Int,
        imageTags: String = NcpService.RESOLUTION
    ): NcpRelatedStream {
        return ncpService.getRelatedStream(
            uuid, uuid, snippetCount, count, imageTags
        )
    }

    suspend fun getNcpStream(
        listId: String,
        snippetCount: Int,
        count: Int,
        imageSize: String
    ): NcpStream {
        return ncpService.getStream(listId, snippetCount, count, imageSize)
    }

    suspend fun getNcpStreamNextPage(
        listId: String,
        snippetCount: Int,
        imageSize: String,
        nextPagination: NcpNextPaginationPostModel
    ): NcpStream {
        return ncpService.getStreamNextPage(listId, snippetCount, imageSize, nextPagination)
    }

    /**
     * Get pbr rivers data
     *
     * @return [Rivers] model.
     */
    suspend fun getPbrRivers(symbol: String): Rivers? {
        return stockGqlService.getPbrRiver(symbol).result
    }

    /**
     * Get per rivers data
     *
     * @return [Rivers] model.
     */
    suspend fun getPerRivers(symbol: String): Rivers? {
        return stockGqlService.getPerRiver(symbol).result
    }

    // ========================================================================================== Methods
    // ============================== Comparison ==============================
    suspend fun getPers(symbol: String, sectorId: String, exchange: Exchange): Pers {
        // Destructuring takes the first component of Pers from the symbol's own history and the
        // second, the peer symbols, from the sector request. The other fields are dropped. The `as
        // Pers` casts throw ClassCastException if a result is not a Pers.
        val (pers) = stockGqlService.getPerHistory(symbol).result as Pers
        val (_, symbols) = stockGqlService.getPerHistory(sectorId, exchange).result as Pers
        return Pers(pers, symbols)
    }

    // ============================== Portfolio ==============================
    suspend fun getPortfolio(id: Int, includedFields: List<String> = emptyList(), limit: Int? = null): PortfolioData =
        stockGqlService.getPortfolio(id, includedFields.joinToString(","), limit).result

    suspend fun getPortfolioHolding(portfolioId: Int, holdingId: Int): Holding {
        val body: ResponseBody = portfolioService.getPortfolioHolding(
            portfolioId,
            holdingId
        )
        // Reading and parsing the body is blocking work
        return withContext(Dispatchers.IO) {
            // bytes() reads the whole body and closes it. The text is then decoded with the
            // platform's default charset before Gson parses it as a Holding through
            // HoldingDeserializer.
            val bodyStr = body.bytes().let { String(it) }
            gson.fromJson(
                StringReader(bodyStr),
                object : TypeToken<Holding>() {}.type
            )
        }
    }

    suspend fun getPortfolioViewFields(): PortfolioViewFields = stockGqlService.getPortfolioViewFields().result

    suspend fun getPortfolioViews(): PortfolioViews = stockGqlService.getPortfolioViews().result

    /**
     * Returns the portfolio list model directly, with no error mapping.
     */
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
            QuoteAlert(0, emptyList())
        } else {
            // Any status other than 404 is rethrown unchanged rather than wrapped in
            // GqlRequestException.
            throw e
        }
    }

    // ============================== Ranking ==============================

    suspend fun getRanking(
        exchange: Exchange,
        sortBy: RankingSortBy,
        filter: RankingFilter? = null,
        limit: Int
    ): Ranking = stockGqlService.getRanking(exchange, sortBy, filter, limit).result

    // ============================== Recommendation ==============================

    suspend fun getRecommendedTickers(symbol: String): RecommendedTickers =
        stockGqlService.getRecommendedTickers(symbol).result

    // ============================== RegionBlockCheck ==============================

    suspend fun getRegionBlockCheck(): RegionBlockCheck {
        // The raw body is parsed by hand: the check stands under data.regionBlockCheck.
        val body: ResponseBody = stockGqlService.getRegionBlockCheck()
        // Unlike most raw-body parsing here, this runs on the caller's dispatcher.
        return body.parseRegionBlockCheck()
    }

    suspend fun getRevenueYoYs(
        symbol: String,
        sectorId: String,
        exchange: StockGqlConst.Exchange
    ): Comparison.RevenueYoYs {
        // The two requests run one after the other
        val latestRevenueYoYs =
            stockGqlService.getRevenueYoYHistory(symbol).result.revenueYoYs
        // Uses the sector-and-exchange endpoint to get the peer symbols. Only its symbols are
        // kept.
        val revenueYoYHistory =
            stockGqlService.getRevenueYoYistoryHistory(sectorId, exchange).result.symbols
        return Comparison.RevenueYoYs(
            revenueYoYs = latestRevenueYoYs,
            symbols = revenueYoYHistory
        )
    }

    suspend fun getRevenues(
        symbol: String,
        period: String,
        limit: Int,
        includePriceAssessment: Boolean
    ): Revenues =
        stockGqlService.getRevenues(
            symbol,
            period,
            limit,
            if (includePriceAssessment) "priceAssessment" else "none"
        ).result

    /**
     * Returns only the criteria groups from the result, not the rest of the model.
     */
    suspend fun getScreenerCriteria(): List<CriteriaGroup> =
        stockGqlService.getCriteria().result.criteriaGroup

    suspend fun getScreenerPredefined(screenerId: String, offset: Int, limit: Int): Screener =
        stockGqlService.getScreenerPredefined(screenerId, offset, limit).result

    /**
     * A null filters list comes back as an empty list, and getScreenerSavedList below does the
     * same.
     */
    suspend fun getScreenerPredefinedList(): List<Screener> =
        stockGqlService.getScreenerPredefinedList().result.filters.orEmpty()

    suspend fun getScreenerResult(criteriaPayload: CriteriaPayload, offset: Int = 0, limit: Int): ScreenerResult {
        // A fresh default Gson, without the Holding adapter, turns the criteria payload into one
        // JSON string for the request.
        val criteria = Gson().toJson(criteriaPayload)
        return try {
            // offset defaults to 0, so without an offset the first limit results are asked for.
            // Only HttpException is mapped.
            stockGqlService.getScreenerResult(criteria, offset, limit).result
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun getScreenerSaved(screenerId: String, offset: Int, limit: Int): Screener =
        stockGqlService.getScreenerSaved(screenerId, offset, limit).result

    suspend fun getScreenerSavedList(): List<Screener> =
        stockGqlService.getScreenerSavedList()
            .result
            .filters
            .orEmpty()

    suspend fun getSectors(exchange: StockGqlConst.Exchange, parentId: String? = null): Sectors =
        stockGqlService.getSectors(exchange, parentId).result

    suspend fun getStockGqlStream(symbols: List<String>, snippetLimit: Int, limit: Int, imageSize: String): GqlStream =
        stockGqlService.getStream(symbols.joinToString(","), snippetLimit, limit, imageSize).result

    suspend fun getSubscriptionStatus(): List<SubscriptionStatus>
            = try {
        // The staging IAP preference is read on every call and picks which package value goes to
        // the service.
        val pkg = if (StockPreferenceManager.isUsingStagingIap) {
            "7"
        } else {
            "3"
        }
        val response = subscriptionService.getSubscriptionStatus(pkg)
        // The block built from the response runs on IO. An HttpException raised inside it is still
        // caught below.
        withContext(Dispatchers.IO, subscriptionStatusLambda(response))
    } catch (e: HttpException) {
        throw SubscriptionException.from(e)
    }

    suspend fun getSymbolAnalysis(symbol: String): SymbolAnalysis {
        return requireNotNull(stockGqlService.getSymbolAnalysis(symbol).result)
    }

    suspend fun getSymbolCalendarPush(): UserFeature.SymbolCalendarPush? {
        return try {
            // The call always asks for user features without the activation status. A null
            // symbolCalendarPush becomes IllegalStateException, which is not mapped because only
            // HttpException is caught.
            getUserFeature(includeSolutionActivateStatus = false).symbolCalendarPush
                    ?: throw IllegalStateException("symbolCalendarPush is null")
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun getSymbolPk(symbol: String): SymbolPk {
        // symbolPkLambda builds the block that turns the response into a SymbolPk.
        val response = stockGqlService.getSymbolPk(symbol)
        // The response body is parsed off the calling thread
        return withContext(Dispatchers.IO, symbolPkLambda(response))
    }

    suspend fun getSymbolsWithFundamentals(symbols: List<YSSymbol>): SymbolsWithFundamentals? {
        // Symbols without a yahooId are dropped. For ids x, null and y the request gets "x,y", and
        // if all are null it gets an empty string.
        val yahooIds: String = symbols.mapNotNull { it.yahooId }.joinToString(",")
        val response = stockGqlService.getSymbolsWithFundamentals(yahooIds)
        return response.result
    }

    suspend fun getSymbolsWithHolders(symbols: List<YSSymbol>): SymbolsWithHolders? {
        // Same id joining as getSymbolsWithFundamentals.
        val yahooIds: String = symbols.mapNotNull { it.yahooId }.joinToString(",")
        val response = stockGqlService.getSymbolsWithHolders(yahooIds)
        return response.result
    }

    suspend fun getSymbolsWithQuote(exchange: StockGqlConst.Exchange, sectorId: String, offset: String? = null): SymbolsWithQuote {
        return stockGqlService.getSymbolsWithQuote(exchange, sectorId, offset).result
    }

    suspend fun getSymbolsWithUsQuote(symbol: Array<String>): List<IntlSymbolQuote> {
        // Joins the array with commas. An empty array sends an empty string.
        val symbols = symbol.joinToString(",")
        return stockGqlService.getSymbolsWithUsQuote(symbols).result
    }

    suspend fun getTickerList(url: String): TickerList {
        // Returns the parsed ticker list from the given url directly.
        return yImgService.getTickerListUpdate(url)
    }

    suspend fun getTickerListVersion(): TickerListVersion {
        // The staging GQL preference, read on every call, picks the staging or the production
        // version endpoint.
        return if (StockPreferenceManager.isUsingStagingGql) {
            yImgService.getTickerListVersionStaging()
        } else {
            yImgService.getTickerListVersion()
        }
    }

    suspend fun getTrades(symbol: String, sectorId: String, exchange: StockGqlConst.Exchange): Comparison.Trades {
        // Two sequential requests: the symbol's own trades come from the first, and only the peer
        // symbols come from the sector request.
        val historyResponse = stockGqlService.getTradeHistory(symbol)
        val historyTrades: Comparison.Trades = historyResponse.result

        val tradesHistoryResponse = stockGqlService.getTradeHistoryHistory(sectorId, exchange)
        val tradesResult: Comparison.Trades = tradesHistoryResponse.result

        return Comparison.Trades(historyTrades.trades, tradesResult.symbols)
    }

    suspend fun getTradesWithQuoteStats(symbol: String, limit: Int): Trades {
        // Same 120 cap as the other trade and credit calls.
        return stockGqlService.getTradesWithQuoteStats(
            symbol,
            limit.coerceAtMost(120)
        ).result
    }

    suspend fun getTrends(symbol: String): Trends {
        return stockGqlService.getTrends(symbol).result
    }

    suspend fun getTwseCalendars(
        eventType: CalendarEventType,
        startDate: String,
        endDate: String,
        isDescending: Boolean,
        offset: Int?,
        isPortfolioCalendar: Boolean
    ): CalendarData {
        // The date is always "start-end", even when both are empty. The All event type sends no
        // type filter, descending order sends "-date" instead of "date", and "all" is sent as the
        // portfolio id only for the portfolio calendar.
        return stockGqlService.getTwseCalendars(
            date = "$startDate-$endDate",
            eventType = eventType.takeIf { it != CalendarEventType.All }?.id,
            offset = offset,
            sortBy = "date".let { if (isDescending) "-$it" else it },
            portfolioId = "all".takeIf { isPortfolioCalendar }
        )
    }

    suspend fun getUserFeature(includeSolutionActivateStatus: Boolean): UserFeature {
        // With the flag off no fields value is sent, so the server decides which fields to return.
        val fields = "solutionActivateStatus".takeIf { includeSolutionActivateStatus }
        return stockGqlService.getUserFeature(fields).result
    }

    suspend fun getYtmCashs(symbol: String, sectorId: String, exchange: StockGqlConst.Exchange): Comparison.YtmCashs {
        // The same endpoint is used twice: once for the symbol's own YTM values and once, by
        // sector and exchange, for the peer symbols.
        val allYtm = stockGqlService.getYtmCashSectorRanks(symbol).result.ytmCashs
        val sectorYtm = stockGqlService.getYtmCashSectorRanks(sectorId, exchange).result.symbols

        return Comparison.YtmCashs(
            allYtm,
            sectorYtm
        )
    }

    suspend fun postPortfolio(name: String, portfolio: PortfolioRequestBody): Int {
        return try {
            // No crumb is fetched here. The response is turned into the new portfolio's id by the
            // block from postPortfolioLambda, which runs on IO.
            val response = portfolioService.postPortfolio(name, portfolio)

            withContext(Dispatchers.IO, postPortfolioLambda(response))
        } catch (e: HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun postPortfolioHolding(portfolioId: Int, ids: List<String>): List<Holding> {
        // The crumb fetch is outside the try, so its HttpException is not mapped. The ids are sent
        // as a symbols body.
        val crumb = getCrumb().validCrumb
        val body = SymbolsRequestBody(ids)
        return try {
            val response = portfolioService.addPortfolioHoldings(portfolioId, crumb, body)
            withContext(Dispatchers.IO, postPortfolioHoldingLambda(response))
        } catch (e: HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun postPortfolioHoldingLot(portfolioId: Int, holdingId: Int, lot: Lot): List<Int> {
        // Only one lot is sent, wrapped in a list. The returned ids come from the block built by
        // postPortfolioHoldingLotLambda.
        val crumb = getCrumb().validCrumb
        val body = LotsRequestBody(listOf(lot))
        return try {
            val response = portfolioService.postPortfolioHoldingLots(portfolioId, holdingId, crumb, body)
            withContext(Dispatchers.IO, postPortfolioHoldingLotLambda(response))
        } catch (e: HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun postScreenerSaved(title: String, desc: String?, criteriaValues: List<CriteriaValues>): Screener? {
        // The crumb is fetched before the screener is built.
        val crumb = withContext(Dispatchers.IO) { getCrumb().validCrumb }
        val screener = Screener(
            title = title,
            description = desc,
            criteria = criteriaValues
        )
        try {
            val payload = createGqlPostPayload("crumb" to crumb, "data" to screener)
            // The result is cast to a nullable Screener, so a missing result returns null instead
            // of throwing.
            return stockGqlService.createScreenerSaved(payload).result as Screener?
        } catch (e: retrofit2.HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun putPortfolio(id: Int, crumb: String, portfolio: PortfolioRequestBody) {
        try {
            // The crumb comes from the caller, so the caller must have fetched it first.
            portfolioService.putPortfolio(
                portfolioId = id,
                crumb = crumb,
                portfolio = portfolio
            )
        } catch (e: retrofit2.HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun putPortfolioHoldingLot(portfolioId: Int, holdingId: Int, lot: Lot) {
        // The crumb fetch is outside the try, so its HttpException is not mapped. The single lot
        // is sent in a list.
        val crumb = getCrumb().validCrumb
        val body = LotsRequestBody(lots = listOf(lot))
        try {
            portfolioService.putPortfolioHoldingLot(
                portfolioId = portfolioId,
                holdingId = holdingId,
                crumb = crumb,
                lots = body
            )
        } catch (e: retrofit2.HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun putPortfolioHoldings(crumb: String, portfolioId: Int, holdingsIdOrder: List<Int>) {
        // The list order is the order sent, and the crumb comes from the caller.
        val body = HoldingsRequestBody(holdingsIdOrder)
        try {
            portfolioService.putPortfolioHoldings(
                portfolioId = portfolioId,
                crumb = crumb,
                holdingIds = body
            )
        } catch (e: retrofit2.HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    /**
     * Sends the caller's order body and crumb as they are, and maps HttpException the portfolio
     * way.
     */
    suspend fun putPortfoliosOrder(crumb: String, body: PortfoliosOrderRequestBody) {
        try {
            portfolioService.putPortfoliosOrder(crumb, body)
        } catch (e: retrofit2.HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun searchIntlItem(keyword: String): IntlSearchResult {
        // Goes through the OAuth-signing client, with no error mapping.
        return financeService.searchIntlItem(keyword)
    }

    /**
     * An extension on a nullable body. Reading it consumes and closes the body. A null body
     * becomes an empty string, which JSONObject rejects, so the result is null, and any other
     * parse or read failure also returns null.
     */
    fun ResponseBody?.toJsonObject() = try {
        JSONObject(this?.string().orEmpty())
    } catch (e: Exception) {
        null
    }

    suspend fun updatePortfolioView(viewId: String, name: String, customFields: String): PortfolioViews.PortfolioView {
        // The crumb is fetched first, and its errors are not mapped because the fetch is outside
        // the try.
        val crumb = withContext(Dispatchers.IO) { getCrumb().validCrumb }
        val newCustomFieldsMap = mapOf(
            "name" to name,
            "customFields" to customFields
        )
        try {
            val payload = createGqlPostPayload("crumb" to crumb, "data" to newCustomFieldsMap)
            return stockGqlService.updatePortfolioView(viewId, payload).result
        } catch (e: retrofit2.HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun updatePortfolioViewOrder(viewIds: List<String>): PortfolioViews {
        val crumb = withContext(Dispatchers.IO) { getCrumb().validCrumb }
        // The view ids are sent in list order under "viewIds".
        val payloadData = mapOf("viewIds" to viewIds)
        try {
            val payload = createGqlPostPayload("crumb" to crumb, "data" to payloadData)
            return stockGqlService.updatePortfolioViewOrder(payload).result
        } catch (e: retrofit2.HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun updateQuoteAlert(quoteAlertSymbols: List<QuoteAlertSymbol>): QuoteAlert {
        // Sends the whole list of alert symbols, with no crumb and no error mapping.
        val payload = createGqlPostPayload("data" to mapOf("symbols" to quoteAlertSymbols))
        return stockGqlService.updateQuoteAlert(payload).result
    }

    suspend fun updateQuoteAlertOrder(ysSymbols: List<YSSymbol>): QuoteAlert {
        // map keeps the given order, so the order of the YSSymbols is the order sent.
        val quoteAlertSymbols = ysSymbols.map {
            QuoteAlertSymbol(symbol = it.originalId)
        }
        val payload =
            createGqlPostPayload("data" to mapOf("symbols" to quoteAlertSymbols))
        return stockGqlService.updateQuoteAlertOrder(payload).result
    }

    suspend fun updateScreenerSaved(id: String, updateScreener: Screener): ResponseBody {
        val crumb = withContext(Dispatchers.IO) {
            // This crumb comes from the portfolio-crumb endpoint rather than getCrumb. The body is
            // read as JSON on IO. A body that is not JSON, or that has no data object, fails with
            // IllegalStateException.
            stockGqlService.getPortfolioCrumb().toJsonObject()
                ?.optJSONObject("data")?.optString("crumb")
                ?: error("Get crumb failed")
        }
        val payload =
            createGqlPostPayload("crumb" to crumb, "screenerId" to id, "data" to updateScreener)
        return stockGqlService.updateScreenerSaved(payload)
    }

    suspend fun updateScreenerSavedOrder(screenerIdList: List<String>) {
        val crumb = withContext(Dispatchers.IO) {
            // Same crumb lookup as updateScreenerSaved, placed before the try, so its failures are
            // not mapped.
            stockGqlService.getPortfolioCrumb().toJsonObject()
                ?.optJSONObject("data")?.optString("crumb")
                ?: error("Get crumb failed")
        }
        try {
            val payload = createGqlPostPayload("crumb" to crumb, "data" to mapOf("screenerIds" to screenerIdList))
            stockGqlService.updateScreenerSavedOrder(payload)
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun updateSymbolCalendarPush(symbolCalendarPush: UserFeature.SymbolCalendarPush): UserFeature.SymbolCalendarPush {
        // The crumb body is read on the caller's dispatcher here, not moved to IO.
        val crumbResponse = stockGqlService.getPortfolioCrumb()
        val crumb = crumbResponse.toJsonObject()?.optJSONObject("data")?.optString("crumb")
            ?: error("Get crumb failed")

        val feature = UserFeature(symbolCalendarPush = symbolCalendarPush)
        return try {
            // The payload is built from a UserFeature that holds only the new push setting. A null
            // setting in the reply becomes IllegalStateException, which is not mapped.
            val payload = feature.createGqlPostPayload(crumb)
            stockGqlService.postUserFeature(payload).result.symbolCalendarPush
                ?: error("symbolCalendarPush is null")
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun getNcpContent(uuidList: List<String>): NcpContent {
        // Joins the uuids with commas and returns the content for all of them in one request.
        return ncpService.getContent(uuidList.joinToString(","))
    }

    suspend fun getSymbolsWithHolders(sectorName: String, offset: String?): SymbolsWithHolders? {
        // This overload filters by sector name, while the others filter by YSSymbol ids or by
        // Category.
        return stockGqlService.getSymbolsWithHolders(
            sectorName = sectorName,
            offset = offset
        ).result
    }

    /**
     * The category's name is sent as categoryName and its label as categoryLabel.
     */
    suspend fun getSymbolsWithHolders(category: Category, offSet: String? = null): SymbolsWithHolders? {
        return stockGqlService.getSymbolsWithHolders(
            name = category.name,
            label = category.label,
            offset = offSet
        ).result
    }

    suspend fun getCgStream(listId: String, count: Int): CgStream {
        // Posts a GraphQL-style payload for the editorial list with small images.
        val variables = RequestType.EditorialList.createV2Variables(listId, count, Resolution.SMALL)
        return ncpService.getCgStream(createCgPostPayload(RequestType.EditorialList, variables))
    }

    /**
     * One page of a list from the CG GET endpoint: count items from start.
     */
    suspend fun getCgStreamV2(listId: String, count: Int, start: Int): CgStreamV2 {
        val variables = RequestType.TwEditorialListV2.createV2Variables(listId, count, Resolution.SMALL, start)
        // The extensions and the variables are both sent as their string forms in a GET request,
        // and count items are asked for from start.
        return cgService.getV2(createExtensions(RequestType.TwEditorialListV2).toString(), variables.toString())
    }

    /**
     * Joins the symbols with commas and passes them to the single-string detail call.
     */
    suspend fun getIntlQuote(symbols: List<String>): IntlQuote = getIntlQuoteDetail(symbols.joinToString(","))

    suspend fun getIntlQuoteDetail(symbol: String): IntlQuote {
        val body = financeService.getIntlQuote(symbol)
        // Reading the body and parsing it with the shared Gson both run on Dispatchers.Default.
        return withContext(Dispatchers.Default) { gson.fromJson(body.string(), IntlQuote::class.java) }
    }

    suspend fun getCommunityTrends(trendType: StockGqlConst.TrendType, category: String): CommunityTrends =
        stockGqlService.getCommunityTrends(trendType, category).result

    suspend fun getCommunityTrendsBrief(isEtf: Boolean): CommunityTrends =
        stockGqlService.getCommunityTrendsBrief(isEtf).result

    suspend fun getEtfFilter(queryParams: Map<String, String>, offset: Int, limit: Int): EtfFilterResult? =
        stockGqlService.getEtfFilter(queryParams, offset, limit).result

    suspend fun getEtfFilterDefinition(): EtfFilterDefinition? = stockGqlService.getEtfFilterDefinition().result

    suspend fun getEtfThemes(): List<EtfThemes.Theme> = stockGqlService.getEtfThemes().result.themes.orEmpty()

    suspend fun getNewlyLaunchedEtfs(offset: Int): EtfFilterResult = stockGqlService.getNewlyLaunchedEtfs(offset).result

    /**
     * Returns the whole GqlResult, not its result, so the caller must unwrap it.
     */
    suspend fun getRelatedEtfs(symbol: String): GqlResult<RelatedEtfResult> = stockGqlService.getRelatedEtfs(symbol)

    suspend fun getSymbolSectorMarketPK(symbol: String): SymbolSectorMarketPK =
        stockGqlService.getSymbolSectorMarketPK(symbol).result

    /**
     * requireNotNull throws before any request is made when originalId is null. The two prediction
     * calls below do the same.
     */
    suspend fun getBullBearIndicator(symbol: YSSymbol): BullBearIndicator =
        stockGqlService.getBullBearIndicator(requireNotNull(symbol.originalId)).result

    suspend fun getPredictionStatus(symbol: YSSymbol): PredictionModel =
        stockGqlService.getPredictionStatus(requireNotNull(symbol.originalId)).result

    suspend fun getPredictionVoteHistory(symbol: YSSymbol): PredictionVoteHistory =
        stockGqlService.getPredictionVoteHistory(requireNotNull(symbol.originalId)).result

    suspend fun createPredictionVote(symbol: YSSymbol, vote: Vote) {
        // The crumb is fetched before the try, so its failures are not mapped.
        val crumb = withContext(Dispatchers.IO) { getCrumb().validCrumb }
        try {
            // requireNotNull sits inside the try, but its IllegalArgumentException is not caught
            // because only HttpException is.
            val payload = createGqlPostPayload(
                "crumb" to crumb,
                "symbol" to requireNotNull(symbol.originalId),
                "data" to mapOf("vote" to vote)
            )
            stockGqlService.createPredictionVote(payload)
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    /**
     * Only HttpException is mapped to GqlRequestException. Other failures propagate unchanged.
     */
    suspend fun getQuotePushToken(): QuotePushToken = try {
        stockGqlService.getQuotePushToken().result
    } catch (e: HttpException) {
        throw GqlRequestException.from(e)
    }

    /**
     * The short form of url, or null when the answer carries none.
     */
    suspend fun shortenUrl(url: String): String? =
        stockGqlService.shortenUrl(url).toJsonObject()?.optJSONObject("data")?.optString("shortUrl")
            ?.takeIf { it.isNotEmpty() }
}
