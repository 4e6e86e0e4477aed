/*
 * Requests the portfolio crumb query and returns the crumb string found under data.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

/**
 * 取得 createPortfolioView 用的 crumb。
 */
suspend fun fetchPortfolioViewCrumb(): String {
    val resp = ApiClient.stockGqlService.getPortfolioCrumb()
    val json = with(ApiClient) { resp.toJsonObject() }
    // A null parse result or a missing data object throws IllegalStateException.
    return json?.optJSONObject("data")?.optString("crumb")
        ?: throw IllegalStateException("Get crumb failed")
}
