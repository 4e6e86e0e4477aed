/*
 * On its way down the OkHttp chain, the interceptor keeps the request's method and headers through
 * newBuilder and swaps only the body. The new body is a wrapper that streams the original through
 * a gzip sink at the moment OkHttp writes it, so nothing is compressed ahead of time.
 */
package com.yahoo.canvass.common.network

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.buffer
import javax.inject.Inject

/**
 * Compresses request bodies with gzip and says so in Content-Encoding; requests without a body or
 * already encoded pass unchanged.
 */
class GzipRequestInterceptor @Inject constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val body = originalRequest.body
        // A Content-Encoding already set means the body is encoded, and compressing it again would
        // encode it twice.
        if (body == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest)
        }
        val compressedRequest = originalRequest.newBuilder()
            .header("Content-Encoding", "gzip")
            .method(originalRequest.method, gzip(body))
            .build()
        return chain.proceed(compressedRequest)
    }

    private fun gzip(body: RequestBody): RequestBody = object : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()

        // -1 marks the length as unknown, because the compressed size exists only after writing;
        // OkHttp then sends the body chunked instead of with Content-Length.
        override fun contentLength(): Long = -1

        override fun writeTo(sink: BufferedSink) {
            // use closes the gzip sink after the body is written, which flushes it and writes the
            // gzip trailer the server needs to finish decoding.
            GzipSink(sink).buffer().use { body.writeTo(it) }
        }
    }
}
