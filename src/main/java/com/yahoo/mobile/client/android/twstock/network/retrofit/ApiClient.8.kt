package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.Comparison
import com.yahoo.mobile.client.android.twstock.model.IntlSymbolQuote
import com.yahoo.mobile.client.android.twstock.model.SubscriptionStatus
import com.yahoo.mobile.client.android.twstock.model.SymbolAnalysis
import com.yahoo.mobile.client.android.twstock.model.SymbolPk
import com.yahoo.mobile.client.android.twstock.model.SymbolsWithFundamentals
import com.yahoo.mobile.client.android.twstock.model.SymbolsWithHolders
import com.yahoo.mobile.client.android.twstock.model.SymbolsWithQuote
import com.yahoo.mobile.client.android.twstock.model.TickerList
import com.yahoo.mobile.client.android.twstock.model.TickerListVersion
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.GqlRequestException
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

object ApiClient {

    val TAG: String = ApiClient::class.java.simpleName

    suspend fun getSubscriptionStatus(): List<SubscriptionStatus>
            = try {
        // The staging IAP preference chooses the package value sent with the request.
        val pkg = if (StockPreferenceManager.isUsingStagingIap()) {
            "7"
        } else {
            "3"
        }
        val response = subscriptionService.getSubscriptionStatus(pkg)
        // Only the conversion runs on IO. The request itself uses the caller's context.
        withContext(Dispatchers.IO) {
            response.toSubscriptionStatusList()
        }
    } catch (e: HttpException) {
        // Only HTTP errors become SubscriptionException. Other failures, including parse errors,
        // propagate unchanged.
        throw SubscriptionException.from(e)
    }

    suspend fun getSymbolAnalysis(symbol: String): SymbolAnalysis {
        // A null result throws IllegalArgumentException rather than returning null.
        return requireNotNull(stockGqlService.getSymbolAnalysis(symbol).result)
    }

    suspend fun getSymbolCalendarPush(): UserFeature.SymbolCalendarPush? {
        return try {
            // The return type is nullable, but null is never returned: a missing
            // symbolCalendarPush throws IllegalStateException, which passes through unwrapped
            // because only HttpException is caught.
            getUserFeature().symbolCalendarPush
                    ?: throw IllegalStateException("symbolCalendarPush is null")
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun getSymbolPk(symbol: String): SymbolPk {
        val response = stockGqlService.getSymbolPk(symbol)
        // The response body is parsed off the calling thread
        return withContext(Dispatchers.IO) {
            response.toSymbolPk()
        }
    }

    suspend fun getSymbolsWithFundamentals(symbols: List<YSSymbol>): SymbolsWithFundamentals? {
        // Symbols without a yahooId are dropped. For example, ids "A", null, "B" give "A,B", and
        // an empty list sends "".
        val yahooIds: String = symbols.mapNotNull { it.yahooId }.joinToString(",")
        val response = stockGqlService.getSymbolsWithFundamentals(yahooIds)
        return response.result
    }

    suspend fun getSymbolsWithHolders(symbols: List<YSSymbol>): SymbolsWithHolders? {
        val yahooIds: String = symbols.mapNotNull { it.yahooId }.joinToString(",")
        val response = stockGqlService.getSymbolsWithHolders(yahooIds)
        return response.result
    }

    suspend fun getSymbolsWithQuote(exchange: StockGqlConst.Exchange, sectorId: String, offset: String? = null): SymbolsWithQuote? {
        return stockGqlService.getSymbolsWithQuote(exchange, sectorId, offset).result
    }

    suspend fun getSymbolsWithUsQuote(symbol: Array<String>): List<IntlSymbolQuote>? {
        val symbols = symbol.joinToString(",")
        return stockGqlService.getSymbolsWithUsQuote(symbols).result
    }

    suspend fun getTickerList(url: String): TickerList? {
        return yImgService.getTickerListUpdate(url)
    }

    suspend fun getTickerListVersion(): TickerListVersion? {
        // The staging GQL flag also selects the ticker-list version endpoint.
        return if (StockPreferenceManager.isUsingStagingGql()) {
            yImgService.getTickerListVersionStaging()
        } else {
            yImgService.getTickerListVersion()
        }
    }

    suspend fun getTrades(symbol: String, sectorId: String, exchange: StockGqlConst.Exchange): Comparison.Trades {
        // The two requests run one after the other, and a failure in either one propagates.
        val historyResponse = stockGqlService.getTradeHistory(symbol)
        val historyTrades: Comparison.Trades = historyResponse.result

        val tradesHistoryResponse = stockGqlService.getTradeHistoryHistory(sectorId, exchange)
        val tradesResult: Comparison.Trades = tradesHistoryResponse.result

        // Trades come from the symbol's own history, while symbols come from the sector/exchange
        // query.
        return Comparison.Trades(historyTrades.trades, tradesResult.symbols)
    }

}
