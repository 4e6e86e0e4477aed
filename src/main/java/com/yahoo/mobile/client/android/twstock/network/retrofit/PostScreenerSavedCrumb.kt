package com.yahoo.mobile.client.android.twstock.network.retrofit

internal suspend fun ApiClient.postScreenerSavedCrumb(

): String {
    val result = stockGqlService.getPortfolioCrumb()
    val json = result.toJsonObject()
    // Throws IllegalStateException when no JSON object, "data" object or crumb is obtained.
    return json?.optJSONObject("data")
        ?.optString("crumb")
        ?.takeIf { it.isNotEmpty() }
        ?: throw IllegalStateException("Get crumb failed")
}
