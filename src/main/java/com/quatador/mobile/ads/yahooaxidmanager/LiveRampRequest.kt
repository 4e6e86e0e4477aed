/*
 * Sends one JSON POST asking a remote service for identity envelopes, then turns the reply into an
 * id set or a typed error that it hands to a callback. Config supplies the body inputs, and init
 * builds the Retrofit service once per instance. begin assembles the body and a Cookie header and
 * enqueues the call; the callback then branches on cancellation, failure type, HTTP status and
 * payload shape. Every outcome passes through deliverResult, which moves status from ACTIVE to
 * FINISHED and fires the stored completion at most once, so each instance serves a single request.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.quatador.mobile.ads.yahooaxidmanager.api.LiveRampApiService
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampApiResponse
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampEnvelopes
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSet
import com.quatador.mobile.ads.yahooaxidmanager.status.LiveRampRequestError
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.privacy.ConsentRecord
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LiveRampRequest(private val config: Config) {

    companion object {
        private val TAG = LiveRampRequest::class.java.simpleName
    }

    /**
     * Receives this request, the result, the HTTP code when a response arrived, and a second code:
     * the error's errorCode for schema or empty-body failures, or the HTTP code again for a
     * non-success status. It is null for network failures and successes.
     */
    var completion: ((LiveRampRequest, Result<LiveRampIdSet>, Int?, Int?) -> Unit)? = null
    /**
     * Set only by begin and kept so cancel can stop the in-flight call.
     */
    var call: Call<LiveRampApiResponse>? = null
    var status: Status = Status.INACTIVE
    /**
     * Assigned in init, so each instance builds its own OkHttp client and logger.
     */
    var activeRequest: LiveRampApiService

    /**
     * A null envelopes or emailAddress leaves that key out of the body; consentRecord and lat form
     * the regs object, while consentRecordHash and tcf are only copied into the resulting id set.
     */
    data class Config(
        val emailAddress: String?,
        val envelopes: LiveRampEnvelopes?,
        val site: String,
        val consentRecord: ConsentRecord,
        val consentRecordHash: String?,
        val lat: Int,
        val tcf: String?
    )

    init {
        // Set up Retrofit components
        val logger = HttpLoggingInterceptor()
        /**
         * BODY level logs headers and full bodies, which is why the Cookie header is redacted on
         * the next lines.
         */
        logger.level = HttpLoggingInterceptor.Level.BODY
        // Keep the A-cookies out of the HTTP log
        logger.redactHeader("Cookie")
        val httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(logger)
        /**
         * Lenient parsing lets Gson accept loosely formed JSON in the response rather than failing
         * on it.
         */
        val gson = GsonBuilder()
            .setLenient()
            .create()
        val builder = Retrofit.Builder()
            .baseUrl("https://pbs.yahoo.com/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(httpClient.build())
        val retrofit = builder.build()
        activeRequest = retrofit.create(LiveRampApiService::class.java)
    }

    /**
     * Throws unless ACTIVE, so a second delivery or one after an INACTIVE cancel fails loudly.
     * Clearing completion before invoking it keeps the callback from running twice and drops the
     * reference to the caller.
     */
    private fun deliverResult(result: Result<LiveRampIdSet>, httpCode: Int? = null, respCode: Int? = null) {
        if (status != Status.ACTIVE) {
            throw AssertionError("Request is not active")
        }
        status = Status.FINISHED
        completion?.let {
            completion = null
            it.invoke(this@LiveRampRequest, result, httpCode, respCode)
        }
    }

    private fun buildRequestBody(): RequestBody {
        val requestBodyAsJson = JSONObject()

        // Serialized with Gson and re-parsed into a JSONObject, so the envelopes nest as an object
        // rather than as an escaped string.
        config.envelopes?.let { envelopes ->
            val envelopesAsJSONString = Gson().toJson(envelopes)
            val envelopesFromApi = JSONObject(envelopesAsJSONString)
            requestBodyAsJson.put("envelopes", envelopesFromApi)
        }

        config.emailAddress?.let { emailAddress ->
            val suitableEmailHashIds = YahooAxidUtils.getHashEmailIds(emailAddress)
            requestBodyAsJson.put("heids", JSONArray(suitableEmailHashIds))
        }

        // The consent record's map forms the regs object with lat added beside it; for example, a
        // lat of 1 adds "lat":1 next to the consent entries.
        val regs = JSONObject(config.consentRecord.toMap())
        regs.put("lat", config.lat)
        requestBodyAsJson.put("regs", regs)

        // Carries app and device context: region joins language and country (en and US give
        // "en-US"), and lu is "1" for a logged-in user, else "0".
        val passthroughObject = JSONObject()
        passthroughObject.put("site", config.site)
        passthroughObject.put("region", Global.currentLocale.language + "-" + Global.currentLocale.country)
        passthroughObject.put("device", "mobileapp-android")
        passthroughObject.put("client", "axidsdk")
        passthroughObject.put("lu", if (Global.globalExtent.userIsLoggedIn.value()) "1" else "0")
        passthroughObject.put("lang", Global.currentLocale.language)
        passthroughObject.put("bundleid", Global.appBundleIdentifier)
        passthroughObject.put("av", Global.appBundleVersion)
        passthroughObject.put("sdkVersion", "1.13.1")
        passthroughObject.put("spaceId", Global.appSpaceId)
        requestBodyAsJson.put("passthrough", passthroughObject)
        return requestBodyAsJson.toString().toRequestBody("application/json".toMediaTypeOrNull())
    }

    /**
     * Status moves to ACTIVE before any network work, because deliverResult rejects results unless
     * the request is ACTIVE.
     */
    fun begin(completion: (LiveRampRequest, Result<LiveRampIdSet>, Int?, Int?) -> Unit) {
        if (status != Status.INACTIVE) {
            throw AssertionError("Request is not inactive")
        }

        // Store callback
        this.completion = completion
        status = Status.ACTIVE

        val requestBody = buildRequestBody()

        // Build cookie
        val cookieString = StringBuilder()
        val aCookieData = YahooAxidManager.currentACookieData
        aCookieData?.let {
            var cookieValue: String? = it.a1CookieHttpCookie.value
            cookieValue = if (cookieValue!!.isNotEmpty()) cookieValue else null
            cookieValue?.let { v -> cookieString.append("A1=$v;") }
            val a3Cookie = aCookieData.a3CookieHttpCookie
            a3Cookie?.let { a3 ->
                var a3CookieValue: String? = a3.value
                a3CookieValue = if (a3CookieValue!!.isNotEmpty()) a3CookieValue else null
                a3CookieValue?.let { v -> cookieString.append("A3=$v;") }
            }
            // Keeps only the text before the first semicolon, so "k=v; path=/" yields "k=v".
            var a1sCookieString: String? = it.a1sCookieString.split(";")[0]
            a1sCookieString = if (a1sCookieString!!.isNotEmpty()) a1sCookieString else null
            a1sCookieString?.let { v -> cookieString.append("$v;") }
        }

        val graph = Global.graph
        // Captured when begin runs, from the current event or else the wall clock, so the id set
        // is stamped with the request's start rather than the response's arrival.
        val timestamp = (graph.currentEvent?.timestamp ?: System.currentTimeMillis())

        call = activeRequest.getLiveRampEnvelopes(
            cookieString.toString(),
            "https://www.yahoo.com",
            requestBody
        )

        call?.enqueue(object : Callback<LiveRampApiResponse> {
            override fun onFailure(call: Call<LiveRampApiResponse>, t: Throwable) {
                // Cancellation is checked first because OkHttp reports a cancelled call as an
                // IOException; in any other order, cancel would surface as NoNetworkConnection.
                if (call.isCanceled) {
                    deliverResult(Result.failure(LiveRampRequestError.RequestCanceled), null, null)
                } else if (t is IOException) {
                    deliverResult(
                        Result.failure(LiveRampRequestError.NoNetworkConnection),
                        null,
                        null
                    )
                } else if (t is JsonSyntaxException) {
                    // Raised when the Gson converter cannot parse the response body.
                    deliverResult(Result.failure(LiveRampRequestError.InvalidJSON), null, null)
                } else {
                    deliverResult(Result.failure(LiveRampRequestError.UnknownError), null, null)
                }
            }

            override fun onResponse(call: Call<LiveRampApiResponse>, response: Response<LiveRampApiResponse>) {
                // isSuccessful covers 2xx codes only; every other code goes to the
                // HttpStatusCodeError branch below.
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    responseBody?.let {
                        if (it.envelopes != null) {
                            val envelopes = it.envelopes
                            val livePrefs = Global.liveRampExtent
                            // A 2xx code found in the configured envelopes-unavailable list still
                            // counts as a success, with an id set marking envelopes unavailable.
                            if (livePrefs.envelopesUnavailableStatusCodes.value().contains(response.code())) {
                                deliverResult(
                                    Result.success(
                                        LiveRampIdSet.getIdSetForEnvelopeUnavailable(
                                            timestamp,
                                            config.consentRecordHash,
                                            if (YahooAxidManager.isLimitedAdTrackingEnabled == true) 1 else 0,
                                            config.tcf
                                        )
                                    ),
                                    response.code(),
                                    null
                                )
                                // Leaves the let block so the consent and envelope branches do not
                                // deliver a second time.
                                return@let
                            }
                            // A missing noConsent flag counts as false, so the envelopes are used.
                            if (it.noConsent ?: false) {
                                deliverResult(
                                    Result.success(
                                        LiveRampIdSet.getIdSetForConsentCheckFailed(
                                            timestamp,
                                            config.consentRecordHash,
                                            config.lat,
                                            config.tcf
                                        )
                                    ),
                                    response.code(),
                                    null
                                )
                            } else {
                                deliverResult(
                                    Result.success(
                                        LiveRampIdSet.getIdSetFromEnvelopes(
                                            envelopes,
                                            timestamp,
                                            config.consentRecordHash,
                                            config.lat,
                                            config.tcf
                                        )
                                    ),
                                    response.code(),
                                    null
                                )
                            }
                        } else {
                            // A body that parses but has no envelopes is treated as a schema
                            // error.
                            deliverResult(
                                Result.failure(LiveRampRequestError.UnexpectedSchema),
                                response.code(),
                                LiveRampRequestError.UnexpectedSchema.errorCode
                            )
                        }
                    } ?: run {
                        // Reached when a 2xx response has a null body.
                        deliverResult(
                            Result.failure(LiveRampRequestError.EmptyResponsePayload),
                            response.code(),
                            LiveRampRequestError.EmptyResponsePayload.errorCode
                        )
                    }
                } else {
                    deliverResult(
                        Result.failure(LiveRampRequestError.HttpStatusCodeError),
                        response.code(),
                        response.code()
                    )
                }
            }
        })

        // Runs right after enqueueing, usually before any reply; the flag is true when no email
        // address was supplied.
        YahooAxidUtils.logLiveRampRequest(config.consentRecord, config.emailAddress == null)
    }

    /**
     * From INACTIVE, it marks the request FINISHED directly, so a later begin throws and no
     * callback ever fires. From FINISHED, it does nothing.
     */
    fun cancel() {
        if (status == Status.ACTIVE) {
            // The cancelled call reports back through onFailure, which moves the request to FINISHED.
            call?.cancel()
        } else if (status != Status.FINISHED) {
            status = Status.FINISHED
            call?.cancel()
        }
    }

    /**
     * INACTIVE goes to ACTIVE in begin, ACTIVE to FINISHED in deliverResult, and INACTIVE to
     * FINISHED in cancel; no transition leads back.
     */
    enum class Status {
        INACTIVE, ACTIVE, FINISHED
    }
}
