package com.quatador.mobile.ads.yahooaxidmanager.api

import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentApiResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Resolves the LiveIntent id set of the device and user described in the body.
 */
interface LiveIntentApiService {
    @POST("resolve")
    fun getLiveIntentIdSet(
        @Header("Cookie") cookie: String,
        @Header("Origin") origin: String,
        @Body body: RequestBody
    ): Call<LiveIntentApiResponse>
}
