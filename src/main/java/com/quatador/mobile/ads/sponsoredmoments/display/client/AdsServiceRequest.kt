/*
 * Fetches sponsored-moment ads for one placement from a remote ads service and reports the outcome
 * to a listener. makeServiceRequest launches a coroutine on the IO dispatcher that runs fetchAds.
 * fetchAds builds a fresh Moshi, OkHttp and Retrofit stack from the constructor values and posts a
 * Request body carrying the placement, site attributes and optional page fields. handleResponse
 * then either passes the parsed body to onResponse or maps the status code to an AdsServiceError
 * for onError. Connection failures reach the listener through the coroutine exception handler
 * instead, so listener callbacks run on an IO dispatcher thread.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.client

import com.quatador.mobile.ads.sponsoredmoments.display.api.AdsService
import com.quatador.mobile.ads.sponsoredmoments.display.model.request.Placement
import com.quatador.mobile.ads.sponsoredmoments.display.model.request.Request
import com.quatador.mobile.ads.sponsoredmoments.display.model.request.SiteAttributes
import com.quatador.mobile.ads.sponsoredmoments.display.model.response.AdResponse
import com.quatador.mobile.ads.sponsoredmoments.display.status.AdsServiceError
import com.squareup.moshi.Moshi
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Holds all request inputs as read-only properties, so one instance describes one request; each
 * makeServiceRequest call on it issues a separate network request.
 */
class AdsServiceRequest(
        val cookie: String,
        val bundleId: String,
        val spaceId: String,
        val userAgentString: String,
        val placement: String,
        val appVersion: String,
        val apiUrl: String,
        val sdkVersion: String,
        val device: String,
        val platform: String,
        val env: String,
        val bucket: String,
        val pageType: String?,
        val pageContentType: String?,
        val siteAttributes: SiteAttributes,
        val privacyHeader: String,
        val idfa: String?,
        val adsClientResponseListener: IAdsClientResponseListener
) {
    companion object {
        const val LOCATION = "location"
        const val USER_AGENT = "User-Agent"
        const val COOKIE = "Cookie"
        const val OPT_ENV_VALUE = "debug"
        const val OPT_PARAM_VALUE = "na"

        val TAG: String = AdsServiceRequest::class.java.simpleName
    }

    /**
     * Receives a request's outcome; if onResponse throws, handleResponse catches it and this
     * listener then also receives onError.
     */
    interface IAdsClientResponseListener {
        fun onResponse(response: AdResponse)
        fun onError(error: AdsServiceError)
    }

    /**
     * Its parameters shadow the same-named properties, while apiUrl, pageType, pageContentType,
     * siteAttributes, idfa and privacyHeader are read from the instance directly. Network and
     * body-parsing failures are thrown out of this suspend call rather than returned as a
     * Response.
     */
    private suspend fun fetchAds(bundleId: String,
                                 spaceId: String,
                                 placement: String,
                                 appVersion: String,
                                 sdkVersion: String,
                                 device: String,
                                 platform: String,
                                 env: String,
                                 bucket: String,
                                 cookie: String,
                                 userAgentString: String): Response<AdResponse> {
        val moshi = Moshi.Builder().build()
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // BASIC logs only request and response lines, keeping headers and bodies (which carry idfa) out of the log.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        // Keep the user's cookie out of the request log
        httpLoggingInterceptor.redactHeader(COOKIE)
        val okHttpClient = OkHttpClient.Builder()
        okHttpClient.addInterceptor(httpLoggingInterceptor)
        // Retrofit's baseUrl throws IllegalArgumentException if apiUrl is not a valid HTTP URL or
        // its path lacks a trailing slash. Inside the coroutine, that exception reaches the
        // exception handler and is reported as SERVICE_REQUEST_ERROR.
        val retrofit = Retrofit.Builder().baseUrl(apiUrl)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(okHttpClient.build())
                .build()
        val request = Request()
        // Null page fields leave the Request defaults untouched rather than overwriting them with
        // null.
        if (pageType != null) {
            request.pageType = pageType
        }
        if (pageContentType != null) {
            request.pageContentType = pageContentType
        }
        request.siteAttributes = siteAttributes
        request.idfa = idfa
        // The body always carries exactly one placement, named after the placement property, which
        // is also passed as a separate service argument.
        val placementList = mutableListOf(Placement().apply {
            name = placement
        })
        request.placements = placementList
        return retrofit.create(AdsService::class.java).fetchAdsWithPlacementConfig(
                bundleId,
                spaceId,
                placement,
                appVersion,
                sdkVersion,
                device,
                platform,
                env,
                bucket,
                cookie,
                userAgentString,
                privacyHeader,
                request)
    }

    /**
     * Exceptions thrown by the listener are logged and swallowed, so a failing onError does not
     * propagate into handleResponse's catch or the coroutine handler.
     */
    internal fun handleError(error: AdsServiceError) {
        try {
            adsClientResponseListener.onError(error)
        } catch (e: Exception) {
            Log.e(TAG, "Ads client error on handleAdsServiceResponse: " + e.message)
        }
    }

    private fun handleResponse(response: Response<AdResponse>) {
        try {
            val responseCode = response.code()
            if (response.isSuccessful) {
                // A successful response with an empty body makes !! throw, which lands in the
                // catch below and is reported as OTHER_ERROR.
                val responseData = response.body()!!
                adsClientResponseListener.onResponse(responseData)
            } else {
                // Only four codes get specific types: for example, 404 maps to
                // SERVICE_REQUEST_ERROR and 502 to SERVICE_INTERNAL_ERROR, while 401 or 503 fall
                // through to OTHER_ERROR.
                val serviceErrorType: AdsServiceError.Type = when {
                    responseCode == 400 || responseCode == 404 -> AdsServiceError.Type.SERVICE_REQUEST_ERROR
                    responseCode == 500 || responseCode == 502 -> AdsServiceError.Type.SERVICE_INTERNAL_ERROR
                    else -> AdsServiceError.Type.OTHER_ERROR
                }
                handleError(AdsServiceError(serviceErrorType, "Ads Service Error"))
            }
        } catch (e: Exception) {
            handleError(AdsServiceError(AdsServiceError.Type.OTHER_ERROR, "Ads Service Unkown Error"))
            Log.e(TAG, "Promotion client error on handleAdsServiceResponse: " + e.message)
        }
    }

    fun makeServiceRequest() {
        // Catches whatever the launched coroutine throws, mainly from fetchAds (no connection,
        // timeout, invalid base URL, unparseable body), and reports all of it as
        // SERVICE_REQUEST_ERROR.
        val coroutineExceptionHandler = object: CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                val adsServiceError = AdsServiceError(AdsServiceError.Type.SERVICE_REQUEST_ERROR, "Ads Service Error")
                handleError(adsServiceError)
                Log.e(TAG, "Ads client connection error on makeAdsServiceRequest: " + exception.localizedMessage)
            }
        }
        // A new scope is created per call and not kept, so this class cannot cancel the launched
        // request; it runs until the call completes or fails.
        CoroutineScope(Dispatchers.IO + coroutineExceptionHandler).launch {
            val response = fetchAds(bundleId,
                    spaceId,
                    placement,
                    appVersion,
                    sdkVersion,
                    device,
                    platform,
                    env,
                    bucket,
                    cookie,
                    userAgentString)
            // Both successful and non-2xx responses go to handleResponse, which maps the status code.
            handleResponse(response)
        }
    }
}
