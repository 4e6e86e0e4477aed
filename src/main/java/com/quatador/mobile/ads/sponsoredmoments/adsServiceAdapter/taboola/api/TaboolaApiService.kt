package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.api

import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaApiResponseBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The Taboola recommendations API: the placements of the request body with their ads.
 */
interface TaboolaApiService {
    @POST("recommendations.get")
    suspend fun getRecommendations(@Body body: RequestBody): Response<TaboolaApiResponseBody>
}
