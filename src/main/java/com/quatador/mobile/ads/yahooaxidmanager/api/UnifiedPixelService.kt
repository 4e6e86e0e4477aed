/*
 * Declares the Retrofit GET call to the unified pixel service's connectid path, with the app id,
 * the privacy consent values and a SHA-256 hashed email as query parameters.
 */
package com.quatador.mobile.ads.yahooaxidmanager.api

import com.quatador.mobile.ads.yahooaxidmanager.model.connectId.ConnectIdApiResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The unified pixel service's ConnectID lookup for a hashed email address.
 */
interface UnifiedPixelService {
    /**
     * Retrofit sends the gdpr Boolean as "true" or "false", not as a "1"/"0" flag.
     */
    @GET("connectid")
    fun getConnectId(
        @Query("appId") appId: String,
        @Query("gdpr") gdpr: Boolean,
        @Query("iab") iab: String,
        @Query("gpp") gpp: String,
        @Query("gppSid") gppSid: Int,
        @Query("us_privacy") us_privacy: String,
        @Query("HashedEmail_sha256") HashedEmail_sha256: String
    ): Call<ConnectIdApiResponse>
}
