/*
 * Declares the Retrofit endpoints for reading and editing portfolios, the holdings in them and the
 * lots inside a holding. Some reads return parsed Portfolios or Crumb objects, while others return
 * a raw ResponseBody that callers parse themselves. getPortfoliosLegacy returns a Call, which does
 * nothing until it is executed or enqueued. Every write call takes a crumb query parameter, and
 * getCrumb is the endpoint that returns one, so a crumb is fetched before any create, edit,
 * reorder or delete. Paths with a leading slash resolve from the host root, while the others
 * resolve relative to the base URL's path.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.Portfolios
import com.yahoo.mobile.client.android.twstock.network.model.Crumb
import com.yahoo.mobile.client.android.twstock.network.model.HoldingsRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.LotsDeleteRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.LotsRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.PortfolioRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.PortfoliosOrderRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.SymbolsRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PortfolioService {
    companion object {
        /**
         * HTTP 404 Not Found. A failed suspend call raises HttpException, and code() on that
         * exception can be compared with this value. Because it is const, the value is inlined
         * wherever it is used.
         */
        const val STATUS_CODE_GET_PORTFOLIO_NO_RESULT = 404
    }

    /**
     * Fetch portfolio Ids
     */
    @GET("v1/portfolios")
    suspend fun getPortfolios(): Portfolios

    /**
     * Fetch portfolio Ids
     */
    @GET("v1/portfolios")
    fun getPortfoliosLegacy(): Call<ResponseBody>

    /**
     * Fetch portfolio
     */
    @GET("/v1/portfolios/{PORTFOLIO_ID}?device=android")
    suspend fun getPortfolio(@Path(value = "PORTFOLIO_ID") portfolioId: Int): ResponseBody

    /**
     * Obtain a required Crumb (security) from API
     */
    @GET("/v1/portfolios/crumb")
    suspend fun getCrumb(): Crumb

    /**
     * Post a portfolio
     */
    @POST("/v1/portfolios")
    suspend fun postPortfolio(@Query("crumb") crumb: String, @Body portfolio: PortfolioRequestBody): ResponseBody

    /**
     * Put a portfolio
     */
    @PUT("/v1/portfolios/{PORTFOLIO_ID}")
    suspend fun putPortfolio(@Path(value = "PORTFOLIO_ID") portfolioId: Int, @Query("crumb") crumb: String, @Body portfolio: PortfolioRequestBody)

    /**
     * Delete a portfolio
     */
    @DELETE("/v1/portfolios/{PORTFOLIO_ID}")
    suspend fun deletePortfolio(@Path(value = "PORTFOLIO_ID") portfolioId: Int, @Query("crumb") crumb: String)

    /**
     * Get a certain holding
     */
    @GET("v1/portfolios/{PORTFOLIO_ID}/holdings/{HOLDING_ID}?device=android")
    suspend fun getPortfolioHolding(@Path(value = "PORTFOLIO_ID") portfolioId: Int, @Path(value = "HOLDING_ID") holdingId: Int): ResponseBody

    /**
     * Add lots to a certain holding in a portfolio
     */
    @POST("v1/portfolios/{PORTFOLIO_ID}/holdings/{HOLDING_ID}/lots?device=android")
    suspend fun postPortfolioHoldingLots(@Path(value = "PORTFOLIO_ID") portfolioId: Int, @Path(value = "HOLDING_ID") holdingId: Int, @Query("crumb") crumb: String, @Body lots: LotsRequestBody): ResponseBody

    /**
     * Add holdings to a portfolio
     */
    @Headers("Accept: application/json", "Content-type: application/json")
    @POST("/v1/portfolios/{PORTFOLIO_ID}/holdings")
    suspend fun addPortfolioHoldings(@Path(value = "PORTFOLIO_ID") portfolioId: Int, @Query("crumb") crumb: String, @Body symbols: SymbolsRequestBody): ResponseBody

    /**
     * Edit lots of a certain holding in a portfolio
     */
    @PUT("v1/portfolios/{PORTFOLIO_ID}/holdings/{HOLDING_ID}/lots?device=android")
    suspend fun putPortfolioHoldingLot(@Path(value = "PORTFOLIO_ID") portfolioId: Int, @Path(value = "HOLDING_ID") holdingId: Int, @Query("crumb") crumb: String, @Body lots: LotsRequestBody): ResponseBody

    /**
     * Edit a holding in a portfolio
     */
    @PUT("/v1/portfolios/{PORTFOLIO_ID}/holdings?device=android")
    suspend fun putPortfolioHoldings(@Path(value = "PORTFOLIO_ID") portfolioId: Int, @Query("crumb") crumb: String, @Body holdingIds: HoldingsRequestBody)

    /**
     * Edit portfolios order
     */
    @PUT("/v1/portfolios")
    suspend fun putPortfoliosOrder(@Query("crumb") crumb: String, @Body portfoliosOrder: PortfoliosOrderRequestBody): ResponseBody

    /**
     * Delete a holding in a portfolio
     */
    @HTTP(method = "DELETE", path = "/v1/portfolios/{PORTFOLIO_ID}/holdings", hasBody = true)
    suspend fun deletePortfolioHoldings(@Path(value = "PORTFOLIO_ID") portfolioId: Int, @Query("crumb") crumb: String, @Body holdings: HoldingsRequestBody)

    /**
     * Delete lots of a certain holding in a portfolio
     */
    @HTTP(method = "DELETE", path = "v1/portfolios/{PORTFOLIO_ID}/holdings/{HOLDING_ID}/lots?device=android", hasBody = true)
    suspend fun deletePortfolioHoldingLot(@Path(value = "PORTFOLIO_ID") portfolioId: Int, @Path(value = "HOLDING_ID") holdingId: Int, @Query("crumb") crumb: String, @Body lotIds: LotsDeleteRequestBody): ResponseBody
}
