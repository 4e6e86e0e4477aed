package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.AppConfig
import com.yahoo.mobile.client.android.twstock.model.Comparison
import com.yahoo.mobile.client.android.twstock.model.Credits
import com.yahoo.mobile.client.android.twstock.model.DividendByYears
import com.yahoo.mobile.client.android.twstock.model.EtfData
import com.yahoo.mobile.client.android.twstock.model.EtfRankingCategory
import com.yahoo.mobile.client.android.twstock.model.EtfRankingResult
import com.yahoo.mobile.client.android.twstock.model.EtfRegionCategory
import com.yahoo.mobile.client.android.twstock.model.EtfRegionResult
import com.yahoo.mobile.client.android.twstock.network.model.Crumb
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApiClient(
    private val yqlService: YqlService,
    private val stockGqlService: StockGqlService,
    private val portfolioService: PortfolioService,
) {
    @Throws(IOException::class)
    suspend fun getConfig(): AppConfig {
        val responseBody = yqlService.getConfig()
        // The body can only be read once, so keep the text for the error message
        val json = responseBody.string()
        // A null parse result becomes an IllegalStateException that holds the raw JSON.
        return AppConfig.parse(json)
            ?: error("Can not parse config $json")
    }

    suspend fun getCredits(symbol: String, limit: Int, includeTrend: Boolean): Credits? {
        // Caps the limit at 120, so 200 becomes 120, while smaller values pass unchanged. The
        // trend flag is sent as "trend" or "none".
        return stockGqlService.getCredits(
            symbol,
            limit.coerceAtMost(120),
            if (includeTrend) "trend" else "none",
        ).result
    }

    suspend fun getCrumb(): Crumb {
        return portfolioService.getCrumb()
    }

    suspend fun getDividendsByYear(
        symbol: String,
        sortBy: StockGqlConst.DividendsByYearSortBy,
    ): DividendByYears? {
        return stockGqlService.getDividendsByYear(symbol, sortBy).result
    }

    suspend fun getEpss(symbol: String, sectorId: String, exchange: StockGqlConst.Exchange): Comparison.Epss {
        // The two requests run one after the other. If either fails, the exception propagates and
        // no result is built.
        val rankEpss = stockGqlService.getEpsHistory(symbol).result.epss
        val peers = stockGqlService.getEpsHistory(sectorId, exchange).result.symbols
        return Comparison.Epss(rankEpss, peers)
    }

    suspend fun getEtfData(ysSymbol: String, view: EtfView?): EtfData.Data.Result {
        // Throws IllegalArgumentException when the response has no etfData or result, and
        // NoSuchElementException when the result list is empty. Only the first entry is returned.
        return requireNotNull(yqlService.getEtfData(ysSymbol, view?.queryName).etfData?.result?.first())
    }

    suspend fun getEtfListByRanking(rankingId: String, start: Int, count: Int): EtfRankingResult {
        val responseBody = yqlService.getEtfListByRanking(rankingId, start, count)
        // Reading the response body is blocking I/O, so parsing runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            parseEtfListByRanking(responseBody)
        }
    }

    suspend fun getEtfListByRegion(region: String, start: Int, count: Int): EtfRegionResult {
        val responseBody = yqlService.getEtfListByRegion(region, start, count)
        return withContext(Dispatchers.IO) {
            parseEtfListByRegion(responseBody)
        }
    }

    suspend fun getEtfRankings(): List<EtfRankingCategory> {
        val responseBody = yqlService.getEtfRankings()
        return withContext(Dispatchers.IO) {
            parseEtfRankings(responseBody)
        }
    }

    suspend fun getEtfRegions(): List<EtfRegionCategory> {
        val responseBody = yqlService.getEtfRegions()
        return withContext(Dispatchers.IO) {
            parseEtfRegions(responseBody)
        }
    }
}
