/*
 * Attaches cookies to requests aimed at the configured base URL and, when the server rejects them,
 * refreshes the cookies and retries once. intercept passes other URLs through untouched, answers a
 * cookieless profile request locally, then sends the request with the header built by
 * addCookieHeader. On a 400, 401 or 403 it blocks the calling thread while the CookieProvider
 * refreshes and, on success, sends the request again with freshly read cookies.
 */
package com.yahoo.canvass.stream.data.service

import com.vzm.mobile.acookieprovider.ACookieProvider
import com.yahoo.canvass.api.CookieProvider
import com.yahoo.canvass.api.CookieRefreshListener
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

@SuppressWarnings("TooGenericExceptionCaught")
@Suppress("NotImplementedDeclaration")
internal class CookieInterceptor @Inject constructor(
        private val cookieProvider: CookieProvider?,
        private val aCookieProvider: ACookieProvider?,
        private val allowedUrl: String
) : Interceptor {
    companion object {
        const val ERROR_BAD_REQUEST_OR_EXPIRED_COOKIES = 400
        const val ERROR_UNAUTHORIZED = 401
        const val ERROR_FORBIDDEN = 403
        const val ERROR_SKIPPED_REQUEST = 1337

        const val REFRESH_TIMEOUT_IN_MS = 10_000L
    }

    /**
     * Concatenates both providers' cookies into one header value. For example, "p=1" with an a1
     * cookie n1=v1 and an a3 cookie n3=v3 gives "p=1; n1=v1;n3=v3;". If nothing is appended, the
     * request is returned unchanged, so no empty Cookie header is sent. Because header() replaces
     * an existing value, calling this again on a request that already has cookies swaps in the
     * current ones.
     */
    private fun addCookieHeader(request: Request): Request {
        val cookieBuilder = StringBuilder()

        cookieProvider?.getYTCookies()?.also {
            cookieBuilder.append(it)
            // A provider's string may end its last cookie without ";" (the app's joins with "; ").
            if (it.isNotBlank() && !it.trimEnd().endsWith(";")) cookieBuilder.append("; ")
        }

        aCookieProvider?.aCookie?.also { aCookie ->
            cookieBuilder.append(aCookie.a1CookieHttpCookie.let{ "${it.name}=${it.value};"})

            aCookie.a3CookieHttpCookie?.also {
                cookieBuilder.append("${it.name}=${it.value};")
            }
        }

        return if (cookieBuilder.isNotBlank()) {
            request.newBuilder().header("Cookie", cookieBuilder.toString()).build()
        } else {
            request
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        if (!originalRequest.url.toString().startsWith(allowedUrl)) {
            return chain.proceed(originalRequest)
        }

        cookieProvider?.getYTCookies().let { cookies ->
            // If cookies are not present on the "userprofile/me" request, skip the request
            if (originalRequest.url.toString().contains("userprofile/me")) {
                if (cookies.isNullOrBlank()) {
                    // Built without calling chain.proceed, so this request never reaches the
                    // network; callers see code 1337 and an empty text body.
                    return Response.Builder()
                            .code(ERROR_SKIPPED_REQUEST)
                            .request(originalRequest)
                            .protocol(Protocol.HTTP_2)
                            .message("")
                            .body(ResponseBody.create("text/plain".toMediaTypeOrNull(), ""))
                            .build()
                }
            }
        }

        val request = addCookieHeader(originalRequest)

        val response: Response = chain.proceed(request)

        if (response.code == ERROR_BAD_REQUEST_OR_EXPIRED_COOKIES
                || response.code == ERROR_UNAUTHORIZED
                || response.code == ERROR_FORBIDDEN) {
            // The asynchronous refresh callback releases this thread through the latch. onError
            // and a missing provider both count it down without setting success.
            val refreshLatch = CountDownLatch(1)
            var success = false

            val cookieRefreshListener = object : CookieRefreshListener {
                override fun onError() {
                    refreshLatch.countDown()
                }

                override fun onSuccess() {
                    success = true
                    refreshLatch.countDown()
                }
            }

            if (cookieProvider != null) cookieProvider.refreshCookies(cookieRefreshListener) else refreshLatch.countDown()

            // The await result is ignored: if no callback fires within ten seconds, success stays
            // false and the original error response is returned.
            refreshLatch.await(REFRESH_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS)

            if (success) {
                // Closing releases the first response before the single retry; the retried
                // response is returned whatever its code.
                response.close() // Close the unsuccessful response

                return chain.proceed(addCookieHeader(request))
            }
        }

        return response
    }
}
