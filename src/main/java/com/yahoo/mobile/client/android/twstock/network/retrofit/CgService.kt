/*
 * Declares suspend Retrofit calls against the service root: a POST that sends a raw request body
 * and returns a deeplink result, and a GET that passes extensions and variables as query strings
 * and returns a stream.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.CgStreamV2
import com.yahoo.mobile.client.android.twstock.network.model.CgNetworkDeeplinkResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CgService {
    @POST("/")
    suspend fun postDeeplink(@Body body: RequestBody): CgNetworkDeeplinkResult

    @GET("/")
    suspend fun getV2(
        @Query("extensions") extensions: String,
        @Query("variables") variables: String,
    ): CgStreamV2
}
