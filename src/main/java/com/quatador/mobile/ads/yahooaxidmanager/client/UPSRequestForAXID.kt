/*
 * Sends one asynchronous GET to the UPS AXID endpoint with the A3 cookie and the consent values.
 * The listener is then called once, with either the parsed response or an error typed by where the
 * request failed: connection, HTTP status or JSON. Callbacks run on OkHttp's worker thread, not on
 * the caller's thread, and every instance shares one client.
 */
package com.quatador.mobile.ads.yahooaxidmanager.client

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.quatador.mobile.ads.yahooaxidmanager.model.UPSResponse
import com.quatador.mobile.ads.yahooaxidmanager.status.UPSError
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Asks the unified pixel service (UPS) for the AXID of the user of an A3 cookie, with the user's
 * privacy consent, and reports the answer or the error to the listener.
 */
class UPSRequestForAXID(
    private val a3Cookie: String,
    private val gdprRequired: Boolean,
    private val gdprConsent: String,
    private val gpp: String,
    private val gppSectionId: Int,
    private val usPrivacy: String,
    private val responseAction: IUPSResponseListener,
    private val yahooAxidRequestMode: YahooAxidManager.YahooAxidRequestMode
) {

    interface IUPSResponseListener {
        /**
         * Null when the body is missing or empty, because Gson returns null for such input.
         */
        fun onResponse(upsResponse: UPSResponse?)

        fun onError(error: UPSError)
    }

    fun makeRequest() {
        // The gdpr flag goes out as "1" or "0", and the partner value is the request mode's enum
        // constant name.
        val url = UPS_AXID_URL.toHttpUrl().newBuilder()
            .addQueryParameter("gdpr", if (gdprRequired) "1" else "0")
            .addQueryParameter("gdpr_consent", gdprConsent)
            .addQueryParameter("gpp", gpp)
            .addQueryParameter("gpp_sid", gppSectionId.toString())
            .addQueryParameter("us_privacy", usPrivacy)
            .addQueryParameter("partner", yahooAxidRequestMode.name)
            .build()
        // The cookie is sent as a header, e.g. "A3=abc" for an a3Cookie of "abc".
        val request = Request.Builder().url(url).header("Cookie", "A3=$a3Cookie").get().build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                responseAction.onError(UPSError(UPSError.Type.SERVICE_CONNECTION_ERROR, e.toString()))
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // A non-2xx status, e.g. 503, is reported as a request error with the text
                    // "HTTP 503", and the return leaves onResponse without parsing.
                    if (!it.isSuccessful) {
                        responseAction.onError(UPSError(UPSError.Type.SERVICE_REQUEST_ERROR, "HTTP ${it.code}"))
                        return
                    }
                    try {
                        responseAction.onResponse(Gson().fromJson(it.body?.string(), UPSResponse::class.java))
                    } catch (e: JsonSyntaxException) {
                        responseAction.onError(UPSError(UPSError.Type.SERVICE_RESPONSE_ERROR, e.toString()))
                    } catch (e: IOException) {
                        responseAction.onError(UPSError(UPSError.Type.SERVICE_CONNECTION_ERROR, e.toString()))
                    }
                }
            }
        })
    }

    companion object {
        const val UPS_AXID_URL = "https://ups.analytics.yahoo.com/ups/58520/axid"

        /**
         * One client serves all requests, so they share its connection pool and dispatcher
         * threads.
         */
        private val client = OkHttpClient()
    }
}
