package com.quatador.mobile.ads.sponsoredmoments.display.api

import com.quatador.mobile.ads.sponsoredmoments.display.model.request.Request
import com.quatador.mobile.ads.sponsoredmoments.display.model.response.AdResponse
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.request.NativeAdRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit interface. Every call is a suspend POST to "offers" relative to the base URL. They
 * differ only in headers, body and query set. A non-2xx reply comes back as a Response rather than
 * an exception, so callers must check it.
 */
interface AdsService {

    /**
     * These strings are the literal wire names for query keys and headers. Renaming one changes
     * the request the server receives.
     */
    companion object {
        const val PLACEMENT = "placement"
        const val BUNDLE_ID = "bundleId"
        const val SPACE_ID = "spaceId"
        const val APP_VERSION_PARAM = "appVersion"
        const val SDK_VERSION_PARAM = "sdkVersion"
        const val PLATFORM_PARAM = "platform"
        /**
         * ENV, DEVICE-independent BUCKET and this key are sent by fetchAds,
         * fetchAdsWithPlacementConfig and fetchAdsWithRequestBody, never by
         * fetchNativeAdsWithRequestBody.
         */
        const val ENV_PARAM = "env"
        /**
         * COOKIE, USER_AGENT and DATA_CONTEXT are header names; the other constants are query
         * parameter names.
         */
        const val COOKIE = "Cookie"
        const val DEVICE_PARAM = "device"
        const val BUCKET_PARAM = "bucket"
        /**
         * Only fetchNativeAdsWithRequestBody sends this query key.
         */
        const val PARTNER_CODE = "partnerCode"
        /**
         * Carries privacyHeader, and only fetchAdsWithPlacementConfig and
         * fetchNativeAdsWithRequestBody send it. fetchAds and fetchAdsWithRequestBody omit this
         * header.
         */
        const val DATA_CONTEXT = "Data-Context"
        /**
         * An empty userAgent is still passed as this header, because the parameter is a non-null
         * String.
         */
        const val USER_AGENT = "User-Agent"
    }

    /**
     * Apply the appropriate query param, headers, and method for fetching sponsored ads.
     * @param bundleId the bundle id
     * @param placement the ad placement unit id
     * @param appVersion the app's version number
     * @param sdkVersion version of SM SDK
     * @param device the user's device manufacturer, ex "Samsung"
     * @param platform should be "Android"
     * @param env the API hosting environment, ex: "PROD" or "DEV
     * @param bucket the bucket asset
     * @param cookie the encoded cookie string retrieved from the user's cookie manager, or string
     * constant if opt for feature
     * @param userAgent the value of user agent that SM populates. Can be empty string if developer
     * opts to populate
     * @return Fo an ad's response object.
     */
    @POST("offers")
    suspend fun fetchAds(
        @Query(BUNDLE_ID) bundleId: String,
        @Query(SPACE_ID) spaceId: String,
        @Query(PLACEMENT) placement: String,
        @Query(APP_VERSION_PARAM) appVersion: String,
        @Query(SDK_VERSION_PARAM) sdkVersion: String,
        @Query(DEVICE_PARAM) device: String,
        @Query(PLATFORM_PARAM) platform: String,
        @Query(ENV_PARAM) env: String,
        @Query(BUCKET_PARAM) bucket: String,
        @Header(COOKIE) cookie: String,
        @Header(USER_AGENT) userAgent: String
    ): Response<AdResponse>

    /**
     * Apply the appropriate query param, headers, and method for fetching sponsored ads.
     * @param bundleId the bundle id
     * @param placement the ad placement unit id
     * @param appVersion the app's version number
     * @param sdkVersion version of SM SDK
     * @param device the user's device manufacturer, ex "Samsung"
     * @param platform should be "Android"
     * @param env the API hosting environment, ex: "PROD" or "DEV
     * @param bucket the bucket asset
     * @param cookie the encoded cookie string retrieved from the user's cookie manager, or string
     * constant if opt for feature
     * @param userAgent the value of user agent that SM populates. Can be empty string if developer
     * opts to populate
     * @return Fo an ad's response object.
     */
    @POST("offers")
    @Headers("Content-Type: application/json")
    suspend fun fetchAdsWithPlacementConfig(
        @Query(BUNDLE_ID) bundleId: String,
        @Query(SPACE_ID) spaceId: String,
        @Query(PLACEMENT) placement: String,
        @Query(APP_VERSION_PARAM) appVersion: String,
        @Query(SDK_VERSION_PARAM) sdkVersion: String,
        @Query(DEVICE_PARAM) device: String,
        @Query(PLATFORM_PARAM) platform: String,
        @Query(ENV_PARAM) env: String,
        @Query(BUCKET_PARAM) bucket: String,
        @Header(COOKIE) cookie: String,
        @Header(USER_AGENT) userAgent: String,
        @Header(DATA_CONTEXT) privacyHeader: String,
        @Body request: Request
    ): Response<AdResponse>

    /**
     * Apply the appropriate query param, headers, and method for fetching sponsored ads.
     * @param bundleId the bundle id
     * @param placement the ad placement unit id
     * @param appVersion the app's version number
     * @param sdkVersion version of SM SDK
     * @param device the user's device manufacturer, ex "Samsung"
     * @param platform should be "Android"
     * @param env the API hosting environment, ex: "PROD" or "DEV
     * @param bucket the bucket asset
     * @param cookie the encoded cookie string retrieved from the user's cookie manager, or string
     * constant if opt for feature
     * @param userAgent the value of user agent that SM populates. Can be empty string if developer
     * opts to populate
     * @return Fo an ad's response object.
     */
    @POST("offers")
    @Headers("Content-Type: application/json")
    suspend fun fetchAdsWithRequestBody(
        @Query(BUNDLE_ID) bundleId: String,
        @Query(SPACE_ID) spaceId: String,
        @Query(PLACEMENT) placement: String,
        @Query(APP_VERSION_PARAM) appVersion: String,
        @Query(SDK_VERSION_PARAM) sdkVersion: String,
        @Query(DEVICE_PARAM) device: String,
        @Query(PLATFORM_PARAM) platform: String,
        @Query(ENV_PARAM) env: String,
        @Query(BUCKET_PARAM) bucket: String,
        @Header(COOKIE) cookie: String,
        @Header(USER_AGENT) userAgent: String,
        @Body request: Request
    ): Response<AdResponse>

    /**
     * Apply the appropriate query param, headers, and method for fetching sponsored ads.
     * @param cookie the encoded cookie string retrieved from the user's cookie manager, or string
     * constant if opt for feature
     * @param bundleId the bundle id
     * @param placement the ad placement unit id
     * @param appVersion the app's version number
     * @param sdkVersion version of SM SDK
     * @param device the user's device manufacturer, ex "Samsung"
     * @param platform should be "Android"
     * @property partnerCode the partner code from configuration
     * @param nativeAdRequest Parameter model with other configurations. Pass in NativeAdRequest model.
     * @return Fo an ad's response object.
     */
    @Headers("Content-Type: application/json")
    @POST("offers")
    suspend fun fetchNativeAdsWithRequestBody(
        @Header(COOKIE) cookie: String,
        @Query(BUNDLE_ID) bundleId: String,
        @Query(SPACE_ID) spaceId: String,
        @Header(USER_AGENT) userAgent: String,
        @Query(PLACEMENT) placement: String,
        @Query(APP_VERSION_PARAM) appVersion: String,
        @Query(SDK_VERSION_PARAM) sdkVersion: String,
        @Query(PARTNER_CODE) partnerCode: String,
        @Query(DEVICE_PARAM) device: String,
        @Query(PLATFORM_PARAM) platform: String,
        @Header(DATA_CONTEXT) privacyHeader: String,
        @Body nativeAdRequest: NativeAdRequest
    ): Response<AdResponse>
}
