/*
 * Reads a crumb from ApiClient's portfolio crumb query.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

internal suspend fun ApiClient.updateScreenerSavedCrumb(

): String {
    val result = stockGqlService.getPortfolioCrumb()
    val json = result.toJsonObject()
    // Unlike postScreenerSavedCrumb, this returns an empty crumb rather than throwing.
    return json?.optJSONObject("data")
        ?.optString("crumb")
        ?: throw IllegalStateException("Get crumb failed")
}
