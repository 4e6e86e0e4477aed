/*
 * Declares the Retrofit contract for fetching promotion offers: both methods send a GET to the
 * relative path show-offers with the same query parameters plus Cookie and User-Agent headers, and
 * suspend until a Response wrapping the parsed Monalixa body arrives. The preview variant adds one
 * extra header carrying a request URL. The companion constants repeat names that the annotations
 * spell as literals, so a rename must change both places.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.api

import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Monalixa
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface PromotionsService {
    companion object {
        const val BUNDLE_ID = "bundle_id"
        const val PLACEMENT = "placement"
        const val APPLICATION_ID = "app_id"
        const val APP_VERSION_PARAM = "app_version"
        const val SDK_VERSION_PARAM = "sdk_version"
        const val BUCKET_PARAM = "bucket"
        const val SHOW_TEST_PARAM = "show_test"
        const val PAGE_CONTEXT = "page_context"
        const val COOKIE = "Cookie"
        const val USER_AGENT = "User-Agent"
        const val REQUEST_URL = "x-yahoo-request-url"
    }

    /**
     * The path resolves against the base URL the Retrofit instance was built with; encoded = false
     * makes Retrofit URL-encode each value, and the Boolean showTest is sent as "true" or "false".
     */
    @GET("show-offers")
    suspend fun getPromotions(@Query("bundle_id") bundleId: String,
                              @Query("placement", encoded = false) placement: String,
                              @Query("app_version", encoded = false) appVersion: String,
                              @Query("sdk_version", encoded = false) sdkVersion: String,
                              @Query("bucket", encoded = false) bucket: String,
                              @Query("show_test", encoded = false) showTest: Boolean,
                              @Query("page_context", encoded = false) pageContext: String,
                              @Header("Cookie") cookie: String,
                              @Header("User-Agent") userAgent: String): Response<Monalixa>

    /**
     * Same request as getPromotions plus the request-URL header; PromotionsRequest picks this
     * method whenever its requestUrl is non-null.
     */
    @GET("show-offers")
    suspend fun getPromotionsPreview(@Query("bundle_id") bundleId: String,
                              @Query("placement", encoded = false) placement: String,
                              @Query("app_version", encoded = false) appVersion: String,
                              @Query("sdk_version", encoded = false) sdkVersion: String,
                              @Query("bucket", encoded = false) bucket: String,
                              @Query("show_test", encoded = false) showTest: Boolean,
                              @Query("page_context", encoded = false) pageContext: String,
                              @Header("Cookie") cookie: String,
                              @Header("User-Agent") userAgent: String,
                              @Header("x-yahoo-request-url") requestUrl: String): Response<Monalixa>
}
