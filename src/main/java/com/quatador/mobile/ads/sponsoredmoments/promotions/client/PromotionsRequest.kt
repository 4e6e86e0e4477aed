/*
 * Fetches promotions for one placement and reports the outcome through a listener.
 * makePromotionsServiceRequest launches a coroutine on the IO dispatcher that builds a Retrofit
 * client, picks the preview or normal endpoint by whether requestUrl is set, and routes the
 * result: a successful body with data goes to onResponse, while HTTP errors, empty data, a missing
 * body and thrown exceptions each become a PromotionServiceError passed through handleServiceError
 * to onError. The listener is called from that background coroutine, not from the caller's thread.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.client

import com.google.gson.GsonBuilder
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil
import com.quatador.mobile.ads.sponsoredmoments.promotions.api.PromotionsService
import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Datum
import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Monalixa
import com.quatador.mobile.ads.sponsoredmoments.promotions.status.PromotionServiceError
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils
import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * placement is both a request parameter and the label on every analytics event logged here.
 */
class PromotionsRequest(
        val cookie: String, val applicationId: String, val bundleId: String, val userAgentString: String,
        val placement: String, val appVersion: String, val apiUrl: String, val sdkVersion: String,
        val device: String, val platform: String, val bucket: String, val optionalFeilds: Map<String, Any>,
        val enableSSLPinning: Boolean, val showTest: Boolean,
        val pageConext: String, val requestUrl: String?,
        val promotionsClientResponseListener: IPromotionsClientResponseListener ) {

    companion object {
        val TAG = PromotionsRequest::class.java.simpleName
        const val OPT_PARAM_VALUE = "na"
        const val OPT_ENV_VALUE = "debug"
        const val DEFAULT_RETRIES = 3
        const val REQUEST_TIMEOUT: Long = 10
        const val READ_TIMEOUT: Long = 10
        const val USER_AGENT = "User-Agent"
        const val COOKIE = "Cookie"
    }
    /**
     * onResponse only sees responses with at least one Datum; if onResponse throws, the catch in
     * handleServiceResponse then reports OTHER_ERROR through onError, so both callbacks can fire
     * for one request.
     */
    interface IPromotionsClientResponseListener {
        fun onResponse(response: Monalixa)
        fun onError(error: PromotionServiceError)
    }

    /**
     * A new lenient Gson and Retrofit instance are built on every call; Retrofit rejects a base
     * URL not ending in "/", and that exception reaches the coroutine's handler as
     * SERVICE_REQUEST_ERROR.
     */
    private suspend fun fetchPromotions(bundleId: String,
                                        placement: String,
                                        appVersion: String,
                                        sdkVersion: String,
                                        bucket: String,
                                        showTest: Boolean,
                                        pageConext: String,
                                        cookie: String, userAgentString: String,
                                        requestUrl: String?): Response<Monalixa> {
        val gson = GsonBuilder()
            .setLenient()
            .create()
        val retrofit = Retrofit.Builder()
            .baseUrl(apiUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        val service = retrofit.create(PromotionsService::class.java)
        // Any non-null requestUrl, empty or not, selects the preview endpoint.
        if (requestUrl != null) {
            return service.getPromotionsPreview(bundleId, placement, appVersion, sdkVersion, bucket, showTest, pageConext, cookie, userAgentString, requestUrl)
        } else {
            return service.getPromotions(bundleId, placement, appVersion, sdkVersion, bucket, showTest, pageConext, cookie, userAgentString)
        }
    }

    private fun handleServiceError(
        placement: String,
        error: PromotionServiceError
    ) {
        // The listener is notified before the failed-fetch event is logged; if onError throws, the
        // event is skipped and only the exception message is logged.
        try {
            promotionsClientResponseListener.onError(error)
            MiscUtils.logOAPromotionsEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_PROMOTION_FETCH_FAILED, Config.EventTrigger.UNCATEGORIZED, placement, null)
        } catch (e: Exception) {
            Log.e(TAG, "Promotions client error on handlePromotionsServiceResponse: ${e.message}")
        }

    }

    private fun handleServiceResponse(response: Response<Monalixa>) {
        try {
            // The !! throws when a successful response carries no body, as with a 204, and the
            // catch below turns that into OTHER_ERROR.
            val monalixaResponse = response.body()!!
            val data: List<Datum> = monalixaResponse.data
            if (data.isNotEmpty()) {
                promotionsClientResponseListener.onResponse(monalixaResponse)
            } else {
                val error = PromotionServiceError(PromotionServiceError.Type.SERVICE_EMPTY_RESPONSE_ERROR, "Empty Promotion Response Error")
                handleServiceError(placement, error)
            }
        } catch (e: Exception) {
            val error = PromotionServiceError(PromotionServiceError.Type.OTHER_ERROR, "Promotions Service Unknown Error")
            handleServiceError(placement, error)
            Log.e(TAG, "Promotion client error on handlePromotionsServiceResponse: ${e.message}")
        }
    }

    /**
     * Returns before the request finishes; results arrive only through the listener.
     */
    fun makePromotionsServiceRequest() {
        // Receives exceptions not caught inside the coroutine, such as network IOExceptions thrown
        // by the suspend Retrofit call, and reports them all as SERVICE_REQUEST_ERROR.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            val type = PromotionServiceError.Type.SERVICE_REQUEST_ERROR
            val error = PromotionServiceError(type, "Promotions Service Error")
            handleServiceError(placement, error)
            Log.e(
                TAG,
                "Promotions client connection error on makePromotionsServiceRequest: " + throwable.localizedMessage
            )
        }

        val scope =
            CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                val response :
                        Response<Monalixa> = fetchPromotions(bundleId, placement,
                        appVersion, sdkVersion, bucket, showTest, pageConext, cookie,
                        userAgentString, requestUrl)
                if (response.isSuccessful) {
                    handleServiceResponse(response)
                } else {
                    val code = response.code()
                    // For example 401 or 403 gives SERVICE_AUTH_ERROR, 503 falls to OTHER_ERROR
                    // because only 500 and 502 count as internal, and 400 and 404 both give
                    // SERVICE_REQUEST_ERROR.
                    val type = when (code) {
                        400 -> PromotionServiceError.Type.SERVICE_REQUEST_ERROR
                        401, 403 -> PromotionServiceError.Type.SERVICE_AUTH_ERROR
                        404 -> PromotionServiceError.Type.SERVICE_REQUEST_ERROR
                        500, 502 -> PromotionServiceError.Type.SERVICE_INTERNAL_ERROR
                        else -> PromotionServiceError.Type.OTHER_ERROR
                    }
                    val error = PromotionServiceError(type, "Promotions Service Error")
                    handleServiceError(placement, error)
                }
            }
        // Logged on the calling thread without waiting for the coroutine, so this event marks only
        // that a fetch was started, not that it succeeded.
        MiscUtils.logOAPromotionsEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_PROMOTION_FETCH, Config.EventTrigger.UNCATEGORIZED, placement, null)
    }

}
