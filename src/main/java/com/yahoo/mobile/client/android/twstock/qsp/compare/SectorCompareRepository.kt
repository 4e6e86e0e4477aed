/*
 * Fetches sector comparison data by turning the requested Index into one of six ApiClient calls,
 * all taking the same symbol, sectorId and exchange, and returns the result as a Comparison. The
 * when is an expression with no else branch, so Kotlin forces a branch for every Index value, and
 * adding a value means adding a fetch here. Errors from ApiClient are not caught and reach the
 * caller. All fetches suspend, so they must be called from a coroutine.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import com.yahoo.mobile.client.android.twstock.model.Comparison
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst.Exchange
import java.util.LinkedHashMap

class SectorCompareRepository {

    /**
     * Nothing in this class reads or writes the map. Its declared type is read-only, so holders
     * change it by assigning a new map, and a LinkedHashMap keeps keys in insertion order.
     */
    var cachedMap: Map<SectorCompareFragment.Index, Comparison> = LinkedHashMap()

    /**
     * Each private wrapper only forwards to ApiClient. Its specific result type is widened to
     * Comparison in getComparison.
     */
    private suspend fun getChangePercents(symbol: String, sectorId: String, exchange: Exchange): Comparison.ChangePercents =
            ApiClient.getChangePercents(symbol, sectorId, exchange)

    private suspend fun getYtms(symbol: String, sectorId: String, exchange: Exchange): Comparison.YtmCashs =
            ApiClient.getYtmCashs(symbol, sectorId, exchange)

    private suspend fun getEpss(symbol: String, sectorId: String, exchange: Exchange): Comparison.Epss =
            ApiClient.getEpss(symbol, sectorId, exchange)

    private suspend fun getPers(symbol: String, sectorId: String, exchange: Exchange): Comparison.Pers =
            ApiClient.getPers(symbol, sectorId, exchange)

    private suspend fun getTrades(symbol: String, sectorId: String, exchange: Exchange): Comparison.Trades =
            ApiClient.getTrades(symbol, sectorId, exchange)

    private suspend fun getRevenueYoYs(symbol: String, sectorId: String, exchange: Exchange): Comparison.RevenueYoYs =
            ApiClient.getRevenueYoYs(symbol, sectorId, exchange)

    /**
     * The caller has to know which Comparison subtype matches compareIndex, because the return
     * type hides it.
     */
    suspend fun getComparison(
            symbol: String,
            sectorId: String,
            exchange: Exchange,
            compareIndex: SectorCompareFragment.Index
    ): Comparison {
        return when (compareIndex) {
            SectorCompareFragment.Index.ChangePercent -> {
                getChangePercents(symbol, sectorId, exchange)
            }
            SectorCompareFragment.Index.Ytm -> {
                getYtms(symbol, sectorId, exchange)
            }
            SectorCompareFragment.Index.Eps -> {
                getEpss(symbol, sectorId, exchange)
            }
            SectorCompareFragment.Index.Per -> {
                getPers(symbol, sectorId, exchange)
            }
            SectorCompareFragment.Index.Trade -> {
                getTrades(symbol, sectorId, exchange)
            }
            SectorCompareFragment.Index.RevenueYoy -> {
                getRevenueYoYs(symbol, sectorId, exchange)
            }
        }
    }

}
