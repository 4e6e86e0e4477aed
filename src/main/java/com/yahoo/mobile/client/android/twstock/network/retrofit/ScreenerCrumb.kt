/*
 * Reads the crumb string from the portfolio crumb GraphQL response, at data.crumb.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

private suspend fun fetchScreenerCrumb(): String {
    val json = with(ApiClient) { stockGqlService.getPortfolioCrumb().toJsonObject() }
    json?.optJSONObject("data")?.optString("crumb")?.let {
        return it
    }
    // Throws IllegalStateException when the response or its data object is null.
    error("Get crumb failed")
}
