/*
 * Fetches ticker list data: two fixed paths return the production and staging version files, and
 * the @Url methods take a full or relative URL that Retrofit resolves against the base URL.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.TickerList
import com.yahoo.mobile.client.android.twstock.model.TickerListVersion
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

interface YimgService {

    @GET("/nb/app/symbolListVer.json")
    suspend fun getTickerListVersion(): TickerListVersion

    @GET("/do/app/symbolListVer.json")
    suspend fun getTickerListVersionStaging(): TickerListVersion

    @GET
    suspend fun getTickerListUpdate(@Url url: String): TickerList

    @GET
    suspend fun getIntlMarketSymbolList(@Url url: String): ResponseBody

}
