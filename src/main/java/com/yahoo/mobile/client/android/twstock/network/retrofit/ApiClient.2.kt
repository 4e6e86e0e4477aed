package com.yahoo.mobile.client.android.twstock.network.retrofit

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.twstock.model.Credits
import com.yahoo.mobile.client.android.twstock.model.PortfolioViews
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertSymbol
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.GqlRequestException
import com.yahoo.mobile.client.android.twstock.network.model.HoldingsRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.LotsDeleteRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.createGqlPostPayload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException

@StabilityInferred(parameters = 0)
object ApiClient {

    /**
     * The crumb is fetched on Dispatchers.IO before the payload is built, so it goes in the body
     * as the "crumb" field. HttpException is turned into GqlRequestException so callers catch one
     * type.
     */
    suspend fun createPortfolioView(name: String, customFields: String): PortfolioViews.PortfolioView {
        val crumb = withContext(Dispatchers.IO) {
            getCrumb().validCrumb
        }
        val body = createGqlPostPayload(
            "crumb" to crumb,
            "data" to mapOf(
                "name" to name,
                "customFields" to customFields
            )
        )
        return try {
            getStockGqlService().createPortfolioView(body).result
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    /**
     * The caller supplies the crumb; none is fetched here.
     */
    suspend fun deletePortfolio(id: Int, crumb: String) {
        // Portfolio-service errors use fromPortfolioYql; GQL-service calls use from.
        try {
            getPortfolioService().deletePortfolio(id, crumb)
        } catch (e: HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun deletePortfolioHolding(portfolioId: Int, holdingId: Int) {
        try {
            // HttpException from the service call is already converted inside
            // deletePortfolioHoldings. This catch only sees one raised outside that try, such as
            // while fetching the crumb.
            deletePortfolioHoldings(portfolioId, listOf(holdingId))
        } catch (e: HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun deletePortfolioHoldingLot(portfolioId: Int, holdingId: Int, lotId: Int) {
        // The crumb is fetched on the caller's dispatcher, not moved to Dispatchers.IO.
        val crumb = getCrumb().validCrumb
        val lotsDeleteRequestBody = LotsDeleteRequestBody(listOf(lotId))
        try {
            getPortfolioService().deletePortfolioHoldingLot(
                portfolioId,
                holdingId,
                crumb,
                lotsDeleteRequestBody
            )
        } catch (e: HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun deletePortfolioHoldings(portfolioId: Int, holdingIds: List<Int>) {
        val crumb = getCrumb().validCrumb
        val holdingsRequestBody = HoldingsRequestBody(holdingIds)
        try {
            getPortfolioService().deletePortfolioHoldings(portfolioId, crumb, holdingsRequestBody)
        } catch (e: HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun deletePortfolioView(viewId: String) {
        val crumb = withContext(Dispatchers.IO) {
            getCrumb().validCrumb
        }
        try {
            getStockGqlService().deletePortfolioView(crumb, viewId)
        } catch (e: HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun deleteQuoteAlert(ysSymbol: YSSymbol) {
        val quoteAlertSymbol = QuoteAlertSymbol(ysSymbol.originalId)
        val body = createGqlPostPayload(
            "data" to mapOf(
                "symbols" to listOf(quoteAlertSymbol)
            )
        )
        // No crumb is sent, and HttpException reaches the caller unconverted.
        getStockGqlService().deleteQuoteAlert(body)
    }

    suspend fun deleteScreenerSaved(id: String): ResponseBody {
        val crumb = withContext(Dispatchers.IO) {
            getCrumb().validCrumb
        }
        val body = createGqlPostPayload(
            "crumb" to crumb,
            "screenerId" to id
        )
        // The raw ResponseBody is returned and HttpException is not converted.
        return getStockGqlService().deleteScreenerSaved(body)
    }

    suspend fun getAccumulationCredits(symbol: String): Credits {
        return getStockGqlService().getAccumulationCredits(symbol).result
    }
}
