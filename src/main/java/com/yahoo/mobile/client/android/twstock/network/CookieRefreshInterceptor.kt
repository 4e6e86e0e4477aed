/*
 * Before each request, asks AccountHelper whether cookies are near expiry and, if so, refreshes
 * them synchronously before letting the request continue. A failed refresh does not block the
 * request, with one exception. A CookieRefreshException with code -21 short-circuits the chain
 * with a locally built 401 response and never reaches the network.
 */
package com.yahoo.mobile.client.android.twstock.network

import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class CookieRefreshInterceptor : Interceptor {

    /**
     * Only code -21 maps to a response. Any other code returns null, so the caller falls back to
     * sending the real request.
     */
    private fun buildCookieRefreshErrorResponse(chain: Interceptor.Chain, errorCode: Int): Response? =
        if (errorCode == -21) {
            Response.Builder()
                .code(401)
                .protocol(Protocol.HTTP_2)
                .message("Unauthorized")
                .request(chain.request())
                .body("{\"error\": \"Account inactive\"}".toResponseBody("application/json".toMediaTypeOrNull()))
                .build()
        } else {
            null
        }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (AccountHelper.shouldRefreshCookies()) {
            Log.d(TAG, "Cookies are about to be expired, refresh cookies")
            try {
                // runBlocking holds the OkHttp thread until the refresh finishes, so the request
                // below always goes out after the refresh attempt.
                runBlocking {
                    AccountHelper.refreshCookies()
                }
                Log.d(TAG, "Cookies refresh successful")
            } catch (e: Exception) {
                Log.e(TAG, "Cookies refresh failed")
                // Other exception types, or codes other than -21, still proceed with the original
                // request.
                return (e as? CookieRefreshException)?.let {
                    buildCookieRefreshErrorResponse(chain, it.errorCode)
                } ?: chain.proceed(chain.request())
            }
        }

        return chain.proceed(chain.request())
    }

    companion object {
        val TAG: String = CookieRefreshInterceptor::class.java.simpleName
    }
}
