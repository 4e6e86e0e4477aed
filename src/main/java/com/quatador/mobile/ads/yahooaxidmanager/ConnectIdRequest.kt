/*
 * Fetches a ConnectId for one email address from a shared Retrofit service and reports the outcome
 * once, through a completion supplied by the caller. begin moves the request from INACTIVE to
 * ACTIVE, builds the call from the config's consent fields and hashed email, and enqueues it. The
 * Retrofit callbacks sort each outcome into a success or a ConnectIdRequestError and pass it to
 * completeRequest, which marks the request FINISHED, invokes the completion and then drops it.
 * cancel can move the request to FINISHED early and cancels the underlying call.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.quatador.mobile.ads.yahooaxidmanager.api.UnifiedPixelService
import com.quatador.mobile.ads.yahooaxidmanager.model.connectId.ConnectId
import com.quatador.mobile.ads.yahooaxidmanager.model.connectId.ConnectIdApiResponse
import com.quatador.mobile.ads.yahooaxidmanager.status.ConnectIdRequestError
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.privacy.ConsentRecord
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class ConnectIdRequest(val config: Config) {

    companion object {
        private val logTag = ConnectIdRequest::class.java.simpleName

        /**
         * Built once when the companion initializes and shared by every request. The lenient Gson
         * lets the converter accept loosely formatted JSON, and the logging interceptor records
         * nothing.
         */
        val upsApi: UnifiedPixelService = run {
            val loggingInterceptor = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
            val httpClient = OkHttpClient.Builder().apply { addInterceptor(loggingInterceptor) }

            val gson: Gson = GsonBuilder().setLenient().create()

            Retrofit.Builder()
                .baseUrl("https://ups.analytics.yahoo.com/ups/58520/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build()
                .create(UnifiedPixelService::class.java)
        }
    }

    /**
     * cookie is sent as appId, and emailAddress is only ever sent hashed.
     */
    data class Config(
        val emailAddress: String,
        val consentRecord: ConsentRecord,
        val consentRecordHash: String?,
        val cookie: String
    )

    /**
     * A request moves one way, from INACTIVE to ACTIVE to FINISHED, so each instance serves a
     * single lookup.
     */
    enum class Status {
        INACTIVE,
        ACTIVE,
        FINISHED
    }

    var status: Status = Status.INACTIVE
    var completion: ((request: ConnectIdRequest, result: Result<ConnectId>, httpCode: Int?, latencyMs: Long) -> Unit)? = null
    var call: Call<ConnectIdApiResponse>? = null

    /**
     * This can be called only once per instance; a second call finds the status is no longer
     * INACTIVE and throws AssertionError.
     */
    fun begin(completion: (request: ConnectIdRequest, result: Result<ConnectId>, httpCode: Int?, latencyMs: Long) -> Unit) {
        if (status != Status.INACTIVE) {
            throw AssertionError("Request is not inactive")
        }
        this.completion = completion
        status = Status.ACTIVE

        // Both callbacks measure latency against this start time.
        val now = Global.instance.now()
        // Missing consent strings are sent as empty strings and an absent gppSid as -1. Only the
        // first entry of the hashed-email list is sent.
        call = upsApi.getConnectId(
            appId = config.cookie,
            gdpr = config.consentRecord.isGDPR,
            iab = config.consentRecord.iab ?: "",
            gpp = config.consentRecord.gpp ?: "",
            gppSid = (config.consentRecord.gppSid
                ?.toInt()) ?: -1,
            us_privacy =
                config.consentRecord.iabCCPA ?: "",
            HashedEmail_sha256 = YahooAxidUtils.getHashEmailIds(config.emailAddress)[0]
        )
        enqueueCall(object : Callback<ConnectIdApiResponse> {
            override fun onFailure(call: Call<ConnectIdApiResponse>, t: Throwable) {
                // A request already finished through cancel() has no result left to deliver.
                if (status != Status.ACTIVE) return
                val latencyMs = Global.instance.now() - now
                // Cancellation is checked before the IOException branch, so a cancelled call is
                // reported as RequestCanceled and not as a network failure.
                if (call.isCanceled) {
                    completeRequest(Result.failure(ConnectIdRequestError.RequestCanceled), latency = latencyMs)
                } else if (t is IOException) {
                    completeRequest(Result.failure(ConnectIdRequestError.NoNetworkConnection), latency = latencyMs)
                } else if (t is JsonSyntaxException) {
                    completeRequest(Result.failure(ConnectIdRequestError.InvalidJSON), latency = latencyMs)
                } else {
                    completeRequest(Result.failure(ConnectIdRequestError.UnknownError(t)), latency = latencyMs)
                }
            }

            override fun onResponse(
                call: Call<ConnectIdApiResponse>,
                response: Response<ConnectIdApiResponse>
            ) {
                val finishedTime = Global.instance.now()
                val latencyMs = finishedTime - now
                if (response.isSuccessful()) {
                    val body = response.body()
                    if (body != null) {
                        // The id is accepted under either spelling. Only when both spellings are
                        // null is the payload treated as UnexpectedSchema.
                        if (body.connectId == null && body.connectid == null) {
                            completeRequest(
                                Result.failure(ConnectIdRequestError.UnexpectedSchema),
                                httpCode = response.code(),
                                latency = latencyMs
                            )
                        } else {
                            // connectId wins when both fields are present.
                            val connectId = body.connectId ?: body.connectid ?: ""
                            // ttl is in hours and counts from the moment the response arrived. For
                            // example, ttl 24 adds 24 × 3600 × 1000 = 86,400,000 to finishedTime.
                            val ttl = body.ttl ?: 24 // default 24 hours when not given.
                            completeRequest(
                                Result.success(
                                    ConnectId.create(
                                        connectId = connectId,
                                        validUntil = finishedTime + ttl * 3600 * 1000,
                                        consent = config.consentRecord
                                    )
                                ),
                                httpCode = response.code(), latency = latencyMs
                            )
                        }
                    } else {
                        completeRequest(
                            Result.failure(ConnectIdRequestError.EmptyResponsePayload),
                            httpCode = response.code(),
                            latency = latencyMs
                        )
                    }
                } else {
                    // Any non-2xx status ends up here, and the code is passed on to the
                    // completion.
                    completeRequest(
                        Result.failure(ConnectIdRequestError.HttpStatusCodeError),
                        httpCode = response.code(),
                        latency = latencyMs
                    )
                }
            }
        })
    }

    /**
     * Repeated calls do nothing once the request is finished. This method does not invoke the
     * completion itself.
     */
    fun cancel() {
        if (status != Status.FINISHED) {
            status = Status.FINISHED
            call?.cancel()
        }
    }

    /**
     * Only an ACTIVE request may complete. Clearing completion after the call means it runs at
     * most once and its captured state is released.
     */
    internal fun completeRequest(
        result: Result<ConnectId>,
        httpCode: Int? = null,
        latency: Long
    ) {
        if (status != Status.ACTIVE) {
            throw AssertionError("Request is not active")
        }
        status = Status.FINISHED
        completion?.invoke(this, result, httpCode, latency)
        completion = null
    }

    /**
     * Being open lets a subclass deliver the callback without touching the network. If no call was
     * built, nothing is enqueued.
     */
    internal open fun enqueueCall(callback: Callback<ConnectIdApiResponse>) {
        call?.enqueue(callback)
    }
}
