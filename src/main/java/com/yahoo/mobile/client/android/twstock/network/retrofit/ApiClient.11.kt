package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.NcpContent
import com.yahoo.mobile.client.android.twstock.model.QuoteAlert
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertSymbol
import com.yahoo.mobile.client.android.twstock.model.Screener
import com.yahoo.mobile.client.android.twstock.model.SymbolsWithHolders
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.GqlRequestException
import com.yahoo.mobile.client.android.twstock.network.model.createGqlPostPayload
import com.yahoo.mobile.client.android.twstock.sectors.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * Thin wrapper over the stock GraphQL and NCP services; errors propagate to the caller unless
 * noted below.
 */
object ApiClient {

    suspend fun updateQuoteAlert(quoteAlertSymbols: List<QuoteAlertSymbol>): QuoteAlert? {
        val payload = createGqlPostPayload("data" to mapOf("symbols" to quoteAlertSymbols))
        return getStockGqlService().updateQuoteAlert(payload).result
    }

    suspend fun updateQuoteAlertOrder(ysSymbols: List<YSSymbol>): QuoteAlert? {
        // Only originalId is sent for each symbol, and the list order is passed unchanged as the
        // order to save.
        val quoteAlertSymbols = ysSymbols.map {
            QuoteAlertSymbol(originalId = it.originalId)
        }
        val payload =
            createGqlPostPayload("data" to mapOf("symbols" to quoteAlertSymbols))
        return getStockGqlService().updateQuoteAlertOrder(payload).result
    }

    suspend fun updateScreenerSaved(id: String, updateScreener: Screener): ResponseBody {
        // The crumb lookup runs on Dispatchers.IO. If the response has no data object, error()
        // throws IllegalStateException before any update is sent.
        val crumb = withContext(Dispatchers.IO) {
            getStockGqlService().getPortfolioCrumb().toJsonObject()
                ?.optJSONObject("data")?.optString("crumb")
                ?: error("Get crumb failed")
        }
        val payload =
            createGqlPostPayload("crumb" to crumb, "screenerId" to id, "data" to updateScreener)
        return getStockGqlService().updateScreenerSaved(payload)
    }

    suspend fun updateScreenerSavedOrder(screenerIdList: List<String>) {
        val crumb = withContext(Dispatchers.IO) {
            getStockGqlService().getPortfolioCrumb().toJsonObject()
                ?.optJSONObject("data")?.optString("crumb")
                ?: error("Get crumb failed")
        }
        // Only the update call is wrapped. An HttpException becomes GqlRequestException, while a
        // crumb failure above stays an IllegalStateException.
        try {
            val payload = createGqlPostPayload("crumb" to crumb, "data" to mapOf("screenerIds" to screenerIdList))
            getStockGqlService().updateScreenerSavedOrder(payload)
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun updateSymbolCalendarPush(symbolCalendarPush: UserFeature.SymbolCalendarPush): UserFeature.SymbolCalendarPush {
        // Unlike the screener calls, this crumb is fetched on the caller's dispatcher.
        val crumbResponse = getStockGqlService().getPortfolioCrumb()
        val crumb = crumbResponse.toJsonObject()?.optJSONObject("data")?.optString("crumb")
            ?: error("Get crumb failed")

        val feature = UserFeature(symbolCalendarPush = symbolCalendarPush)
        return try {
            val payload = createGqlPostPayload(
                feature,
                crumb,
            )
            // A null symbolCalendarPush in the result throws IllegalStateException, which the
            // catch below does not convert.
            getStockGqlService().postUserFeature(payload).result.symbolCalendarPush
                ?: error("symbolCalendarPush is null")
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun getNcpContent(uuidList: List<String>): NcpContent {
        // The ids go as one comma-joined value, e.g. ["a", "b"] becomes "a,b".
        return getNcpService().getContent(uuidList.joinToString(","))
    }

    suspend fun getSymbolsWithHolders(sectorName: String, offset: String?): SymbolsWithHolders? {
        return getStockGqlService().getSymbolsWithHolders(
            sectorName = sectorName,
            offset = offset
        ).result
    }

    /**
     * The category's name is sent as sectorName and its label as sectorId.
     */
    suspend fun getSymbolsWithHolders(category: Category, offSet: String? = null): SymbolsWithHolders? {
        return getStockGqlService().getSymbolsWithHolders(
            sectorName = category.name,
            sectorId = category.label,
            offset = offSet
        ).result
    }
}
