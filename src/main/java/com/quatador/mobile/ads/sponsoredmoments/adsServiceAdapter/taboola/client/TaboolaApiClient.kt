/*
 * Sends one request to a remote recommendations API and reports the outcome to a listener supplied
 * at construction. sync() runs fetchTaboolaApi on the IO dispatcher and times it, then passes the
 * response to handleTaboolaApiServiceResponse. That method sorts the response into a successful
 * result or one of several error types. Every error path goes through
 * handleTaboolaApiServiceError, so the listener gets exactly one onResponse or onError for each
 * request.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.client

import android.util.Log

import com.google.gson.Gson
import com.quatador.mobile.ads.sponsoredmoments.Global
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.api.TaboolaApiService
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaApiRequestBody
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaApiResponseBody
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaApiResult
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.status.TaboolaAdsServiceError
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.status.TaboolaAdsServiceError.TaboolaErrorType

import java.util.UUID

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create

/**
 * The class is open and fetchTaboolaApi is open, so a subclass can replace the network call while
 * keeping the timing and result sorting.
 */
internal open class TaboolaApiClient(
    val networkPath: String,
    val requestBody: TaboolaApiRequestBody,
    val taboolaApiServiceResponseListener: TaboolaApiServiceResponseListener
) {

    companion object {
        val TAG: String = TaboolaApiClient::class.java.simpleName
        const val BASE_API_URL = "https://api.taboola.com/2.0/json/"
    }

    interface TaboolaApiServiceResponseListener {
        fun onResponse(response: TaboolaApiResult)
        fun onError(error: TaboolaAdsServiceError, message: String? = "")
    }

    /**
     * Uses the result's own error if it has one, otherwise an unknown-error value. Any exception
     * thrown by the listener is logged here and is not rethrown.
     */
    fun handleTaboolaApiServiceError(taboolaApiResult: TaboolaApiResult, exception: Exception? = null) {
        try {
            // The message argument is exception?.message, which is passed on purpose. With no
            // exception the listener gets null, not the interface's default empty string.
            taboolaApiServiceResponseListener.onError(taboolaApiResult.error ?: TaboolaAdsServiceError(TaboolaErrorType.TABOOLA_API_UNKNOWN_ERROR, "Taboola API Unknown Error")
                , exception?.message)
        } catch (e: Exception) {
            Log.e(TAG, "Taboola Api client error on handleTaboolaApiServiceError: ${e.message}")
        }
    }

    /**
     * Non-2xx codes become a connection error. A 2xx response with no body, null placements or an
     * empty placements list becomes an empty-response error. Only a 2xx response with at least one
     * placement reaches onResponse.
     */
    fun handleTaboolaApiServiceResponse(requestId: UUID, latency: Long, taboolaApiResponse: Response<TaboolaApiResponseBody>) {
        try {
            if (taboolaApiResponse.isSuccessful) {
                val taboolaApiPlacements = taboolaApiResponse.body()

                // The safe call means a null body also counts as empty here.
                if (taboolaApiPlacements?.placements.isNullOrEmpty()) {
                    val error = TaboolaAdsServiceError(TaboolaErrorType.TABOOLA_API_EMPTY_RESPONSE_ERROR, "Taboola API Empty Response")
                    handleTaboolaApiServiceError(
                        TaboolaApiResult(
                            requestId,
                            taboolaApiResponse.code(),
                            latency,
                            error,
                            null)
                    )
                } else {
                    val taboolaApiResult = TaboolaApiResult(
                        requestId,
                        taboolaApiResponse.code(),
                        latency,
                        null,
                        taboolaApiPlacements
                    )
                    // Any exception thrown by onResponse is logged here and is not rethrown.
                    try {
                        taboolaApiServiceResponseListener.onResponse(taboolaApiResult)
                    } catch (e: Exception) {
                        Log.e(TAG, "Taboola Api client error on onResponse: ${e.message}")
                    }
                }
            } else {
                val error = TaboolaAdsServiceError(TaboolaErrorType.TABOOLA_API_CONNECTION_ERROR, "Taboola API Connection Error")
                handleTaboolaApiServiceError(
                    TaboolaApiResult(
                        requestId,
                        taboolaApiResponse.code(),
                        latency,
                        error,
                        null
                    )
                )
            }
        } catch (exception: Exception) {
            // The catch also covers exceptions raised while building results. In that case the raw
            // body, if any, is attached to the error result.
            val error = TaboolaAdsServiceError(TaboolaErrorType.TABOOLA_API_RESPONSE_PARSING_ERROR, "Failed to handle Taboola API response")
            handleTaboolaApiServiceError(
                TaboolaApiResult(
                    requestId,
                    taboolaApiResponse.code(),
                    latency,
                    error,
                    taboolaApiResponse.body()),
                null)
        }
    }

    fun sync() {
        // This single id tags both the success or error result and any request-failure result, so
        // callers can match them.
        val requestId = UUID.randomUUID()
        // Reports any failure of the request coroutine to the listener.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            val error = TaboolaAdsServiceError(TaboolaErrorType.TABOOLA_API_REQUEST_ERROR, "Taboola API Request Error: " + (exception.message ?: ""))
            // There is no HTTP response on this path, so a fixed status code is used in its place.
            val result = TaboolaApiResult(requestId, 499, error = error)
            // A Throwable that is not an Exception casts to null, so the listener then gets a null
            // message.
            handleTaboolaApiServiceError(result, exception as? Exception)
        }

        // A new scope is made on every call. Exceptions from fetchTaboolaApi, such as network
        // failures, go to exceptionHandler instead of crashing.
        CoroutineScope(Global.shared.ioDispatcher + exceptionHandler).launch {
            val startTime = Global.shared.timeProvider.currentTimeMillis()
            val taboolaApiResponse = fetchTaboolaApi(requestBody)
            // For example, a start of 1000 and an end of 1250 give a latency of 250 in the time
            // provider's units.
            val latency = Global.shared.timeProvider.currentTimeMillis() - startTime
            handleTaboolaApiServiceResponse(requestId, latency, taboolaApiResponse)
        }
    }

    /**
     * Suspends execution of the current coroutine and initiates request to Taboola API asynchronously
     * in order to fetch Taboola placement id and available recommendations.
     * @return [Response]<[TaboolaApiResponseBody]> the response of the Taboola API.
     */
    open suspend fun fetchTaboolaApi(requestBody: TaboolaApiRequestBody): Response<TaboolaApiResponseBody> {
        // Create a default OkHttp logging interceptor and set the log level to BODY
        val interceptor = HttpLoggingInterceptor()
        // BODY logs the full request and response payloads.
        interceptor.level = HttpLoggingInterceptor.Level.BODY

        // A new OkHttpClient and Retrofit instance are built for each fetch. Nothing is shared
        // between requests.
        val client = OkHttpClient.Builder().addInterceptor(interceptor).build()

        // This serializes the parameter, not the requestBody property. sync() passes the property,
        // so they match there.
        val requestString: String = Gson().toJson(requestBody)
        // The base URL below adds networkPath and a trailing slash, because Retrofit requires base
        // URLs to end with '/'.
        val body: RequestBody = requestString.toRequestBody("application/json".toMediaTypeOrNull())

        // Create a Retrofit instance
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("${BASE_API_URL}${networkPath}/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()

        // Create an instance of the TaboolaApiService
        val taboolaApiService = retrofit.create<TaboolaApiService>()

        // Call the getRecommendations method
        return taboolaApiService.getRecommendations(body)
    }
}
