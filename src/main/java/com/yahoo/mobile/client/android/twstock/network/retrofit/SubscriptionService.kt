/*
 * Declares the two subscription calls, both suspending and returning the raw ResponseBody for
 * callers to parse. Each request sends a UserType: GUID header, and the status query fixes
 * platform type and app id while solutionIds is appended per call.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.SubscriptionOrderPostModel
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface SubscriptionService {

    @GET("/api/public/v1/solutions/subscriptable?platformType=ANDROID&platformAppId=YOUR_APP_ID")
    @Headers("UserType: GUID")
    suspend fun getSubscriptionStatus(
        @Query("solutionIds") solutionIds: String
    ): ResponseBody

    @POST("/api/public/v1/orders/activateAppOrder/ANDROID")
    @Headers("UserType: GUID")
    suspend fun activateSubscriptionOrder(
        @Body body: SubscriptionOrderPostModel
    ): ResponseBody
}
