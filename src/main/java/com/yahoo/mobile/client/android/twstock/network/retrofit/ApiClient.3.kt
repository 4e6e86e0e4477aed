package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.AdvancedSymbolAnalysis
import com.yahoo.mobile.client.android.twstock.model.AdvancedSymbolPk
import com.yahoo.mobile.client.android.twstock.model.BalanceSheets
import com.yahoo.mobile.client.android.twstock.model.BrokerTrades
import com.yahoo.mobile.client.android.twstock.model.CalendarData
import com.yahoo.mobile.client.android.twstock.model.CashFlowStatements
import com.yahoo.mobile.client.android.twstock.model.Categories
import com.yahoo.mobile.client.android.twstock.model.Chart
import com.yahoo.mobile.client.android.twstock.model.CmsVipModule
import com.yahoo.mobile.client.android.twstock.model.Comparison
import com.yahoo.mobile.client.android.twstock.model.Trades
import com.yahoo.mobile.client.android.twstock.network.GqlRequestException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

// This file shows part 3 of the ApiClient class. The other parts hold its remaining members.
// This part wraps the StockGqlService calls for trades, analysis, statements, charts and CMS modules.
//
// Members declared in other parts that this part uses:
//   suspend fun getCmsModule(module: String, <String parameter with a default>): String
//   val stockGqlService: StockGqlService
class ApiClient {
    suspend fun getAccumulationTrades(symbol: String): Trades? {
        return stockGqlService.getAccumulationTrades(symbol).result
    }

    suspend fun getAdvancedSymbolAnalysis(symbol: String): AdvancedSymbolAnalysis {
        // A null result throws IllegalArgumentException instead of returning null.
        return requireNotNull(stockGqlService.getAdvancedSymbolAnalysis(symbol).result)
    }

    suspend fun getAdvancedSymbolPk(symbol: String): AdvancedSymbolPk {
        // The service call sits outside the try, so only an HttpException raised while parsing
        // becomes a GqlRequestException.
        val response = stockGqlService.getAdvancedSymbolPk(symbol)
        return try {
            withContext(Dispatchers.IO) {
                parseAdvancedSymbolPk(response)
            }
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun getBalanceSheets(symbol: String, period: String, limit: Int): BalanceSheets? {
        return stockGqlService.getBalanceSheets(symbol, period, limit).result
    }

    suspend fun getBrokerTrades(symbol: String, limit: Int): BrokerTrades? {
        // Caps the requested count at 30, so 50 becomes 30. Smaller values, including zero or
        // negative ones, pass through unchanged.
        val rangeAdapting = limit.coerceAtMost(30)
        return stockGqlService.getBrokerTrades(symbol, rangeAdapting).result
    }

    suspend fun getCalendars(symbol: String, startDate: String, endDate: String, offset: Int?): CalendarData? {
        // The range is null only when both dates are empty. If just one is set, the result is
        // "start-" or "-end".
        val range = if (startDate.isNotEmpty() || endDate.isNotEmpty()) "$startDate-$endDate" else null
        // This call's return value is the CalendarData itself, so no .result is read.
        return stockGqlService.getCalendars(symbol, range, offset)
    }

    suspend fun getCashFlowStatements(symbol: String, period: String, limit: Int): CashFlowStatements? {
        return stockGqlService.getCashFlowStatements(symbol, period, limit).result
    }

    suspend fun getCategories(market: String): Categories? {
        return stockGqlService.getCategories(market).result
    }

    suspend fun getChangePercents(
        symbol: String,
        sectorId: String,
        exchange: StockGqlConst.Exchange
    ): Comparison.ChangePercents? {
        // The two history requests run one after the other, and the second starts only after the
        // first returns.
        val changePercents = stockGqlService.getChangePercentHistory(symbol).result.changePercents
        val symbols = stockGqlService.getChangePercentHistory(sectorId, exchange).result.symbols
        return Comparison.ChangePercents(changePercents, symbols)
    }

    suspend fun getChart(symbol: String, range: StockGqlConst.ChartRange): Chart {
        val response = stockGqlService.getChart(symbol, range)

        // Parsing runs on the IO dispatcher, off the caller's context.
        return withContext(Dispatchers.IO) {
            parseChart(response)
        }
    }

    suspend fun getCmsVipModule(): CmsVipModule? {
        return CmsVipModule.fromJson(getCmsModule("stockapp_vip"))
    }

}
