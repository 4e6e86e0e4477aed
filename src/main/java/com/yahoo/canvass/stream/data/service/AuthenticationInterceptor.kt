/*
 * Adds credentials to outgoing OkHttp requests whose URL starts with allowedUrl, and retries once
 * after a token refresh. intercept passes every other request through untouched. It answers the
 * logged-in user profile call locally when no token exists. Otherwise it chains the four add*
 * helpers to build the signed request. On a 400, 401 or 403 it blocks the calling thread for up to
 * REFRESH_TIMEOUT_IN_MS, waiting for authenticationProvider's refresh callback, and then resends
 * with a new Authorization header.
 */
package com.yahoo.canvass.stream.data.service

import com.vzm.mobile.acookieprovider.ACookieProvider
import com.yahoo.canvass.api.AuthenticationProvider
import com.yahoo.canvass.api.TokenRefreshListener
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.ByteString.Companion.encodeUtf8
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * OkHttp Interceptor used to handle Authentication
 *
 * Adds the fetched Authentication token to the outgoing HTTP Request
 */
class AuthenticationInterceptor @Inject constructor(private val authenticationProvider: AuthenticationProvider?,
                                                    private val aCookieProvider: ACookieProvider?,
                                                    private val cpNamespace: String?,
                                                    private val oAuthConsumerKey: String?,
                                                    private val allowedUrl: String) : Interceptor {
    companion object {
        const val ERROR_BAD_REQUEST_OR_EXPIRED_CREDENTIALS = 400
        const val ERROR_UNAUTHORIZED = 401
        const val ERROR_FORBIDDEN = 403
        const val ERROR_SKIPPED_REQUEST = 1337
        const val REFRESH_TIMEOUT_IN_MS = 10_000L
    }

    /**
     * Runs on the thread that executes the call, and may block there for up to the refresh
     * timeout.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestUrl = originalRequest.url.toString()

        // This is a prefix match on the full URL string. Only requests that begin with allowedUrl
        // get the token, cookies, namespace and client info; everything else goes on exactly as
        // built.
        if (!requestUrl.startsWith(allowedUrl)) {
            return chain.proceed(originalRequest)
        }

        val token = authenticationProvider?.token

        // If the user-profile path is requested without a usable token, no network call is made. A
        // response with status ERROR_SKIPPED_REQUEST and an empty text body is returned to the
        // caller instead.
        if (requestUrl.contains(CanvassApi.LOGGED_IN_USER_DETAILS) && (token.isNullOrBlank())){
            val response = Response.Builder()
                .code(ERROR_SKIPPED_REQUEST)
                .request(originalRequest)
                .protocol(Protocol.HTTP_2)
                .message("")
                .body(
                    "".toResponseBody("text/plain".toMediaTypeOrNull())
                )
                .build()
            return response
        }
        // The helpers run from the inside out: Authorization, then Cookie, then the cpNamespace
        // query, then Client-Info. Each one returns its input unchanged when its value is null or
        // blank.
        val signedRequest = originalRequest.let { addClientInfoHeader(
            addCpNamespaceQuery(addCookieHeader(addAuthorizationHeader(originalRequest))))
        }
        var response = chain.proceed(signedRequest)
        if (response.code == ERROR_BAD_REQUEST_OR_EXPIRED_CREDENTIALS || response.code == ERROR_UNAUTHORIZED || response.code == ERROR_FORBIDDEN) {
            // The latch lets this synchronous method wait for the callback-based refresh;
            // onSuccess and onError both release it.
            val countDownLatch = CountDownLatch(1)
            var tokenRefreshSuccess = false
            // When authenticationProvider is null the elvis branch counts the latch down at once,
            // so await returns immediately and no retry follows.
            authenticationProvider?.refreshToken(object : TokenRefreshListener {
                override fun onSuccess() {
                    tokenRefreshSuccess = true
                    countDownLatch.countDown()
                }

                override fun onError() {
                    countDownLatch.countDown()
                }
            }) ?: countDownLatch.countDown()
            // The result of await is ignored. If the timeout passes first, tokenRefreshSuccess is
            // still false and the first response is returned.
            countDownLatch.await(REFRESH_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS)
            if (tokenRefreshSuccess) {
                // Closing the first response releases its body before the chain proceeds a second
                // time.
                response.close()
                // Starting from signedRequest keeps the cookie, Client-Info and cpNamespace
                // exactly as first sent. Only Authorization is rewritten, because header()
                // replaces the old value, and the query parameter is not appended twice.
                val newRequest = signedRequest.let { addAuthorizationHeader(signedRequest) }
                response = chain.proceed(newRequest)
            }
        }
        return response
    }

    private fun addCookieHeader(request: Request): Request {
        var requestBuilder = request
        val cookie = StringBuilder()
        // With an a1 cookie A1=x and an a3 cookie A3=y this builds "A1=x;A3=y;". With no cookie
        // object the builder stays empty.
        aCookieProvider?.aCookie?.let { aCookie ->
            cookie.append("${aCookie.a1CookieHttpCookie.name}=${aCookie.a1CookieHttpCookie.value};")
            aCookie.a3CookieHttpCookie?.let { a3Cookie ->
                cookie.append("${a3Cookie.name}=${a3Cookie.value};")
            }
        }

        // An empty builder leaves the request as it is rather than sending an empty Cookie header.
        if (cookie.isNotBlank()) {
            requestBuilder =
                request.newBuilder().header("Cookie", cookie.toString()).build()
        }

        return requestBuilder
    }

    /**
     * Reads the token again on every call, which is how the retry picks up the refreshed value.
     */
    private fun addAuthorizationHeader(request: Request): Request {
        val token = authenticationProvider?.token
        if (token.isNullOrBlank()) {
            return request
        }
        return request.newBuilder()
            .header("Authorization", "Bearer $token").build()
    }

    private fun addClientInfoHeader(request: Request): Request {
        if (oAuthConsumerKey.isNullOrBlank()) {
            return request
        }
        // Base64 of the key's UTF-8 bytes; for example, "abc" becomes "YWJj".
        val clientInformation = oAuthConsumerKey.encodeUtf8().base64()
        return request.newBuilder().header("Client-Info", clientInformation).build()
    }

    private fun addCpNamespaceQuery(request: Request): Request {
        if (cpNamespace.isNullOrBlank()) {
            return request
        }
        // addQueryParameter appends, so ".../messages?lang=en" with cpNamespace "ns1" becomes
        // ".../messages?lang=en&cpNamespace=ns1".
        val httpUrl = request.url.newBuilder().addQueryParameter("cpNamespace", cpNamespace).build()
        return request.newBuilder().url(httpUrl).build()
    }
}
