/*
 * Holds a screener response of quotes, field group and pagination, each nullable; Gson fills
 * symbols from the JSON key screener.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

data class ScreenerResult(
    @SerializedName("screener")
    val symbols: List<ScreenerSymbolQuote>?,
    val fieldsGroup: ScreenerFieldsGroup?,
    val pagination: GqlPagination?,
)
