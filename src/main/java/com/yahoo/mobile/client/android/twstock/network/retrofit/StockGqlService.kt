/*
 * Declares the app's HTTP calls to a GraphQL saved-query gateway. Each call picks a saved query by
 * the fixed id, namespace and version in its URL, and the method parameters add the per-call query
 * values. Retrofit builds the implementation from the annotations: it appends each @Query argument
 * after the fixed parameters, leaves out null arguments, and decodes the reply into the declared
 * type. Most calls return a GqlResult wrapper around a model, and some return a raw ResponseBody
 * that the caller parses itself. The calls share no state and need no order among themselves; each
 * one is a single suspending request.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.AdvancedSymbolAnalysis
import com.yahoo.mobile.client.android.twstock.model.BalanceSheets
import com.yahoo.mobile.client.android.twstock.model.BrokerTrades
import com.yahoo.mobile.client.android.twstock.model.CalendarData
import com.yahoo.mobile.client.android.twstock.model.CashFlowStatements
import com.yahoo.mobile.client.android.twstock.model.Categories
import com.yahoo.mobile.client.android.twstock.model.Comparison
import com.yahoo.mobile.client.android.twstock.model.Credits
import com.yahoo.mobile.client.android.twstock.model.CriteriaResult
import com.yahoo.mobile.client.android.twstock.model.DividendByYears
import com.yahoo.mobile.client.android.twstock.model.Filters
import com.yahoo.mobile.client.android.twstock.model.GqlStream
import com.yahoo.mobile.client.android.twstock.model.IndustryChain
import com.yahoo.mobile.client.android.twstock.model.IntlSymbolQuote
import com.yahoo.mobile.client.android.twstock.model.MarketBuySellRanks
import com.yahoo.mobile.client.android.twstock.model.PortfolioData
import com.yahoo.mobile.client.android.twstock.model.PortfolioViewFields
import com.yahoo.mobile.client.android.twstock.model.PortfolioViews
import com.yahoo.mobile.client.android.twstock.model.PriceValuations
import com.yahoo.mobile.client.android.twstock.model.QuoteAlert
import com.yahoo.mobile.client.android.twstock.model.Ranking
import com.yahoo.mobile.client.android.twstock.model.RecommendedTickers
import com.yahoo.mobile.client.android.twstock.model.Revenues
import com.yahoo.mobile.client.android.twstock.model.Rivers
import com.yahoo.mobile.client.android.twstock.model.Screener
import com.yahoo.mobile.client.android.twstock.model.ScreenerResult
import com.yahoo.mobile.client.android.twstock.model.Sectors
import com.yahoo.mobile.client.android.twstock.model.SymbolAnalysis
import com.yahoo.mobile.client.android.twstock.model.SymbolsWithFundamentals
import com.yahoo.mobile.client.android.twstock.model.SymbolsWithHolders
import com.yahoo.mobile.client.android.twstock.model.SymbolsWithQuote
import com.yahoo.mobile.client.android.twstock.model.Trades
import com.yahoo.mobile.client.android.twstock.model.Trends
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.model.BullBearIndicator
import com.yahoo.mobile.client.android.twstock.model.CommunityTrends
import com.yahoo.mobile.client.android.twstock.model.EtfFilterDefinition
import com.yahoo.mobile.client.android.twstock.model.EtfFilterResult
import com.yahoo.mobile.client.android.twstock.model.EtfThemes
import com.yahoo.mobile.client.android.twstock.model.PredictionModel
import com.yahoo.mobile.client.android.twstock.model.PredictionVoteHistory
import com.yahoo.mobile.client.android.twstock.model.RelatedEtfResult
import com.yahoo.mobile.client.android.twstock.model.SymbolSectorMarketPK
import com.yahoo.mobile.client.android.twstock.quote.QuotePushToken
import com.yahoo.mobile.client.android.twstock.network.model.GqlPostPayload
import com.yahoo.mobile.client.android.twstock.network.model.GqlResult

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Paths without a leading slash resolve against the full base URL, so a base of /x/ plus
 * api/v1/... gives /x/api/v1/.... The paths that start with a slash (getStream,
 * getRegionBlockCheck) resolve against the host root and drop any base path. A default argument on
 * a method is filled in by the Kotlin caller before Retrofit sees the call, so the request always
 * carries that value. For getChart, the period default is read from the range argument of the same
 * call.
 */
interface StockGqlService {

    // region Calendar
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=symbol-calendars&sortBy=date&includedFields=pagination")
    suspend fun getCalendars(
        @Query("symbol") symbol: String,
        @Query("date") date: String? = null,
        @Query("offset") offset: Int? = null,
        @Query("limit") limit: Int = 200
    ): CalendarData

    /**
     * Unlike getCalendars, this call sends no symbol and puts no sortBy in its fixed URL, so
     * sorting is sent only when sortBy is not null. A null eventType, offset, sortBy or
     * portfolioId is left out of the query string, so a call with only a date sends date and
     * limit=200.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=symbol-calendars&includedFields=pagination")
    suspend fun getTwseCalendars(
        @Query("date") date: String,
        @Query("eventType") eventType: String? = null,
        @Query("offset") offset: Int? = null,
        @Query("sortBy") sortBy: String? = null,
        @Query("limit") limit: Int = 200,
        @Query("portfolioId") portfolioId: String? = null
    ): CalendarData

    // region PK
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=symbol-pk")
    suspend fun getSymbolPk(@Query("symbol") symbol: String): ResponseBody

    /**
     * Returns the raw body unparsed, so the caller must read and close it. An OkHttp ResponseBody
     * that is never closed keeps its connection resources.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=advanced-symbol-pk")
    suspend fun getAdvancedSymbolPk(@Query("symbol") symbol: String): ResponseBody
    // endregion

    // region Account
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=portfolio-crumb")
    suspend fun getPortfolioCrumb(): ResponseBody

    /**
     * The fixed format=true is always sent. The caller must supply includedFields, while a null
     * limit is omitted. The portfolioId is an Int here, but getTwseCalendars takes it as a String.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=portfolio&format=true")
    suspend fun getPortfolio(
        @Query("portfolioId") portfolioId: Int,
        @Query("includedFields") includedFields: String,
        @Query("limit") limit: Int? = null
    ): GqlResult<PortfolioData>

    /**
     * This call sends no request body: crumb and viewId travel as query parameters. The Unit
     * return discards the response body. With a suspend call, a non-2xx status surfaces as a
     * thrown HttpException rather than a return value.
     */
    @POST("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=delete-portfolio-view")
    suspend fun deletePortfolioView(
        @Query("crumb") crumb: String,
        @Query("viewId") viewId: String
    )

    /**
     * Takes no arguments, so each call fetches the full field catalogue that the saved query
     * defines.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=portfolio-view-fields")
    suspend fun getPortfolioViewFields(): GqlResult<PortfolioViewFields>

    /**
     * Returns every view in one GqlResult. The reorder call below decodes its reply into this same
     * PortfolioViews type.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=portfolio-views")
    suspend fun getPortfolioViews(): GqlResult<PortfolioViews>

    /**
     * The new order is carried entirely in the caller-built RequestBody. The reply is decoded as
     * the whole PortfolioViews list, not as a single view.
     */
    @POST("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=update-portfolio-view-order")
    suspend fun updatePortfolioViewOrder(@Body payload: RequestBody): GqlResult<PortfolioViews>

    /**
     * viewId selects the view through the query string, and the body carries its new contents. The
     * reply is decoded as the single updated PortfolioView.
     */
    @POST("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=update-portfolio-view")
    suspend fun updatePortfolioView(
        @Query("viewId") viewId: String,
        @Body payload: RequestBody
    ): GqlResult<PortfolioViews.PortfolioView>

    /**
     * No id is passed, since the body alone describes the new view. The reply is decoded as one
     * PortfolioView, just as for updatePortfolioView.
     */
    @POST("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=create-portfolio-view")
    suspend fun createPortfolioView(@Body payload: RequestBody): GqlResult<PortfolioViews.PortfolioView>

    /**
     * Fetches the user's alerts with no parameters. The three writes below act on the data this
     * call returns.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=quote-alert")
    suspend fun getQuoteAlert(): GqlResult<QuoteAlert>

    /**
     * The caller builds the body naming the alerts to delete. The Unit return means nothing is
     * decoded, and failures arrive as exceptions.
     */
    @POST("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=delete-quote-alert")
    suspend fun deleteQuoteAlert(@Body payload: RequestBody)

    /**
     * Returns the full QuoteAlert after reordering, so the caller can replace its list from the
     * reply.
     */
    @POST("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=update-quote-alert-order")
    suspend fun updateQuoteAlertOrder(@Body payload: RequestBody): GqlResult<QuoteAlert>

    /**
     * Like updateQuoteAlertOrder, this call decodes the whole QuoteAlert from the reply.
     */
    @POST("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=update-quote-alert")
    suspend fun updateQuoteAlert(@Body payload: RequestBody): GqlResult<QuoteAlert>

    /**
     * The reply is kept as a raw ResponseBody and is not decoded. The caller owns reading and
     * closing it.
     */
    @POST("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=update-twscreener-saved")
    suspend fun updateScreenerSaved(@Body payload: RequestBody): ResponseBody

    /**
     * The data type is Screener?, so a successful reply may still carry no screener, and callers
     * must handle the null.
     */
    @POST("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=create-twscreener-saved")
    suspend fun createScreenerSaved(@Body payload: RequestBody): GqlResult<Screener?>

    /**
     * The reply is raw, like the other saved-screener writes except create, which decodes a
     * Screener?.
     */
    @POST("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=delete-twscreener-saved")
    suspend fun deleteScreenerSaved(@Body payload: RequestBody): ResponseBody

    /**
     * The body carries the new order, and the raw reply must be closed by the caller.
     */
    @POST("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=update-twscreener-saved-order")
    suspend fun updateScreenerSavedOrder(@Body payload: RequestBody): ResponseBody
    // endregion

    // region News
    @GET("/api/v1/twfinance/gql/saved_query?namespace=twfinance&id=news&version=v1&device=smartphone")
    suspend fun getStream(
        @Query("symbols") symbols: String,
        @Query("snippetLimit") snippetLimit: Int,
        @Query("limit") limit: Int,
        @Query("imageSizes") imageSizes: String
    ): GqlResult<GqlStream>
    // endregion

    // region Market
    // region BrokerTrades
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=brokerTrades&version=v1&sortBy=-date")
    suspend fun getBrokerTrades(
        @Query("symbol") symbol: String,
        @Query("limit") limit: Int
    ): GqlResult<BrokerTrades>
    // endregion

    @GET("/api/v1/twfinance/gql/saved_query?namespace=utility&version=v1&id=region-block-check")
    suspend fun getRegionBlockCheck(): ResponseBody

    // region IndustryChain
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=industry-chain&format=true")
    suspend fun getIndustryChain(@Query("symbol") symbol: String): GqlResult<IndustryChain>
    // endregion

    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=rank&version=v2")
    suspend fun getRanking(
        @Query("exchange") exchange: StockGqlConst.Exchange,
        @Query("sortBy") sortBy: StockGqlConst.RankingSortBy,
        @Query("filter") filter: StockGqlConst.RankingFilter?,
        @Query("limit") limit: Int = 30
    ): GqlResult<Ranking>

    /**
     * Uses the same rank id as getRanking but with version=v1 instead of v2, and decodes into
     * MarketBuySellRanks. Here period and sortBy are free strings with no defaults, so the caller
     * must pass valid values.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=rank&version=v1")
    suspend fun getMarketBuySellRank(
        @Query("exchange") exchange: StockGqlConst.Exchange,
        @Query("period") period: String,
        @Query("limit") limit: Int,
        @Query("sortBy") sortBy: String,
    ): GqlResult<MarketBuySellRanks>

    // region Sectors
    @GET("api/v1/gql/saved_query?namespace=twfinance&id=sectors&version=v1&type=app&sortBy=quote")
    suspend fun getSectors(
        @Query("exchange") exchange: StockGqlConst.Exchange,
        @Query("parentId") parentId: String? = null
    ): GqlResult<Sectors>
    // endregion

    // region Symbols
    @GET("api/v1/gql/saved_query?namespace=twfinance&id=symbolsWithQuote&version=v2")
    suspend fun getSymbolsWithQuote(
        @Query("exchange") exchange: StockGqlConst.Exchange,
        @Query("sectorId") sectorId: String,
        @Query("offset") offset: String?
    ): GqlResult<SymbolsWithQuote>
    // endregion

    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=symbolsWithUSQuote&version=v1")
    suspend fun getSymbolsWithUsQuote(
        @Query("symbols") symbols: String
    ): GqlResult<List<IntlSymbolQuote>>

    /**
     * This is one of three overloads of the same saved query, and each sends a different selector.
     * Kotlin picks an overload by its arguments. A call with a name and an offset, like ("x",
     * null), lands here with limit=500. A call with a single string goes to the symbols overload,
     * because a candidate that needs no default values is preferred.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=symbolsWithHolders&version=v1")
    suspend fun getSymbolsWithHolders(
        @Query("sectorName") sectorName: String,
        @Query("offset") offset: String?,
        @Query("limit") limit: Int = 500
    ): GqlResult<SymbolsWithHolders>

    /**
     * Sends only symbols, with no offset or limit, so the server's own paging defaults apply to
     * this variant.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=symbolsWithHolders&version=v1")
    suspend fun getSymbolsWithHolders(
        @Query("symbols") symbols: String
    ): GqlResult<SymbolsWithHolders>

    /**
     * Selects by category name and label instead of sector. A null offset is omitted, and limit
     * defaults to 500 as in the sector overload.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=symbolsWithHolders&version=v1")
    suspend fun getSymbolsWithHolders(
        @Query("categoryName") name: String,
        @Query("categoryLabel") label: String,
        @Query("offset") offset: String?,
        @Query("limit") limit: Int = 500
    ): GqlResult<SymbolsWithHolders>

    /**
     * The symbols value goes out as one query string. Any joining of several symbols must already
     * be done by the caller.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=symbolsWithFundamentals&version=v1")
    suspend fun getSymbolsWithFundamentals(
        @Query("symbols") symbols: String
    ): GqlResult<SymbolsWithFundamentals>

    /**
     * Uses the fundamental saved query under the api/v1/gql path, not api/v1/twfinance/gql, and
     * decodes into Trends.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=fundamental")
    suspend fun getTrends(@Query("symbol") symbol: String): GqlResult<Trends>

    // region AccumulationTrades
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=trades&version=v1&accumulation=true")
    suspend fun getAccumulationTrades(@Query("symbol") symbol: String): GqlResult<Trades>

    /**
     * The fixed accumulation=true matches getAccumulationTrades. Only the symbol varies per call.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=credits&version=v1&accumulation=true")
    suspend fun getAccumulationCredits(
        @Query("symbol") symbol: String
    ): GqlResult<Credits>
    // endregion

    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=trades&version=v1&sortBy=-date&period=day")
    suspend fun getMarketTrades(
        @Query("exchange") exchange: StockGqlConst.Exchange,
        @Query("limit") limit: Int
    ): GqlResult<Trades>

    /**
     * The reply is decoded into the same Trades model as getMarketTrades. The fixed sortBy=-date
     * and period=day cannot be changed through the parameters.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=tradesWithQuoteStats&version=v1&sortBy=-date&period=day")
    suspend fun getTradesWithQuoteStats(
        @Query("symbol") symbol: String,
        @Query("limit") limit: Int
    ): GqlResult<Trades>

    /**
     * This is the exchange-wide counterpart of getCredits. It sends exchange and limit with
     * sortBy=-date, and adds no period parameter.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=credits&version=v1&sortBy=-date")
    suspend fun getMarketCredits(
        @Query("exchange") exchange: StockGqlConst.Exchange,
        @Query("limit") limit: Int
    ): GqlResult<Credits>

    /**
     * The fixed period=D differs from the period=day used by getTradesWithQuoteStats.
     * includedFields is required and passed through unchanged.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=creditsWithQuoteStats&version=v1&sortBy=-date&period=D")
    suspend fun getCredits(
        @Query("symbol") symbol: String,
        @Query("limit") limit: Int,
        @Query("includedFields") includedFields: String
    ): GqlResult<Credits>
    // endregion

    // region Financial State
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=incomeStatements-growthAnalyses&version=v1&sortBy=-date&includedFields=priceAssessment")
    suspend fun getIncomeStatementsAndGrowthAnalyses(
        @Query("symbol") symbol: String,
        @Query("period") period: String,
        @Query("limit") limit: Int
    ): ResponseBody

    /**
     * The raw body holds data.overview.fundamental, which the caller parses.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=overview")
    suspend fun getSymbolOverview(
        @Query("symbol") symbol: String
    ): ResponseBody

    /**
     * Returns the raw body for the caller to parse and close. Only the symbol varies per call.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=financial-summary")
    suspend fun getFinancialSummary(
        @Query("symbol") symbol: String
    ): ResponseBody

    /**
     * Only period, limit and includedFields vary. priceAssessmentPeriod=quarter and sortBy=-date
     * are fixed for every call.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=revenues&version=v1&sortBy=-date&priceAssessmentPeriod=quarter")
    suspend fun getRevenues(
        @Query("symbol") symbol: String,
        @Query("period") period: String,
        @Query("limit") limit: Int,
        @Query("includedFields") includedFields: String
    ): GqlResult<Revenues>

    /**
     * Rows come newest first because of sortBy=-date. limit caps how many periods of the chosen
     * period kind are returned.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=cashFlowStatements&sortBy=-date")
    suspend fun getCashFlowStatements(
        @Query("symbol") symbol: String,
        @Query("period") period: String,
        @Query("limit") limit: Int
    ): GqlResult<CashFlowStatements>

    /**
     * Has the same parameter shape and fixed newest-first order as getCashFlowStatements, but
     * decodes into BalanceSheets.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=balanceSheets&sortBy=-date")
    suspend fun getBalanceSheets(
        @Query("symbol") symbol: String,
        @Query("period") period: String,
        @Query("limit") limit: Int
    ): GqlResult<BalanceSheets>
    // endregion

    // region ScreenerCriteria
    @GET("api/v1/gql/saved_query?namespace=twfinance&id=twscreener-criteria&version=v1")
    suspend fun getCriteria(): GqlResult<CriteriaResult>
    // endregion

    // region ScreenerResult
    @GET("api/v1/gql/saved_query?namespace=twfinance&id=twscreener&version=v1")
    suspend fun getScreenerResult(
        @Query("criteria") criteria: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): GqlResult<ScreenerResult>
    // endregion

    // region Screener
    @GET("api/v1/gql/saved_query?namespace=twfinance&id=twscreener-predefined&version=v1&isCompare=true")
    suspend fun getScreenerPredefined(
        @Query("screenerId") screenerId: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): GqlResult<Screener>

    /**
     * Takes no parameters and decodes into the same Filters type as getScreenerSavedList.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=twscreener-predefined-list")
    suspend fun getScreenerPredefinedList(): GqlResult<Filters>

    /**
     * Like the predefined list, this returns Filters and sends isCompare=true. It has no paging
     * parameters.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&id=twscreener-saved-list&version=v1&isCompare=true")
    suspend fun getScreenerSavedList(): GqlResult<Filters>

    /**
     * Differs from getScreenerPredefined by its saved-query id and by the fixed
     * resetHasNotification=true, which every call to this method sends.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&id=twscreener-saved&version=v1&isCompare=true&resetHasNotification=true")
    suspend fun getScreenerSaved(
        @Query("screenerId") screenerId: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): GqlResult<Screener>
    // endregion

    // region AdvancedSymbolAnalysis
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=advanced-symbol-analysis&version=v1")
    suspend fun getAdvancedSymbolAnalysis(
        @Query("symbol") symbol: String
    ): GqlResult<AdvancedSymbolAnalysis>
    // endregion

    // region SymbolAnalysis
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=symbol-analysis&version=v1")
    suspend fun getSymbolAnalysis(
        @Query("symbol") symbol: String
    ): GqlResult<SymbolAnalysis>
    // endregion

    // region PER Stats
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=priceValuations&version=v1")
    suspend fun getPriceValuations(
        @Query("symbol") symbol: String
    ): GqlResult<PriceValuations>

    /**
     * Decodes into the same Rivers type as getPbrRiver. Only the saved-query id differs between
     * the two.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=per-river")
    suspend fun getPerRiver(
        @Query("symbol") symbol: String
    ): GqlResult<Rivers>

    /**
     * This overload and the next share one saved query. Kotlin chooses between them by argument
     * count: one String selects by symbol, and a String with an Exchange selects by sector.
     * limit=5 is fixed in the URL.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=epsHistory&sortBy=-date&limit=5")
    suspend fun getEpsHistory(
        @Query("symbol") symbol: String
    ): GqlResult<Comparison.Epss>

    /**
     * This is the sector form. The Exchange enum value is written into the query as text by
     * Retrofit's parameter conversion.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=epsHistory&sortBy=-date&limit=5")
    suspend fun getEpsHistory(
        @Query("sectorId") sectorId: String,
        @Query("exchange") exchange: StockGqlConst.Exchange
    ): GqlResult<Comparison.Epss>

    /**
     * This is the symbol form of perHistory. It returns at most the limit=5 fixed in the URL,
     * newest first.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=perHistory&sortBy=-date&limit=5")
    suspend fun getPerHistory(
        @Query("symbol") symbol: String
    ): GqlResult<Comparison.Pers>

    /**
     * This is the sector form of perHistory, and it takes the same sectorId and exchange pair as
     * the other sector comparisons.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=perHistory&sortBy=-date&limit=5")
    suspend fun getPerHistory(
        @Query("sectorId") sectorId: String,
        @Query("exchange") exchange: StockGqlConst.Exchange
    ): GqlResult<Comparison.Pers>

    /**
     * This is the sector form of revenueYoYHistory. It has no fixed sortBy or limit, unlike the
     * eps and per history calls.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=revenueYoYHistory")
    suspend fun getRevenueYoYistoryHistory(
        @Query("sectorId") sectorId: String,
        @Query("exchange") exchange: StockGqlConst.Exchange
    ): GqlResult<Comparison.RevenueYoYs>

    /**
     * This is the symbol form of the same saved query as the method above. Its name differs from
     * the sector form, so it is not an overload.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=revenueYoYHistory")
    suspend fun getRevenueYoYHistory(
        @Query("symbol") symbol: String
    ): GqlResult<Comparison.RevenueYoYs>

    /**
     * This is the same shape as getPerRiver, with id pbr-river, and it decodes into Rivers.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=pbr-river")
    suspend fun getPbrRiver(
        @Query("symbol") symbol: String
    ): GqlResult<Rivers>

    /**
     * This overload and the next share ytmCashSectorRanks, with limit=5 and sortBy=-date fixed.
     * This form selects by sector and exchange.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=ytmCashSectorRanks&sortBy=-date&limit=5")
    suspend fun getYtmCashSectorRanks(
        @Query("sectorId") sectorId: String,
        @Query("exchange") exchange: StockGqlConst.Exchange
    ): GqlResult<Comparison.YtmCashs>

    /**
     * This is the symbol form. A single String argument resolves here rather than to the
     * two-argument sector form.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=ytmCashSectorRanks&sortBy=-date&limit=5")
    suspend fun getYtmCashSectorRanks(
        @Query("symbol") symbol: String
    ): GqlResult<Comparison.YtmCashs>

    /**
     * This is the sector form of changePercentHistory. It has the same name as the symbol form, so
     * Kotlin picks between them by argument count.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=changePercentHistory")
    suspend fun getChangePercentHistory(
        @Query("sectorId") sectorId: String,
        @Query("exchange") exchange: StockGqlConst.Exchange
    ): GqlResult<Comparison.ChangePercents>

    /**
     * This is the symbol form of changePercentHistory, and it decodes into
     * Comparison.ChangePercents like its sector pair.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=changePercentHistory")
    suspend fun getChangePercentHistory(
        @Query("symbol") symbol: String
    ): GqlResult<Comparison.ChangePercents>

    /**
     * This is the symbol form of tradeHistory, and it decodes into Comparison.Trades rather than
     * the market Trades model.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=tradeHistory")
    suspend fun getTradeHistory(
        @Query("symbol") symbol: String
    ): GqlResult<Comparison.Trades>

    /**
     * This is the sector form of tradeHistory. It has its own method name, so it is not an
     * overload of getTradeHistory.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=tradeHistory")
    suspend fun getTradeHistoryHistory(
        @Query("sectorId") sectorId: String,
        @Query("exchange") exchange: StockGqlConst.Exchange
    ): GqlResult<Comparison.Trades>

    // endregion

    // region Chart
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=chart")
    suspend fun getChart(
        @Query("symbol") symbol: String,
        @Query("range") range: StockGqlConst.ChartRange,
        @Query("period") interval: StockGqlConst.ChartPeriod = range.defaultPeriod
    ): ResponseBody
    // endregion

    // region CMS
    @GET("api/v1/gql/saved_query?namespace=ec&id=get-cms&version=v1&service=twfinance")
    suspend fun getCmsModule(
        @Query("moduleId") moduleId: String,
        @Query("dataKey") dataKey: String = "d1"
    ): ResponseBody
    // endregion

    // region Advanced
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=categories&version=v1")
    suspend fun getCategories(@Query("label") label: String): GqlResult<Categories>

    /**
     * With the default null includedFields, the parameter is left out and the request carries only
     * the fixed parameters.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=user-feature")
    suspend fun getUserFeature(
        @Query("includedFields") includedFields: String? = null
    ): GqlResult<UserFeature>

    /**
     * limit=15 is fixed in the URL, so the number requested cannot be changed from the call.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=recommendedTickers&limit=15")
    suspend fun getRecommendedTickers(
        @Query("symbol") symbol: String
    ): GqlResult<RecommendedTickers>
    // endregion

    // region DividendsByYear
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&id=dividendsByYear&version=v1&handleUpcoming=true")
    suspend fun getDividendsByYear(
        @Query("symbol") symbol: String,
        @Query("sortBy") sortBy: StockGqlConst.DividendsByYearSortBy
    ): GqlResult<DividendByYears>
    // endregion

    // region Post
    @POST("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=update-user-feature")
    suspend fun postUserFeature(@Body payload: GqlPostPayload<UserFeature>): GqlResult<UserFeature>
    // endregion

    // region Community
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=community-trends")
    suspend fun getCommunityTrends(
        @Query("type") trendType: StockGqlConst.TrendType,
        @Query("category") category: String
    ): GqlResult<CommunityTrends>

    /**
     * The Boolean is written into the query as true or false.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=community-trends-brief")
    suspend fun getCommunityTrendsBrief(@Query("isEtf") isEtf: Boolean): GqlResult<CommunityTrends>

    /**
     * Only the symbol varies per call, and the reply is decoded into PredictionModel.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=prediction-status")
    suspend fun getPredictionStatus(@Query("symbol") symbol: String): GqlResult<PredictionModel>

    /**
     * This is the companion read to getPredictionStatus, for the same symbol, decoded into
     * PredictionVoteHistory.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=prediction-vote-history")
    suspend fun getPredictionVoteHistory(@Query("symbol") symbol: String): GqlResult<PredictionVoteHistory>

    /**
     * The vote lives entirely in the caller-built body. The Unit return drops the reply, and
     * failures surface as exceptions.
     */
    @POST("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=create-prediction-vote")
    suspend fun createPredictionVote(@Body payload: RequestBody)
    // endregion

    // region ETF
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=etf-filter")
    suspend fun getEtfFilter(
        @QueryMap queryParams: Map<String, String>,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): GqlResult<EtfFilterResult>

    /**
     * Takes no parameters. It returns the filter definitions whose values callers can pass as
     * getEtfFilter's query map.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=etf-filter-definition")
    suspend fun getEtfFilterDefinition(): GqlResult<EtfFilterDefinition>

    /**
     * Takes no parameters and decodes into EtfThemes.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=etf-themes")
    suspend fun getEtfThemes(): GqlResult<EtfThemes>

    /**
     * This reuses the etf-filter query with a fixed newest-listing sort and newlyLaunched=true. It
     * sends only offset, with no limit parameter.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=etf-filter&sortBy=-listingDate&newlyLaunched=true")
    suspend fun getNewlyLaunchedEtfs(@Query("offset") offset: Int): GqlResult<EtfFilterResult>

    /**
     * Only the symbol varies per call, and the reply is decoded into RelatedEtfResult.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=related-etfs")
    suspend fun getRelatedEtfs(@Query("symbol") symbol: String): GqlResult<RelatedEtfResult>
    // endregion

    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=symbol-sector-market-pk")
    suspend fun getSymbolSectorMarketPK(@Query("symbol") symbol: String): GqlResult<SymbolSectorMarketPK>

    /**
     * Only the symbol varies per call, and the reply is decoded into BullBearIndicator.
     */
    @GET("api/v1/twfinance/gql/saved_query?namespace=twfinance&version=v1&id=bull-bear-indicator")
    suspend fun getBullBearIndicator(@Query("symbol") symbol: String): GqlResult<BullBearIndicator>

    /**
     * Takes no parameters and decodes into QuotePushToken.
     */
    @GET("api/v1/gql/saved_query?namespace=twfinance&version=v1&id=quote-push-token")
    suspend fun getQuotePushToken(): GqlResult<QuotePushToken>

    /**
     * Uses the utility namespace. Retrofit URL-encodes the url argument as a query value, and the
     * raw reply must be read and closed by the caller.
     */
    @GET("api/v1/gql/saved_query?namespace=utility&version=v1&id=shorten-url")
    suspend fun shortenUrl(@Query("url") url: String): ResponseBody
}
