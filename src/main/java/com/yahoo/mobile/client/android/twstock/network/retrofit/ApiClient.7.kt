package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.yahoo.mobile.client.android.twstock.model.Comparison
import com.yahoo.mobile.client.android.twstock.model.CriteriaGroup
import com.yahoo.mobile.client.android.twstock.model.CriteriaPayload
import com.yahoo.mobile.client.android.twstock.model.CriteriaResult
import com.yahoo.mobile.client.android.twstock.model.Filters
import com.yahoo.mobile.client.android.twstock.model.GqlStream
import com.yahoo.mobile.client.android.twstock.model.Revenues
import com.yahoo.mobile.client.android.twstock.model.Screener
import com.yahoo.mobile.client.android.twstock.model.ScreenerResult
import com.yahoo.mobile.client.android.twstock.model.Sectors
import com.yahoo.mobile.client.android.twstock.network.GqlRequestException

import retrofit2.HttpException

class ApiClient {

    suspend fun getRevenueYoYs(
        symbol: String,
        sectorId: String,
        exchange: StockGqlConst.Exchange
    ): Comparison.RevenueYoYs {
        // The two requests run one after the other
        val latestRevenueYoYs =
            stockGqlService.getRevenueYoYHistory(symbol).result.revenueYoYs
        // This second request is keyed by sector and exchange, not by symbol. Its symbols fill the
        // symbols field of the result.
        val revenueYoYHistory =
            stockGqlService.getRevenueYoYistoryHistory(sectorId, exchange).result.symbols
        return Comparison.RevenueYoYs(
            revenueYoYs = latestRevenueYoYs,
            symbols = revenueYoYHistory
        )
    }

    /**
     * The flag is sent as a string: true gives "priceAssessment", false gives "none".
     */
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

    suspend fun getScreenerCriteria(): List<CriteriaGroup> =
        stockGqlService.getCriteria().result.criteriaGroup

    suspend fun getScreenerPredefined(screenerId: String, offset: Int, limit: Int): Screener =
        stockGqlService.getScreenerPredefined(screenerId, offset, limit).result

    /**
     * A null filters list comes back as an empty list, never null.
     */
    suspend fun getScreenerPredefinedList(): List<Screener> =
        stockGqlService.getScreenerPredefinedList().result.filters.orEmpty()

    suspend fun getScreenerResult(criteriaPayload: CriteriaPayload, offset: Int, limit: Int): ScreenerResult {
        // The whole payload goes to the service as one JSON string argument, not as separate
        // fields.
        val criteria = Gson().toJson(criteriaPayload)
        return try {
            stockGqlService.getScreenerResult(criteria, offset, limit).result
        } catch (e: HttpException) {
            // Only HTTP failures are rewrapped as GqlRequestException. Other exceptions, and HTTP
            // errors from every other method here, propagate unchanged.
            throw GqlRequestException.from(e)
        }
    }

    suspend fun getScreenerSaved(screenerId: String, offset: Int, limit: Int): Screener =
        stockGqlService.getScreenerSaved(screenerId, offset, limit).result

    /**
     * Null filters become an empty list, as for the predefined list.
     */
    suspend fun getScreenerSavedList(): List<Screener> =
        stockGqlService.getScreenerSavedList()
            .result
            .filters
            .orEmpty()

    suspend fun getSectors(exchange: StockGqlConst.Exchange, parentId: String?): Sectors =
        stockGqlService.getSectors(exchange, parentId).result

    /**
     * Symbols travel as one comma-joined string, e.g. ["2330", "2317"] becomes "2330,2317".
     */
    suspend fun getStockGqlStream(symbols: List<String>, snippetLimit: Int, limit: Int, imageSize: String): GqlStream =
        stockGqlService.getStream(symbols.joinToString(","), snippetLimit, limit, imageSize).result
}
