package com.quatador.mobile.ads.yahooaxidmanager.api

import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampApiResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Fetches the LiveRamp envelopes of the identifiers described in the body.
 */
interface LiveRampApiService {
    @POST("envelopes")
    fun getLiveRampEnvelopes(
        @Header("Cookie") cookie: String,
        @Header("Origin") origin: String,
        @Body body: RequestBody
    ): Call<LiveRampApiResponse>
}
