package com.yahoo.android.comments.internal.api

import com.yahoo.android.comments.internal.datamodel.SSORequestBody
import com.yahoo.android.comments.internal.datamodel.SSOResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The comments gateway's sign-in exchange: trades the comments service's code A, with the user's
 * bearer token, for the code B that completes its sign-in.
 */
internal interface SSOApi {
    @POST("sso/register")
    suspend fun register(
        @Header("Authorization") authorization: String,
        @Header("yrid") requestId: String,
        @Body body: SSORequestBody
    ): Response<SSOResponse>
}
