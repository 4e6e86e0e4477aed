package com.yahoo.mobile.client.android.mbox.network

import androidx.annotation.VisibleForTesting
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

/** This interceptor will retry the request if the response has an HTTP 429. */
class RateLimitInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        return try {
            // A SocketTimeoutException from the first call or any retry is caught below.
            var response = chain.proceed(request)
            var tryCount = 0
            // Retries only on 429, up to RETRY_LIMIT (3) times, so one call can send at most 4
            // requests.
            while (!response.isSuccessful && response.code == 429 && tryCount < RETRY_LIMIT) {
                // The previous response is closed before proceeding again, because OkHttp requires
                // it before a second proceed on the same chain.
                tryCount++
                response.close()

                // The waits are about 1s, 2s and 4s, each shifted by random jitter.
                Thread.sleep(delayTimeInMills(tryCount, true))
                response = chain.proceed(chain.request())
            }
            response
        } catch (e: SocketTimeoutException) {
            // Report the timeout as an HTTP 408 response instead of throwing
            return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(408)
                .message("SocketTimeoutException").body(ResponseBody.create(null, "{$e}")).build()
        }
    }

    companion object {
        private const val RETRY_LIMIT = 3
        private const val RETRY_TIME_BASE = 2

        /**
         * Get back-off time based on number of retries
         *
         * @param attempt Generation of retries (starts from 1)
         * @param withRandom Should it generate with random
         * @return Get time in ms
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun delayTimeInMills(attempt: Int, withRandom: Boolean): Long {
            return exponentialBackoff(attempt, withRandom)
        }

        private fun exponentialBackoff(attempt: Int, withRandom: Boolean): Long {
            val total = 2.0
            // A difference of two uniform values in [0, 1000), so it falls between -1000 and 1000
            // and most often near 0.
            val diff = (1000 * Math.random() + -1000 * Math.random()).toLong()
            // 2^(attempt-1) seconds: attempt 3 gives 4000 ms, and attempts of 0 or less give 1000
            // ms. The base is at least 1000, so adding the jitter never makes the sleep negative.
            val delay = Math.pow(total, (attempt - 1.0).coerceAtLeast(0.0).toInt().toDouble()).toLong() * 1000
            return if (withRandom) delay + diff else delay
        }
    }
}
