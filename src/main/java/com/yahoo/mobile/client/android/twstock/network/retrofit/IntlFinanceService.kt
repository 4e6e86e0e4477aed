package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.IntlSearchResult
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Region and language are fixed in the path, so only the query text varies per call.
 */
interface IntlFinanceService {

    /**
     * search international item by query string
     */
    @GET("/v6/finance/partner/autocomplete?region=TW&lang=zh-Hant-TW")
    suspend fun searchIntlItem(@Query("query") query: String): IntlSearchResult

    /**
     * The body is an IntlQuote ("quoteResponse"), which ApiClient parses.
     */
    @GET("/v7/finance/quote?region=TW&lang=zh-Hant-TW")
    suspend fun getIntlQuote(@Query("symbols") symbols: String): ResponseBody
}
