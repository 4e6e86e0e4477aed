/*
 * Declares the inbox service endpoints for Retrofit. Each method is a suspending call that sends
 * the account cookie in the Cookie header and takes its categories already joined into one string.
 */
package com.yahoo.mobile.client.android.mbox.network

import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The inbox service's HTTP API; the account's cookies identify the user. */
internal interface NoldorService {
    /**
     * limit is the page size and next carries the offset from the previous page. When tags or next
     * is null, Retrofit leaves that parameter out of the URL.
     */
    @GET("v1/messages")
    suspend fun getMessages(
        @Header("Cookie") cookie: String,
        @Query("categories") categories: String,
        @Query("limit") limit: Int,
        @Query("tags") tags: String?,
        @Query("next") next: String?
    ): MboxApiResponse

    @GET("v1/messages/unseen/count")
    suspend fun getUnseenMessagesCount(
        @Header("Cookie") cookie: String,
        @Query("categories") categories: String,
        @Query("tags") tags: String?
    ): MboxApiResponse

    /**
     * Returns the whole Response instead of the body, so a non-2xx reply does not throw here, and
     * the caller must check the status code itself.
     */
    @PUT("v1/messages/{messageId}/status")
    suspend fun updateMessageStatus(
        @Header("Cookie") cookie: String,
        @Path("messageId") messageId: String,
        @Body body: RequestBody
    ): Response<MboxApiResponse>

    /**
     * Like the status update, an HTTP error comes back as a Response rather than being thrown.
     */
    @PUT("v1/messages/seen")
    suspend fun updateSeenTimestamp(
        @Header("Cookie") cookie: String,
        @Query("categories") categories: String,
        @Body body: RequestBody
    ): Response<MboxApiResponse>
}
