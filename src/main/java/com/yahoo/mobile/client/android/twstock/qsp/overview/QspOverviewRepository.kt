/*
 * Fetches the data a stock's overview screen needs by passing each request to ApiClient and, where
 * needed, turning the raw response into an app model. Methods that need a Yahoo identifier fail
 * before any network call when the symbol has none. The related-ETF call drops incomplete rows and
 * bounds its numbers. The class holds no state, so its calls may run in any order.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import com.yahoo.mobile.client.android.twstock.model.GqlStream
import com.yahoo.mobile.client.android.twstock.model.NcpContent
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.RecommendedTickers
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.RelatedEtfSymbol
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

@ViewModelScoped
class QspOverviewRepository @Inject constructor() {

    suspend fun getChart(ysSymbol: YSSymbol, range: StockGqlConst.ChartRange): QuoteChartData {
        // A symbol without a yahooId throws IllegalStateException here, so callers must handle it.
        val yahooId = ysSymbol.yahooId ?: throw IllegalStateException("Could not get yahoo symbol")
        val chart = ApiClient.getChart(
            symbol = yahooId,
            range = range,
        )
        // The same range is passed on, so the model is built for the period that was requested.
        return QuoteChartData.createFrom(ysSymbol, chart, range)
    }

    suspend fun getCoViewTickers(ysSymbol: YSSymbol): RecommendedTickers {
        val yahooId = ysSymbol.yahooId ?: throw IllegalStateException("Could not get yahoo symbol")
        return ApiClient.getRecommendedTickers(yahooId)
    }

    suspend fun getNcpContentSummary(
        uuidList: List<String>,
        imageSizes: String = "276x276"
    ): NcpContent {
        return ApiClient.getNcpContentSummary(uuidList, imageSizes)
    }

    suspend fun getRelatedEtf(symbolId: String): List<RelatedEtfSymbol> {
        // A missing etfs list gives an empty result instead of an error.
        val etfs = ApiClient.getRelatedEtfs(symbolId).result.etfs.orEmpty()
        // A row is skipped if any field is null or if investRate or totalAssetsM is not a number;
        // for example, investRate "abc" drops that ETF.
        return etfs.mapNotNull {
            val symbol = it.symbol ?: return@mapNotNull null
            val name = it.name ?: return@mapNotNull null
            val investRate = it.investRate ?: return@mapNotNull null
            val totalAssetsM = it.totalAssetsM ?: return@mapNotNull null
            val investRateValue = investRate.toDoubleOrNull() ?: return@mapNotNull null
            val totalAssetsMValue = totalAssetsM.toDoubleOrNull() ?: return@mapNotNull null

            // investRate is clamped to 0 to 100, so "120.5" becomes 100.0; a negative totalAssetsM
            // becomes 0.0.
            RelatedEtfSymbol(
                name = name,
                percentage = investRateValue.coerceIn(0.0, 100.0),
                totalAssetsM = totalAssetsMValue.coerceAtLeast(0.0),
                ysSymbol = YSSymbol.create(symbol),
            )
        }
    }

    /**
     * The single symbol is wrapped in a one-element list for the stream query.
     */
    suspend fun getStockGqlStream(
        symbol: String,
        snippetLimit: Int,
        limit: Int,
        imageSizes: String = "276x276"
    ): GqlStream = ApiClient.getStockGqlStream(listOf(symbol), snippetLimit, limit, imageSizes)

    suspend fun getSymbolSectorMarketPK(symbol: String) = ApiClient.getSymbolSectorMarketPK(symbol)

    suspend fun getTrends(symbol: String) = ApiClient.getTrends(symbol)
}
