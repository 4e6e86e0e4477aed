package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.CalendarData
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.model.Comparison
import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.model.Lot
import com.yahoo.mobile.client.android.twstock.model.Trades
import com.yahoo.mobile.client.android.twstock.model.Trends
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.network.GqlRequestException
import com.yahoo.mobile.client.android.twstock.network.model.LotsRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.PortfolioRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.SymbolsRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class ApiClient {

    suspend fun getTradesWithQuoteStats(symbol: String, limit: Int): Trades {
        // Limits above 120 are sent as 120. Smaller values, including zero or negative ones, pass
        // through unchanged.
        return getStockGqlService().getTradesWithQuoteStats(
            symbol,
            limit.coerceAtMost(120)
        ).result
    }

    suspend fun getTrends(symbol: String): Trends {
        return getStockGqlService().getTrends(symbol).result
    }

    suspend fun getTwseCalendars(
        eventType: CalendarEventType,
        startDate: String,
        endDate: String,
        isDescending: Boolean,
        offset: Int?,
        isPortfolioCalendar: Boolean
    ): CalendarData {
        // The date range is sent as one "start-end" string, so inputs "A" and "B" become "A-B". A
        // leading "-" on "date" asks for descending order. Tags and portfolios stay null for All
        // and for non-portfolio calendars, so Retrofit leaves those query parameters out.
        return getStockGqlService().getTwseCalendars(
            date = "$startDate-$endDate",
            tags = eventType.takeIf { it != CalendarEventType.All }?.id,
            offset = offset,
            order = "date".let { if (isDescending) "-$it" else it },
            portfolios = "all".takeIf { isPortfolioCalendar }
        )
    }

    suspend fun getUserFeature(includeSolutionActivateStatus: Boolean): UserFeature {
        val fields = "solutionActivateStatus".takeIf { includeSolutionActivateStatus }
        return getStockGqlService().getUserFeature(fields).result
    }

    suspend fun getYtmCashs(symbol: String, sectorId: String, exchange: StockGqlConst.Exchange): Comparison.YtmCashs {
        // These two requests run one after the other. Either failing aborts the whole comparison.
        val allYtm = getStockGqlService().getYtmCashSectorRanks(symbol).result.ytmCashs
        val sectorYtm = getStockGqlService().getYtmCashSectorRanks(sectorId, exchange).result.symbols

        return Comparison.YtmCashs(
            allYtm,
            sectorYtm
        )
    }

    suspend fun postPortfolio(name: String, portfolio: PortfolioRequestBody): Int {
        return try {
            val response = getPortfolioService().postPortfolio(name, portfolio)

            // Reading the response runs on the IO dispatcher, keeping it off the caller's thread.
            withContext(Dispatchers.IO) {
                readPortfolioId(response)
            }
        } catch (e: HttpException) {
            // Only HttpException is converted. Any other exception reaches the caller unchanged.
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun postPortfolioHolding(portfolioId: Int, yahooIdList: List<String>): List<Holding> {
        // The crumb is fetched outside the try, so its failures are not wrapped into
        // GqlRequestException.
        val crumb = getCrumb().validCrumb
        val body = SymbolsRequestBody(yahooIdList)
        return try {
            val response = getPortfolioService().addPortfolioHoldings(portfolioId, crumb, body)
            withContext(Dispatchers.IO) {
                parsePortfolioHoldings(response)
            }
        } catch (e: HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun postPortfolioHoldingLot(portfolioId: Int, holdingId: Int, lot: Lot): List<Int> {
        val crumb = getCrumb().validCrumb
        val body = LotsRequestBody(listOf(lot))
        return try {
            val response = getPortfolioService().postPortfolioHoldingLots(portfolioId, holdingId, crumb, body)
            withContext(Dispatchers.IO) {
                parsePortfolioHoldingLot(response)
            }
        } catch (e: HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

}
