/*
 * Sends one identity-resolution POST per instance through a Retrofit service built in the init
 * block, and passes the outcome to a completion callback at most once. begin() moves the status
 * from INACTIVE to ACTIVE, builds a JSON body from device, consent and locale data, attaches
 * A-cookie values as a cookie string, enqueues the call and logs a request event. The Retrofit
 * callback turns each failure or response into a Result and hands it to deliverResult, which marks
 * the request FINISHED and clears the callback before invoking it. cancel() can finish the request
 * first, after which onFailure delivers nothing.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.quatador.mobile.ads.yahooaxidmanager.api.LiveIntentApiService
import com.quatador.mobile.ads.yahooaxidmanager.event.LiveIntentResolveRequestEvent
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentApiResponse
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentIdSet
import com.quatador.mobile.ads.yahooaxidmanager.status.LiveIntentRequestError
import com.quatador.mobile.ads.yahooaxidmanager.utils.LiveIntentUtils
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.privacy.ConsentRecord
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LiveIntentRequest(private val config: Config) {
    companion object {
        private val logTag: String = LiveIntentRequest::class.java.simpleName
    }

    /**
     * Status only moves forward, from INACTIVE to ACTIVE in begin() and then to FINISHED, so each
     * instance serves a single request.
     */
    enum class Status {
        INACTIVE,
        ACTIVE,
        FINISHED,
    }

    data class Config (val site: String, val consentRecord: ConsentRecord)

    /**
     * Set by begin() and cleared by deliverResult before it is invoked, so a second delivery finds
     * nothing to call.
     */
    var liveIntentCompletion: ((request: LiveIntentRequest, result: Result<LiveIntentIdSet>, statusCode: Int?, errorCode: Int?) -> Unit)? = null
    var activeRequest: LiveIntentApiService

    private var requestStatus = Status.INACTIVE
    var status
        get() = requestStatus
        set(value) { requestStatus = value}

    /**
     * Null until begin() enqueues; kept so cancel() can abort the in-flight call.
     */
    var call: Call<LiveIntentApiResponse>? = null

    init {
        val interceptor = HttpLoggingInterceptor()
        // BODY level logs full request and response bodies, which is why the Cookie header is
        // redacted below.
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        // Keep cookie values out of the logged request headers
        interceptor.redactHeader("Cookie")
        val client = OkHttpClient.Builder()
        client.addInterceptor(interceptor)
        val retrofit = Retrofit.Builder()
                .baseUrl("https://pbs.idservice.example/")
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
                .client(client.build())
                .build()
        this.activeRequest = retrofit.create(LiveIntentApiService::class.java)
    }

    /**
     * Safe to call repeatedly. FINISHED is set before the call is canceled, so the resulting
     * onFailure sees a non-ACTIVE status and returns without invoking the completion.
     */
    fun cancel() {
        if (this.status == Status.FINISHED)
            return

        this.status = Status.FINISHED
        this.call?.cancel()
    }

    /**
     * Produces {"device":{"aaid":…},"regs":{consent fields…,"lat":0|1},"passthrough":{…}} as an
     * application/json body.
     */
    private fun buildRequestBody(): RequestBody {

        // device
        val deviceDict = JSONObject().apply {
            put("aaid", YahooAxidManager.aaid)
        }

        // regs
        val regsDict = JSONObject(config.consentRecord.toMap()).apply {
            // Add the lat value
            put("lat", if (YahooAxidManager.isLimitedAdTrackingEnabled == true) 1 else 0)
        }

        // passthrough
        val passthroughDict = JSONObject().apply {
            put("site", config.site)
            // Joins language and country with a hyphen, e.g. "en" and "US" give "en-US"; an empty
            // country leaves "en-".
            put("region", "${Global.currentLocale.language}-${Global.currentLocale.country}")
            put("device", "mobileapp-android")
            put("client", "axidsdk")
            // Unlike lat, which is a number, lu is sent as the string "1" or "0".
            put("lu", if (Global.globalExtent.userIsLoggedIn.value()) "1" else "0")
            put("lang", Global.currentLocale.language)
            put("bundleid", Global.appBundleIdentifier)
            put("av", Global.appBundleVersion)
        }

        val body = JSONObject().apply {
            put("device", deviceDict)
            put("regs", regsDict)
            put("passthrough", passthroughDict)
        }

        return body.toString().toRequestBody("application/json".toMediaTypeOrNull())
    }

    /**
     * Precondition: the request must still be INACTIVE, else AssertionError. ACTIVE is set before
     * enqueueing so the callbacks pass their status checks.
     */
    fun begin(liveIntentCompletion: (request: LiveIntentRequest, result: Result<LiveIntentIdSet>, statusCode: Int?, errorCode: Int?) -> Unit) {
        if (status != Status.INACTIVE) {
            throw AssertionError("Request is not inactive")
        }
        this.liveIntentCompletion = liveIntentCompletion
        status = Status.ACTIVE
        val body = buildRequestBody()

        // Build the cookie string from the current A-cookie data, if any
        val cookiesStringBuilder = StringBuilder()
        var a3CookieSent = false
        // Each non-empty value ends in ";", e.g. A1 "x", A3 "y" and an a1s string "A1S=z; path=/"
        // give "A1=x;A3=y;A1S=z;". Only the a1s string's first segment is kept, since it is
        // already in name=value form.
        YahooAxidManager.currentACookieData?.let { aCookieData ->
            val a1CookieValue = aCookieData.a1CookieHttpCookie.value.takeIf{it.isNotEmpty()}
            a1CookieValue?.let { cookiesStringBuilder.append("A1=$it;") }
            aCookieData.a3CookieHttpCookie?.let { a3Cookie ->
                val a3CookieValue = a3Cookie.value.takeIf{it.isNotEmpty()}
                a3CookieValue?.let {
                    cookiesStringBuilder.append("A3=$it;")
                    a3CookieSent = true
                }
            }
            val a1sCookieString = aCookieData.a1sCookieString.split(";")[0].takeIf{it.isNotEmpty()}
            a1sCookieString?.let { cookiesStringBuilder.append("$it;") }
        }
        // Empty when there is no A-cookie data; the logged event reports whether an A3 cookie was
        // sent.
        val cookiesString = cookiesStringBuilder.toString()

        // Sends the cookie string, a fixed origin URL and the JSON body to the service method.
        val call = this.activeRequest.getLiveIntentIdSet(cookiesString, "https://www.idservice.example", body)
        this.call = call
        // enqueue is asynchronous; the result reaches deliverResult only through one of these
        // callbacks.
        this.call?.enqueue(object: Callback<LiveIntentApiResponse> {
            override fun onFailure(call: Call<LiveIntentApiResponse>, t: Throwable) {
                // A request already finished through cancel() has no result left to deliver.
                if (status != Status.ACTIVE) return
                // Cancellation is checked first, so an IOException raised by a canceled call maps
                // to RequestCanceled rather than NoNetworkConnection.
                when {
                    call.isCanceled -> deliverResult(Result.failure(LiveIntentRequestError.RequestCanceled))
                    t is IOException -> deliverResult(Result.failure(LiveIntentRequestError.NoNetworkConnection))
                    t is JsonSyntaxException -> deliverResult(Result.failure(LiveIntentRequestError.InvalidJSON))
                    else -> deliverResult(Result.failure(LiveIntentRequestError.UnknownError))
                }
            }
            override fun onResponse(call: Call<LiveIntentApiResponse>, response: Response<LiveIntentApiResponse>) {
                // Only 2xx codes reach the body checks; everything else falls through to
                // HttpStatusCode.
                if (response.isSuccessful) {
                    response.body()?.let { body ->
                        val ids = body.ids
                        // Scaled by 1000 on delivery, e.g. an expiration of 3600 becomes 3600000.
                        val ttl = body.expiration
                        // Both ids and expiration must be present; if either is missing the
                        // response maps to UnexpectedSchema.
                        if (ids != null && ttl != null) {
                            deliverResult(Result.success(
                                    LiveIntentIdSet(
                                            ids = ids,
                                            expiration = ttl.times(1000),
                                            // Status 203 marks an id set delivered from storage
                                            consentBlocked = response.code() == 203,
                                            hashDigest = LiveIntentUtils.getConsentRecordHash(config.consentRecord)
                                    )
                            ), statusCode = response.code())
                            return
                        }
                        val schemaError = LiveIntentRequestError.UnexpectedSchema
                        deliverResult(Result.failure(schemaError), response.code(), schemaError.errorCode)
                        return
                    }
                    // A successful status with a null parsed body is reported as
                    // EmptyResponsePayload along with the status code.
                    val emptyResponseError = LiveIntentRequestError.EmptyResponsePayload
                    deliverResult(Result.failure(emptyResponseError), response.code(), emptyResponseError.errorCode)
                    return
                }
                // The HTTP status serves as both status code and error code, e.g. a 500 reply
                // yields statusCode 500 and errorCode 500.
                deliverResult(Result.failure(LiveIntentRequestError.HttpStatusCode(statusCode = response.code())), statusCode = response.code(), response.code())
            }
        })

        // Logged right after enqueueing, before any outcome is known; hasA3Cookie is true only
        // when a non-empty A3 value was added to the cookie string.
        Log.d(logTag, "Send LiveIntent request")
        val ev = LiveIntentResolveRequestEvent(
                consentRecord = config.consentRecord,
                hasA3Cookie = a3CookieSent
        )
        YahooAxidUtils.logEvent(ev)
    }

    /**
     * Precondition: the request must be ACTIVE, else AssertionError. Status becomes FINISHED
     * before the callback runs, so the callback sees a finished request.
     */
    private fun deliverResult(result: Result<LiveIntentIdSet>, statusCode: Int? = null, errorCode: Int? = null) {
        if (status != Status.ACTIVE) {
            throw AssertionError("Request is not active")
        }
        this.status = Status.FINISHED
        this.liveIntentCompletion?.let { resultCallback ->
            this.liveIntentCompletion = null
            resultCallback(this, result, statusCode, errorCode)
        }
    }

}
