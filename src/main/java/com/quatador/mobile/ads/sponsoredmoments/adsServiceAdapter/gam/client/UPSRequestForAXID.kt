/*
 * Sends a GET request for the AXID on a shared OkHttp client, with the GDPR flag, the consent
 * strings and the US privacy string as query parameters and the A3 cookie as a Cookie header. The
 * answer arrives on an OkHttp worker thread, not the main thread. A failed connection, a non-2xx
 * status or an unreadable body each become a UPSError for the listener. A successful body is
 * parsed by a shared Moshi adapter and handed to onResponse.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.client

import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.response.UPSResponse
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.status.UPSError
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Asks the unified pixel service (UPS) for the AXID of the user of an A3 cookie, with the user's
 * privacy consent, for GAM ad requests; reports the answer or the error to the listener.
 */
class UPSRequestForAXID(
    private val a3Cookie: String,
    private val gdprRequired: Boolean,
    private val gdprConsent: String,
    private val gpp: String,
    private val gppSectionId: Int,
    private val usPrivacy: String,
    private val responseAction: IUPSResponseListener
) {

    interface IUPSResponseListener {
        fun onResponse(response: UPSResponse?)

        fun onError(error: UPSError)
    }

    fun makeRequest() {
        // HttpUrl percent-encodes each query value, and gdpr is sent as 1 or 0.
        val url = UPS_AXID_URL.toHttpUrl().newBuilder()
            .addQueryParameter("gdpr", if (gdprRequired) "1" else "0")
            .addQueryParameter("gdpr_consent", gdprConsent)
            .addQueryParameter("gpp", gpp)
            .addQueryParameter("gpp_sid", gppSectionId.toString())
            .addQueryParameter("us_privacy", usPrivacy)
            .build()
        val request = Request.Builder().url(url).header("Cookie", "A3=$a3Cookie").get().build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                responseAction.onError(UPSError(UPSError.Type.SERVICE_CONNECTION_ERROR, e.toString()))
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response and its body on every path, including the early return
                // after a failed status.
                response.use {
                    if (!it.isSuccessful) {
                        responseAction.onError(UPSError(UPSError.Type.SERVICE_REQUEST_ERROR, "HTTP ${it.code}"))
                        return
                    }
                    try {
                        val body = it.body?.string()
                        // A missing or empty body is passed on as onResponse(null), not as an
                        // error, so the listener must accept null.
                        responseAction.onResponse(if (body.isNullOrEmpty()) null else adapter.fromJson(body))
                    } catch (e: JsonDataException) {
                        responseAction.onError(UPSError(UPSError.Type.SERVICE_RESPONSE_ERROR, e.toString()))
                    } catch (e: JsonEncodingException) {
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
         * All requests share this one client and this one adapter, which are created with the
         * companion object.
         */
        private val client = OkHttpClient()
        private val adapter = Moshi.Builder().build().adapter(UPSResponse::class.java)
    }
}
