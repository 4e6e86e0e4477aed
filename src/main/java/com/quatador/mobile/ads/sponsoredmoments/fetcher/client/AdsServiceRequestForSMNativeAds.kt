/*
 * Sends one native-ad request to a remote ads service and reports the result to a listener.
 * makeServiceRequest starts a coroutine on the IO dispatcher that calls fetchNativeAds, which
 * builds an HTTP client and a NativeAdRequest body from the constructor values. A 2xx response
 * goes on to handleResponse, and any other status is reported as a connection error. Every failure
 * path, including exceptions caught by the coroutine handler, ends in notifyError. Because of
 * this, listener callbacks run on a background coroutine thread.
 */
package com.quatador.mobile.ads.sponsoredmoments.fetcher.client

import android.util.Log

import com.quatador.mobile.ads.sponsoredmoments.display.api.AdsService
import com.quatador.mobile.ads.sponsoredmoments.display.model.request.Placement
import com.quatador.mobile.ads.sponsoredmoments.display.model.request.SiteAttributes
import com.quatador.mobile.ads.sponsoredmoments.display.model.response.AdResponse
import com.quatador.mobile.ads.sponsoredmoments.display.status.AdsServiceError
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.request.DeviceInfo
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.request.Location
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.request.NativeAdRequest
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.request.ViewContainer
import com.squareup.moshi.Moshi

import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Every value used to build the request headers and body is fixed at construction, so one instance
 * always sends the same request.
 */
class AdsServiceRequestForSMNativeAds(val cookie: String, val bundleId: String, val spaceId: String,
                                      val userAgentString: String, val placement: String, val appVersion: String,
                                      val apiUrl: String, val sdkVersion: String, val partnerCode: String,
                                      val device: String, val platform: String, val deviceInfo: DeviceInfo,
                                      val viewContainer: ViewContainer, val locale: String, val location: Location,
                                      val adTrackingEnabled: Boolean, val gdpr: Boolean, val keywords: Map<String, String>?,
                                      val networkStatus: Int, val preferredLanguage: String, val idfa: String,
                                      val siteAttributes: SiteAttributes, val pageContext: Map<String, Any>?,
                                      val privacyHeader: String, val adsClientResponseListener: IAdsClientResponseListener) {

    /**
     * A new Moshi, OkHttp client and Retrofit instance are built on every call and nothing is
     * cached. Retrofit throws IllegalArgumentException if apiUrl is not a valid base URL ending in
     * '/', and the handler in makeServiceRequest reports that as SERVICE_REQUEST_ERROR.
     */
    private suspend fun fetchNativeAds(): Response<AdResponse> {
        val moshi = Moshi.Builder().build()

        val logging = HttpLoggingInterceptor()
        // NONE level keeps request and response headers and bodies out of the device log; the
        // Cookie header value is redacted if the level is raised.
        logging.level = HttpLoggingInterceptor.Level.NONE
        logging.redactHeader(COOKIE)

        val client = OkHttpClient.Builder()
        client.addInterceptor(logging)

        val retrofit = Retrofit.Builder()
                .baseUrl(apiUrl)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(client.build())
                .build()

        val request = NativeAdRequest()
        request.deviceInfo = deviceInfo
        request.viewContainer = viewContainer
        request.locale = locale
        request.location = location
        request.adTrackingEnabled = adTrackingEnabled
        // A null keywords map leaves the request's own default untouched instead of clearing it.
        keywords?.let { request.setKeywords(it) }
        request.networkStatus = networkStatus
        request.preferredLanguage = preferredLanguage
        request.idfa = idfa

        // The request carries exactly one placement, named by the same placement string that is
        // also passed as a separate argument below.
        request.placements = mutableListOf(Placement().apply { name = placement })
        request.siteAttributes = siteAttributes
        pageContext?.let {
            request.pageContext = it
        }

        val API = retrofit.create(AdsService::class.java)
        // Because this Retrofit suspend call returns a Response, a non-2xx status comes back as a
        // value rather than an exception. Transport failures throw, and they reach the coroutine
        // exception handler.
        return API.fetchNativeAdsWithRequestBody(cookie, bundleId, spaceId, userAgentString, placement, appVersion, sdkVersion, partnerCode, device, platform, privacyHeader, request)
    }

    fun makeServiceRequest() {
        // This handler only sees exceptions that escape the coroutine, such as network
        // IOExceptions or a bad base URL. All of them become SERVICE_REQUEST_ERROR, whatever their
        // cause.
        val handler = CoroutineExceptionHandler { _, exception ->
            val error = AdsServiceError(AdsServiceError.Type.SERVICE_REQUEST_ERROR, "Ads Service Error")
            notifyError(error)
            Log.e(TAG, "Ads client connection error on makeAdsServiceRequest: "+exception.localizedMessage)
        }
        // The scope is created per call and its Job is not kept, so the method returns at once and
        // the caller cannot cancel or await the request.
        CoroutineScope(Dispatchers.IO + handler).launch {

            val response =  fetchNativeAds()
            // Only 2xx reaches handleResponse. Any other status becomes SERVICE_CONNECTION_ERROR
            // here, without looking at the code.
            if (response.isSuccessful) {
                handleResponse(response)
            } else {
                val error = AdsServiceError(AdsServiceError.Type.SERVICE_CONNECTION_ERROR, "Ads Service Error")
                notifyError(error)
            }
        }
    }

    private fun handleResponse(response: Response<AdResponse>) {

        try {
            // A successful response with no body, such as a 204, throws a NullPointerException
            // here, and the catch below reports it as OTHER_ERROR.
            val data = response.body()!!

            val statusCode = response.code()

            if (response.isSuccessful) {
                // If the listener's onResponse throws, the catch below turns that into an
                // OTHER_ERROR passed to the same listener's onError.
                adsClientResponseListener.onResponse(data)
            } else {
                var errorType = AdsServiceError.Type.OTHER_ERROR

                // The status code is mapped to an error type, for example 404 gives
                // SERVICE_REQUEST_ERROR, 502 gives SERVICE_INTERNAL_ERROR and 503 falls through to
                // OTHER_ERROR.
                if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST || statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    errorType = AdsServiceError.Type.SERVICE_REQUEST_ERROR
                } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR || statusCode == HttpURLConnection.HTTP_BAD_GATEWAY) {
                    errorType = AdsServiceError.Type.SERVICE_INTERNAL_ERROR
                }
                val error = AdsServiceError(errorType, "Ads Service Error")
                notifyError(error)
            }
        } catch (exception: Exception) {
            val error = AdsServiceError(AdsServiceError.Type.OTHER_ERROR, "Ads Service Unknown Error")
            notifyError(error)
            Log.e(TAG, "Promotion client error on handleAdsServiceResponse: "+exception.message)
        }
    }

    /**
     * Exceptions thrown by the listener's onError are logged and swallowed, so reporting an error
     * never throws back into the coroutine or its handler.
     */
    internal fun notifyError(error: AdsServiceError) {
        try {
            adsClientResponseListener.onError(error)
        } catch (ex1: Exception) {
            Log.e(TAG, "Ads client error on handleAdsServiceResponse: " + ex1.message)
        }
    }

    /**
     * The output lists header values and body fields one per line. spaceId, apiUrl, idfa,
     * privacyHeader, gdpr, siteAttributes and pageContext are not included.
     */
    override fun toString(): String {
        return "Cookies:" + this.cookie +
                "\nBundleId:" + this.bundleId +
                "\nUser-Agent:" + this.userAgentString +
                "\nplacement:" + this.placement +
                "\nappVersion:" + this.appVersion +
                "\nsdkVersion" + this.sdkVersion +
                "\npartnerCode:" + this.partnerCode +
                "\ndevice:" + this.device +
                "\ndeviceInfo:" + this.deviceInfo +
                "\nviewContainer:" + this.viewContainer +
                "\nlocale:" + this.locale +
                "\nlocation:" + this.location +
                "\nadTrackingEnable:" + this.adTrackingEnabled +
                "\nnetworkStatus:" + this.networkStatus +
                "\npreferredLanguage:" + this.preferredLanguage +
                "\nkeywords:" + this.keywords
    }

    companion object {
        /**
         * This tag is used for every Log.e call in the class.
         */
        val TAG = AdsServiceRequestForSMNativeAds::class.java.simpleName
        const val COOKIE = "Cookie"
        const val USER_AGENT = "User-Agent"
        const val LOCATION = "location"
    }

    /**
     * Both callbacks are invoked from the IO coroutine. onResponse declares checked exceptions for
     * Java implementers, and any exception it throws is caught in handleResponse.
     */
    interface IAdsClientResponseListener {
        @Throws(UnsupportedEncodingException::class, MalformedURLException::class)
        fun onResponse(response: AdResponse)
        fun onError(error: AdsServiceError)
    }
}
