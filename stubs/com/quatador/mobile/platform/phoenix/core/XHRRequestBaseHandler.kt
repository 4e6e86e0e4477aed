/*
 * Stand-in for the account SDK's base of the handlers that answer the sign-in pages' XHR requests
 * inside the sign-in web view (the sign-in service is not rebuilt). A request to the sign-in host
 * under a known path is answered locally with a small JSON body: the value asked for, or a
 * "waiting" or "failed" status while the value is not there.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.Intent
import android.webkit.WebResourceResponse
import org.json.JSONObject
import java.io.ByteArrayInputStream

abstract class XHRRequestBaseHandler {

    abstract fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, url: String?): WebResourceResponse

    open fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: BaseWebViewActivity) {
    }

    fun getXHRResponseWhenWaiting(key: String): WebResourceResponse =
        getXHRResponseFromJsonString(JSONObject().put(key, "").put(STATUS, "waiting").toString())

    fun getXHRResponseWhenFailed(key: String): WebResourceResponse =
        getXHRResponseFromJsonString(JSONObject().put(key, "").put(STATUS, "failed").toString())

    companion object {
        private const val STATUS = "status"

        @JvmStatic
        fun getJsonResponseString(key: String, value: String): String = JSONObject().put(key, value).toString()

        @JvmStatic
        fun getXHRResponseFromJsonString(json: String): WebResourceResponse =
            WebResourceResponse("application/json", "UTF-8", 200, "OK",
                mapOf("Access-Control-Allow-Origin" to "*"), ByteArrayInputStream(json.toByteArray(Charsets.UTF_8)))

        @JvmStatic
        fun getXHRRequestUrl(context: Context, path: String): String = "https://" + AuthConfig(context).host + path
    }
}
