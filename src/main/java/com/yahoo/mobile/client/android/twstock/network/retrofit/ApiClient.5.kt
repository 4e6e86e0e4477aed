package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.Credits
import com.yahoo.mobile.client.android.twstock.model.FinancialSummary
import com.yahoo.mobile.client.android.twstock.model.Fundamental
import com.yahoo.mobile.client.android.twstock.model.IncomeStatements
import com.yahoo.mobile.client.android.twstock.model.IndustryChain
import com.yahoo.mobile.client.android.twstock.model.MarketBuySellRanks
import com.yahoo.mobile.client.android.twstock.model.NcpContent
import com.yahoo.mobile.client.android.twstock.model.NcpNextPaginationPostModel
import com.yahoo.mobile.client.android.twstock.model.NcpRelatedStream
import com.yahoo.mobile.client.android.twstock.model.NcpStream
import com.yahoo.mobile.client.android.twstock.model.Rivers
import com.yahoo.mobile.client.android.twstock.model.Trades
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import java.io.IOException
import kotlin.collections.listOf
import kotlin.ranges.coerceAtMost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

class ApiClient {

    companion object {
        /**
         * Shared by every ApiClient instance and must be assigned before httpClient is first read,
         * or the getter throws UninitializedPropertyAccessException.
         */
        private lateinit var httpClientDelegate: Lazy<OkHttpClient>
    }

    internal val httpClient: OkHttpClient
        get() = httpClientDelegate.value

    suspend fun getFinancialSummary(symbol: String): FinancialSummary {
        val body = stockGqlService.getFinancialSummary(symbol)
        // string() reads the whole response body and closes it, which blocks, so it runs on the IO
        // dispatcher rather than the caller's.
        return withContext(Dispatchers.IO) {
            parseFinancialSummary(body.string())
        }
    }

    suspend fun getFundamental(symbol: String): Fundamental {
        val body = stockGqlService.getSymbolOverview(symbol)
        return withContext(Dispatchers.IO) {
            parseFundamental(body.string())
        }
    }

    suspend fun getIncomeStatements(
        symbol: String,
        period: String,
        limit: Int
    ): IncomeStatements {
        val body = stockGqlService.getIncomeStatementsAndGrowthAnalyses(
            symbol,
            period,
            limit
        )
        return withContext(Dispatchers.IO) {
            parseIncomeStatements(body.string())
        }
    }

    suspend fun getIndustryChain(ysSymbol: YSSymbol): IndustryChain? {
        // A null originalId throws IllegalArgumentException here, before any request is sent.
        return stockGqlService.getIndustryChain(requireNotNull(ysSymbol.originalId)).result
    }

    /**
     * Get the YFinance symbol list for Intl. Market
     */
    @Throws(IOException::class)
    suspend fun getIntlMarketSymbolList(url: String): String {
        // The whole body is read into one String. @Throws only declares the IOException for Java
        // callers.
        return yImgService.getIntlMarketSymbolList(url).string()
    }

    suspend fun getMarketBuySellRank(
        investorType: StockGqlConst.InvestorType,
        overType: StockGqlConst.OverType,
        exchange: StockGqlConst.Exchange,
        period: String,
        limit: Int
    ): MarketBuySellRanks? {
        // The rank level is built by appending overType's string form directly after the investor
        // type's query name, with no separator.
        val overLevel = investorType.queryName + overType
        return stockGqlService
            .getMarketBuySellRank(exchange, period, limit, overLevel).result
    }

    suspend fun getMarketCredits(
        exchange: StockGqlConst.Exchange,
        limit: Int
    ): Credits? {
        // Caps the limit at 120, so 200 becomes 120. Smaller values, including zero or negatives,
        // pass through unchanged.
        return stockGqlService
            .getMarketCredits(exchange, limit.coerceAtMost(120)).result
    }

    suspend fun getMarketTrades(
        exchange: StockGqlConst.Exchange,
        limit: Int
    ): Trades? {
        // Same 120 cap as the credits request.
        return stockGqlService
            .getMarketTrades(exchange, limit.coerceAtMost(120)).result
    }

    suspend fun getNcpAnnouncement(snippetCount: Int, count: Int, imageSize: String): NcpStream {
        return ncpService.getAnnouncement(snippetCount, count, imageSize)
    }

    /** Get an content detail from ncp */
    suspend fun getNcpContent(uuid: String): NcpContent {
        // Wraps the single uuid in a one-element list and delegates to the list overload.
        return getNcpContent(listOf(uuid))
    }

    suspend fun getNcpContentSummary(uuidList: List<String>, imageSize: String): NcpContent {
        // The ids are sent as one comma-separated value, so ["a", "b"] becomes "a,b".
        return ncpService.getContentSummary(uuidList.joinToString(","), imageSize)
    }

    // The uuid is passed to the service twice
    suspend fun getNcpRelatedStream(
        uuid: String,
        snippetCount: Int,
        count: Int,
        imageTags: String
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

}
