/*
 * Sends the privacy SDK's HTTP requests over HttpURLConnection through one shared instance. Both
 * executeGet and executeJsonPost go through execute, which sets the timeouts and headers, writes
 * the JSON body for posts and reads the answer. A 2xx answer gives a parsed JSONObject, or null
 * when its body is blank. The companion holds the shared instance, a static post wrapper for Java
 * callers and a settable pinning flag.
 */
package com.quatador.mobile.privacy

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * The privacy SDK's HTTP calls: JSON posts and gets that answer a JSON object, or a
 * NetworkException with the HTTP status for any answer outside 2xx.
 */
internal class NetworkManager private constructor() {

    /**
     * responseCode is the HTTP status, such as 404. The message is the text of the error stream,
     * or null when the server sent none.
     */
    class NetworkException(val responseCode: Int, message: String?) : Exception(message)

    @Throws(IOException::class, NetworkException::class)
    fun executeGet(url: String, headers: Map<String, String>?): JSONObject? = execute("GET", url, headers, null)

    @Throws(IOException::class, NetworkException::class)
    fun executeJsonPost(url: String, headers: Map<String, String>?, body: JSONObject?): JSONObject? =
        execute("POST", url, headers, body)

    private fun execute(method: String, url: String, headers: Map<String, String>?, body: JSONObject?): JSONObject? {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            connection.setRequestProperty("Accept", "application/json")
            // Caller headers are set after Accept, so a caller's own Accept header replaces the
            // default.
            headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // The body is written as UTF-8 bytes, and use closes the stream even when write
                // throws.
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            // Reading responseCode completes the request and throws IOException when the
            // connection fails, so that case never reaches NetworkException.
            val responseCode = connection.responseCode
            if (responseCode !in 200..299) {
                // errorStream can be null, in which case the exception message is null as well.
                val error = connection.errorStream?.bufferedReader()?.use { it.readText() }
                throw NetworkException(responseCode, error)
            }
            val text = connection.inputStream.bufferedReader().use { it.readText() }
            // A blank body, as in a 204 answer, gives null. Text that is not JSON makes the
            // JSONObject constructor throw JSONException.
            return if (text.isBlank()) null else JSONObject(text)
        } finally {
            // disconnect runs on every path, including when NetworkException is thrown above.
            connection.disconnect()
        }
    }

    companion object {
        /**
         * Applies separately to connecting and to each read: 15 seconds each.
         */
        private const val TIMEOUT_MILLIS = 15000

        /** Set from the app's resources; certificate pinning is left to the platform's network security config. */
        @JvmStatic
        var sslPinningEnabled = false

        private val instance = NetworkManager()

        @JvmStatic
        fun instance(): NetworkManager = instance

        @JvmStatic
        @Throws(IOException::class, NetworkException::class)
        fun executeJsonPostLegacy(url: String, headers: Map<String, String>?, body: JSONObject?): JSONObject? =
            instance.executeJsonPost(url, headers, body)
    }
}
