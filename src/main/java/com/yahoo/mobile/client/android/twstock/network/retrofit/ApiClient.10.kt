package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.CriteriaValues
import com.yahoo.mobile.client.android.twstock.model.IntlSearchResult
import com.yahoo.mobile.client.android.twstock.model.Lot
import com.yahoo.mobile.client.android.twstock.model.PortfolioViews
import com.yahoo.mobile.client.android.twstock.model.Screener
import com.yahoo.mobile.client.android.twstock.network.GqlRequestException
import com.yahoo.mobile.client.android.twstock.network.model.HoldingsRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.LotsRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.PortfolioRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.PortfoliosOrderRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.createGqlPostPayload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject

object ApiClient {
    suspend fun postScreenerSaved(title: String, desc: String?, criteriaValues: List<CriteriaValues>): Screener? {
        // The crumb is fetched before the request and sent inside the GraphQL payload, not as a
        // header.
        val crumb = withContext(Dispatchers.IO) { getCrumb().validCrumb }
        val screener = Screener(
            name = title,
            desc = desc,
            criteriaValues = criteriaValues
        )
        // Only retrofit2.HttpException is mapped to GqlRequestException; network and parsing
        // errors propagate unchanged.
        try {
            val payload = createGqlPostPayload("crumb" to crumb, "data" to screener)
            // The cast yields null for a null result but throws ClassCastException if the result
            // is another non-null type.
            return getStockGqlService().createScreenerSaved(payload).result as Screener?
        } catch (e: retrofit2.HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    /**
     * The caller supplies the crumb here, unlike putPortfolioHoldingLot, which fetches its own.
     */
    suspend fun putPortfolio(id: Int, crumb: String, portfolio: PortfolioRequestBody) {
        try {
            getPortfolioService().putPortfolio(
                portfolioId = id,
                crumb = crumb,
                body = portfolio
            )
        } catch (e: retrofit2.HttpException) {
            // Portfolio endpoints map errors with fromPortfolioYql, while the GraphQL calls here
            // use from.
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun putPortfolioHoldingLot(portfolioId: Int, holdingId: Int, lot: Lot) {
        val crumb = getCrumb().validCrumb
        // The request body takes a list, so the single lot is wrapped.
        val body = LotsRequestBody(lots = listOf(lot))
        try {
            getPortfolioService().putPortfolioHoldingLot(
                portfolioId = portfolioId,
                symbolId = holdingId,
                crumb = crumb,
                body = body
            )
        } catch (e: retrofit2.HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun putPortfolioHoldings(crumb: String, portfolioId: Int, holdingsIdOrder: List<Int>) {
        // The ids are sent in the given order, which is the order being saved.
        val body = HoldingsRequestBody(holdingsIdOrder)
        try {
            getPortfolioService().putPortfolioHoldings(
                portfolioId = portfolioId,
                crumb = crumb,
                body = body
            )
        } catch (e: retrofit2.HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun putPortfoliosOrder(crumb: String, portfoliosOrder: PortfoliosOrderRequestBody) {
        try {
            getPortfolioService().putPortfoliosOrder(crumb, portfoliosOrder)
        } catch (e: retrofit2.HttpException) {
            throw GqlRequestException.fromPortfolioYql(e)
        }
    }

    suspend fun searchIntlItem(keyword: String): IntlSearchResult? {
        // HTTP errors here reach the caller as retrofit2.HttpException, not GqlRequestException.
        return getFinanceService().searchIntlItem(keyword)
    }

    /**
     * A null body is read as empty text, which JSONObject rejects, so this returns null as it does
     * for any unparsable body. string() consumes the body, so it can be read only once.
     */
    fun ResponseBody?.toJsonObject() = try {
        JSONObject(this?.string().orEmpty())
    } catch (e: Exception) {
        null
    }

    suspend fun updatePortfolioView(viewId: String, name: String, customFields: String): PortfolioViews.PortfolioView? {
        val crumb = withContext(Dispatchers.IO) { getCrumb().validCrumb }
        val newCustomFieldsMap = mapOf(
            "name" to name,
            "customFields" to customFields
        )
        try {
            val payload = createGqlPostPayload("crumb" to crumb, "data" to newCustomFieldsMap)
            return getStockGqlService().updatePortfolioView(viewId, payload).result as PortfolioViews.PortfolioView?
        } catch (e: retrofit2.HttpException) {
            throw GqlRequestException.from(e)
        }
    }

    suspend fun updatePortfolioViewOrder(viewIds: List<String>): PortfolioViews? {
        val crumb = withContext(Dispatchers.IO) { getCrumb().validCrumb }
        val payloadData = mapOf("viewIds" to viewIds)
        try {
            val payload = createGqlPostPayload("crumb" to crumb, "data" to payloadData)
            return getStockGqlService().updatePortfolioViewOrder(payload).result
        } catch (e: retrofit2.HttpException) {
            throw GqlRequestException.from(e)
        }
    }
}
