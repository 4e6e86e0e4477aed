/*
 * Each call is timed around chain.proceed with the monotonic nanosecond clock, and one debug line
 * is logged under the CanvassNetwork tag after the answer arrives.
 */
package com.yahoo.canvass.common.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import javax.inject.Inject

/**
 * Logs each request's method and URL with the answer's code and time taken.
 */
class NetworkLoggingInterceptor @Inject constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startNanos = System.nanoTime()
        // If proceed throws, the exception passes straight up and no line is logged.
        val response = chain.proceed(request)
        // Integer division truncates: 2,999,999 ns logs as 2 ms.
        val tookMillis = (System.nanoTime() - startNanos) / 1_000_000
        Log.d(TAG, "${request.method} ${request.url} -> ${response.code} (${tookMillis} ms)")
        return response
    }

    companion object {
        private const val TAG = "CanvassNetwork"
    }
}
