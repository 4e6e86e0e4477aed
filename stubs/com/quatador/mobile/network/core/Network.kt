/*
 * Stand-in for the maker's network library (absent), written from its callers: a synchronous GET
 * over the shared OkHttp client, answering the body of a successful reply and throwing
 * NetworkException with the status or the connection error otherwise.
 */
package com.quatador.mobile.network.core

import android.content.Context
import android.net.Uri
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

class Network private constructor() {

    private val okHttpClient = OkHttpClient()

    @Throws(NetworkException::class)
    fun executeGetSync(context: Context, uri: Uri, headers: Map<String, String>?): String {
        val request = Request.Builder().url(uri.toString()).apply {
            headers?.forEach { (name, value) -> addHeader(name, value) }
        }.build()
        try {
            okHttpClient.newCall(request).execute().use { response ->
                val body = response.body?.string() ?: ""
                if (!response.isSuccessful) {
                    throw NetworkException(response.code, body)
                }
                return body
            }
        } catch (e: IOException) {
            throw NetworkException(NetworkException.NO_RESPONSE, e.message)
        }
    }

    companion object {
        @Volatile
        private var instance: Network? = null

        @JvmStatic
        fun getInstance(context: Context): Network =
            instance ?: synchronized(this) { instance ?: Network().also { instance = it } }
    }
}
