/*
 * Builds OkHttp requests against a base URL and turns their responses into raw strings,
 * JSONObjects or Response objects. JsonHttpClient.init must run first, because it sets the
 * companion's initialized flag and creates the ConnectionPool that every built OkHttpClient
 * shares, and the constructor throws DeveloperError without it. Each instance is configured
 * through Builder and then takes an OkHttpClient on its first request from one of two companion
 * slots: one for instances without an auth interceptor and one for instances with one. Request
 * builders add the User-Agent, an identity Accept-Encoding and any cookies from the provider. Call
 * helpers either catch failures and return null or 0, return the raw Response, throw HttpError for
 * non-success status codes, or suspend through awaitResult.
 */
package com.valsatec.android.podcast.core.network

import android.content.Context
import android.text.TextUtils
import com.valsatec.android.podcast.core.error.DeveloperError
import com.yahoo.mobile.client.share.logging.Log
import java.io.IOException
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.EMPTY_REQUEST
import org.json.JSONArray
import org.json.JSONObject

/**
 * Created through a builder, after init has been called.
 * Usage : mJsonHttpClient = JsonHttpClient.Builder(baseUrl)
 * .userAgent(userAgent)
 * .devHost(false)
 * .build();
 */
class JsonHttpClient private constructor(builder: Builder) {

    /**
     * This check runs before the property initializers below it, so an uninitialized companion
     * fails here rather than later on connectionPool!! in buildOkHttpClient.
     */
    init {
        if (!mInitialized) {
            throw DeveloperError("JsonHttpClient is not initialized")
        }
    }

    private val baseUrl: String = builder.url
    /**
     * Stays null until the first request calls initHttpClient; the client is then taken from a
     * companion slot and may be the same object held by other instances.
     */
    var client: OkHttpClient? = null
        private set
    private val userAgent: String = builder.userAgent
    private val timeoutMs: Long = builder.timeout
    private val devHost: Boolean = builder.isDevHost
    private val tag: String? = builder.tag
    /**
     * Decides which companion slot initHttpClient uses, and when non-null it is added as an
     * application interceptor by buildOkHttpClient.
     */
    private val oathInterceptor: Interceptor? = builder.oathInterCepter
    private val networkInterceptors: List<Interceptor>? = builder.networkInterceptorList
    /**
     * Called again for every request by addCookies, so the Cookie header reflects the provider's
     * list when each request is built, not when the client was constructed.
     */
    private val cookiesProvider: (() -> List<HttpCookie>)? = builder.cookiesProvider

    enum class RequestType {
        POST, GET, DELETE
    }

    /**
     * Holds the settings that are copied into JsonHttpClient's properties; every setter except
     * cookiesProvider returns the builder for chaining.
     */
    class Builder(val url: String) {
        var userAgent = ""
        /**
         * The default is 10000 ms; buildOkHttpClient applies it only as the connect timeout.
         */
        var timeout = CONNECTION_TIMEOUT_MS.toLong()
        var isDevHost = false
        var tag: String? = null
        var oathInterCepter: Interceptor? = null
        var networkInterceptorList: List<Interceptor>? = null
        var cookiesProvider: (() -> List<HttpCookie>)? = null

        fun userAgent(userAgent: String): Builder {
            this.userAgent = userAgent
            return this
        }

        fun timeout(timeout: Long): Builder {
            this.timeout = timeout
            return this
        }

        fun devHost(isDevHost: Boolean): Builder {
            this.isDevHost = isDevHost
            return this
        }

        fun tag(tag: String?): Builder {
            this.tag = tag
            return this
        }

        fun oathInterceptor(interceptor: Interceptor?): Builder {
            oathInterCepter = interceptor
            return this
        }

        fun networkInterceptorList(interceptorList: List<Interceptor>?): Builder {
            networkInterceptorList = interceptorList
            return this
        }

        fun cookiesProvider(provider: () -> List<HttpCookie>) {
            this.cookiesProvider = provider
        }

        fun build(): JsonHttpClient {
            return JsonHttpClient(this)
        }
    }

    /**
     * Adds a single Cookie header made by joining each cookie's toString() with ";". With no
     * provider, or an empty list from it, the builder is returned untouched.
     */
    private fun addCookies(builder: Request.Builder): Request.Builder {
        cookiesProvider?.invoke()
            ?.let { cookies ->
                if (cookies.isNotEmpty()) {
                    val cookieStr = cookies.joinToString(";") { it.toString() }
                    builder.addHeader("Cookie", cookieStr)
                }
            }
        return builder
    }

    @Throws(IOException::class)
    private fun execute(
            path: String,
            requestType: RequestType,
            params: List<NameValuePair>?
    ): Response {
        // Creates the OkHttpClient on first use; the call then runs synchronously on the calling
        // thread, and an IOException from it propagates to the caller.
        if (null == client) {
            initHttpClient()
        }
        return client!!.newCall(asGetRequestBuilder(path, requestType, params).build()).execute()
    }

    private fun verifyWithDefaultVerifier(hostname: String, sslSession: SSLSession): Boolean {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)
    }

    /**
     * Settings here come from the instance that first triggers creation for a slot. Because the
     * result is stored in the companion, later instances using the same slot reuse it with those
     * settings, including timeout, dev-host flag and network interceptors.
     */
    private fun buildOkHttpClient(): OkHttpClient {
        val httpBuilder = OkHttpClient().newBuilder()
        httpBuilder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
        // Throws NullPointerException if init was never called, since the pool is created only
        // there.
        httpBuilder.connectionPool(connectionPool!!)

        if (devHost) {
            // For dev hosts the verifier is replaced by verifyWithDefaultVerifier, which delegates
            // to HttpsURLConnection's default hostname verifier.
            httpBuilder.hostnameVerifier { hostname, sslSession -> verifyWithDefaultVerifier(hostname, sslSession) }
        }

        // Application interceptors run once per call, while the network interceptors added below
        // run for each network request, including redirects and retries.
        if (null != oathInterceptor) {
            httpBuilder.addInterceptor(oathInterceptor)
        }

        if (null != networkInterceptors && networkInterceptors.isNotEmpty()) {
            for (networkInterceptor in networkInterceptors) {
                httpBuilder.addNetworkInterceptor(networkInterceptor)
            }
        }

        return httpBuilder.build()
    }

    /**
     * Builds requests for every RequestType. The URL is plain concatenation of baseUrl and path,
     * so any separating slash must already be in one of them.
     */
    fun asGetRequestBuilder(
            path: String,
            type: RequestType,
            params: List<NameValuePair>?
    ): Request.Builder {
        val url = baseUrl + path
        // Setting Accept-Encoding to identity explicitly stops OkHttp from asking for gzip and
        // from decompressing transparently, so the body is read as the server sent it.
        val builder = Request.Builder()
                .header("Accept-Encoding", "identity")
                .url(url).removeHeader("User-Agent").addHeader("User-Agent", userAgent)
                .addHeader("Accept-Version", "2.0")
        // Cookies and the optional tag are added before the method is chosen, so they apply to
        // every RequestType.
        addCookies(builder)

        if (null != tag) {
            builder.tag(tag)
        }

        when (type) {
            JsonHttpClient.RequestType.POST -> {
                val formBuilder = FormBody.Builder()
                // POST sends params as a form body, so params must be non-null here or !! throws
                // NullPointerException. GET and DELETE ignore params.
                for (param in params!!) {
                    formBuilder.add(param.name, param.value)
                }
                builder.post(formBuilder.build())
            }
            JsonHttpClient.RequestType.GET -> builder.get()
            JsonHttpClient.RequestType.DELETE -> builder.delete()
            else -> {
                val formBuilder = FormBody.Builder()
                for (param in params!!) {
                    formBuilder.add(param.name, param.value)
                }
                builder.post(formBuilder.build())
            }
        }
        return builder
    }

    /**
     * Wraps execute for the convenience methods. Any exception, including a missing body, is
     * logged and gives a null result. A non-success status is not treated as failure, so its body
     * is returned like any other.
     */
    private fun fetchRawBody(
            path: String,
            requestType: RequestType,
            params: List<NameValuePair>?
    ): String? {
        var responseString: String? = null
        try {
            responseString = execute(path, requestType, params).body!!.string()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("JsonHttpClient", "failed from $client message = ${e.message}")
        }

        return responseString
    }

    /**
     * A null jsonString gives OkHttp's empty request body and no explicit Content-Type header;
     * otherwise the string is encoded as UTF-8 bytes with the JSON media type. Unlike
     * asGetRequestBuilder, no Accept-Version header or tag is set.
     */
    fun asPostRequestBuilder(uri: String, jsonString: String?): Request.Builder {
        val requestBody = jsonString?.toByteArray(Charset.forName("UTF-8"))?.toRequestBody(MEDIA_TYPE_JSON)
                ?: EMPTY_REQUEST
        val url = baseUrl + uri
        val builder = Request.Builder()
                .removeHeader("User-Agent").addHeader("User-Agent", userAgent)
                .addHeader("Accept-Encoding", "identity")

        if (null != jsonString) {
            builder.addHeader("Content-Type", requestBody.contentType().toString())
        }

        return addCookies(builder.url(url).post(requestBody))
    }

    /**
     * Uses the same headers as asPostRequestBuilder with a required JSON string sent by PUT;
     * cookies are added before the method is set.
     */
    fun asPutRequestBuilder(uri: String, jsonString: String): Request.Builder {
        val requestBody = jsonString.toByteArray(Charset.forName("UTF-8"))
                .toRequestBody(MEDIA_TYPE_JSON)
        val url = baseUrl + uri
        val builder = Request.Builder()
                .removeHeader("User-Agent").addHeader("User-Agent", userAgent)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Content-Type", requestBody.contentType().toString())
                .url(url)
        addCookies(builder)
        return builder.put(requestBody)
    }

    /**
     * Returns null both when the request fails and when it succeeds without a readable body, so
     * callers cannot tell those cases apart.
     */
    fun delete(uri: String): String? {
        return fetchRawBody(uri, RequestType.DELETE, null)
    }

    /**
     * return the JSONObject you need, or throw
     */
    @Throws(Exception::class)
    fun deleteOrThrowHttpError(path: String): JSONObject {
        // The body is read before the status check so that HttpError can carry it; reading it
        // consumes and closes the response body. An empty or missing body on success yields an
        // empty JSONObject rather than a parse error.
        val response = deleteResponse(path)
        val responseBody = response.body?.string()
        if (!response.isSuccessful) {
            throw HttpError(response.code, responseBody)
        }
        return if (null == responseBody || responseBody.isEmpty()) {
            JSONObject()
        } else {
            JSONObject(responseBody)
        }
    }

    @Throws(IOException::class)
    fun deleteResponse(path: String): Response {
        return execute(path, RequestType.DELETE, null)
    }

    /**
     * Returns null for a failed request or an empty body. A non-empty body that is not a JSON
     * object makes the JSONObject constructor throw, and that exception is not caught here. Log.d
     * writes out the whole response body.
     */
    fun get(path: String): JSONObject? {
        val responseString: String? = getRaw(path)
        Log.d("JsonHttpClient", "get $responseString")
        return if (!TextUtils.isEmpty(responseString)) JSONObject(responseString!!) else null

    }

    @Throws(Exception::class)
    fun getOrThrowHttpError(path: String): JSONObject {
        val response = getResponse(path)
        val responseBody = response.body?.string()
        if (!response.isSuccessful) {
            throw HttpError(response.code, responseBody)
        }
        return if (null == responseBody || responseBody.isEmpty()) {
            JSONObject()
        } else {
            JSONObject(responseBody)
        }
    }

    /**
     * Returns the raw body through fetchRawBody, so errors become null.
     */
    fun getRaw(path: String): String? {
        return fetchRawBody(path, RequestType.GET, null)
    }

    /**
     * Works like getOrThrowHttpError but returns the body string unparsed, which may be null or
     * empty on success.
     */
    @Throws(Exception::class)
    fun getRawOrThrowHttpError(path: String): String? {
        val response = getResponse(path)
        val responseBody = response.body?.string()
        if (!response.isSuccessful) {
            throw HttpError(response.code, responseBody)
        }
        return responseBody
    }

    /**
     * The caller owns the returned Response and must close it or read its body.
     */
    @Throws(IOException::class)
    fun getResponse(path: String): Response {
        return execute(path, RequestType.GET, null)
    }

    /**
     * Picks the companion slot by whether this instance has an auth interceptor, and builds a
     * client only when that slot is still empty.
     */
    fun initHttpClient() {
        if (null == oathInterceptor) {
            client = sharedClient ?: buildOkHttpClient().also {
                sharedClient = it
            }
        } else {
            client = interceptedClient ?: buildOkHttpClient().also {
                interceptedClient = it
            }
        }
    }

    /**
     * @param params form fields of the request body
     */
    fun post(uri: String, params: List<NameValuePair>?): String? {
        return fetchRawBody(uri, RequestType.POST, params)
    }

    /**
     * Unlike the other methods, url is used as given, without baseUrl, and no Accept-Version
     * header or tag is set. The result is 200 (HttpURLConnection.HTTP_OK) for any 2xx response and
     * 0 for any other status or any exception.
     */
    fun postFile(url: String, requestBody: RequestBody?): Int {
        val builder = Request.Builder()
                .removeHeader("User-Agent").addHeader("User-Agent", userAgent)
                .header("Accept-Encoding", "identity").url(url)
        addCookies(builder)
        // A null requestBody throws here, outside the try block, so the exception propagates
        // instead of becoming 0.
        builder.post(requestBody!!)

        var status = 0
        try {
            if (null == client) {
                initHttpClient()
            }
            val response = client!!.newCall(builder.build()).execute()
            if (response.isSuccessful) {
                status = HttpURLConnection.HTTP_OK
            }
            Log.d("JsonHttpClient", "postFile response:$response")
            // The response is closed without reading its body, since only its status is used.
            response.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return status
    }

    /**
     * Delegates to the String overload that returns a Response. Network and body-read exceptions
     * are caught and give null, while the bodies of non-success responses are returned as usual.
     */
    fun postJson(uri: String, jsonObject: JSONObject): String? {
        var responseString: String? = null
        try {
            responseString = postJson(uri, jsonObject.toString())?.body?.string()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return responseString
    }

    @Throws(Exception::class)
    fun postOrThrowHttpError(path: String, jsonObject: JSONObject): JSONObject {
        // Uses the String overload of postJson, so an IOException from the call propagates
        // unchanged, while an HTTP error status becomes an HttpError carrying the body that was
        // read.
        val response = postJson(path, jsonObject.toString())
        val responseBody = response.body?.string()
        if (!response.isSuccessful) {
            throw HttpError(response.code, responseBody)
        }
        return if (null == responseBody || responseBody.isEmpty()) {
            JSONObject()
        } else {
            JSONObject(responseBody)
        }
    }

    /**
     * Delegates to the String overload of putJson, which sets up the client and catches request
     * failures itself, returning null in that case.
     */
    fun putJson(uri: String, jsonObject: JSONObject): String? {
        var responseString: String? = null

        try {
            if (null == client) {
                initHttpClient()
            }
            responseString = putJson(uri, jsonObject.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return responseString
    }

    // suspend support
    suspend fun suspendDelete(path: String): JSONObject {
        // The request is built before the client is created. Whatever awaitResult yields is passed
        // to the JSONObject constructor, so parse failures reach the caller as exceptions.
        val request = asGetRequestBuilder(path, RequestType.DELETE, null)
        if (null == client) {
            initHttpClient()
        }
        val call = client!!.newCall(request.build())
        val responseString = call.awaitResult()
        return JSONObject(responseString)
    }

    suspend fun suspendGet(path: String): JSONObject {
        val request = asGetRequestBuilder(path, RequestType.GET, null)
        if (null == client) {
            initHttpClient()
        }
        val call: Call = client!!.newCall(request.build())
        val responseString = call.awaitResult()
        return JSONObject(responseString)
    }

    suspend fun suspendPost(path: String, jsonObject: JSONObject?): JSONObject {
        // A null jsonObject sends an empty body with no Content-Type, as handled by
        // asPostRequestBuilder.
        val request = asPostRequestBuilder(path, jsonObject?.toString())
        if (null == client) {
            initHttpClient()
        }
        val call: Call = client!!.newCall(request.build())
        val responseString = call.awaitResult()
        return JSONObject(responseString)
    }

    suspend fun suspendPut(path: String, jsonObject: JSONObject): JSONObject {
        val request = asPutRequestBuilder(path, jsonObject.toString())
        if (null == client) {
            initHttpClient()
        }
        val call: Call = client!!.newCall(request.build())
        val responseString = call.awaitResult()
        return JSONObject(responseString)
    }

    suspend fun suspendRawGet(path: String): String? {
        // Returns what awaitResult yields without parsing it.
        val request = asGetRequestBuilder(path, RequestType.GET, null)
        if (null == client) {
            initHttpClient()
        }
        val call: Call = client!!.newCall(request.build())
        val responseString = call.awaitResult()

        return responseString
    }

    /**
     * Same as the JSONObject overload, but serializes an array, so the request body is a top-level
     * JSON array.
     */
    fun postJson(uri: String, jsonObject: JSONArray): String? {
        var responseString: String? = null
        try {
            responseString = postJson(uri, jsonObject.toString())?.body?.string()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return responseString
    }

    /**
     * @param jsonString content of json object
     * @return response json object string
     */
    fun putJson(uri: String, jsonString: String): String? {
        // Builds its own PUT request instead of using asPutRequestBuilder. Content-Type is set to
        // the literal "application/json", and no Accept-Version header or tag is added. Any
        // exception gives null, and the body of a non-success response is returned as it is.
        var responseString: String? = null
        val url = baseUrl + uri
        val builder = Request.Builder()
                .header("Accept-Encoding", "identity")
                .addHeader("Content-Type", "application/json").url(url)
                .removeHeader("User-Agent").addHeader("User-Agent", userAgent)
        addCookies(builder)
        val requestBody = jsonString.toByteArray(Charset.forName("UTF-8"))
                .toRequestBody(MEDIA_TYPE_JSON)
        builder.put(requestBody)

        try {
            if (null == client) {
                initHttpClient()
            }
            val response = client!!.newCall(builder.build()).execute()
            responseString = response.body?.string()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return responseString
    }

    /**
     * Sends a JSON array but parses the reply as a JSONObject, so a success body that is itself an
     * array makes the JSONObject constructor throw.
     */
    @Throws(Exception::class)
    fun postOrThrowHttpError(path: String, jsonArray: JSONArray): JSONObject {
        val response = postJson(path, jsonArray.toString())
        val responseBody = response.body?.string()
        if (!response.isSuccessful) {
            throw HttpError(response.code, responseBody)
        }
        return if (null == responseBody || responseBody.isEmpty()) {
            JSONObject()
        } else {
            JSONObject(responseBody)
        }
    }

    /**
     * The lowest-level JSON POST: it builds the request through asPostRequestBuilder, runs it
     * synchronously and returns the Response, which the caller must close or read. Exceptions
     * propagate to the caller.
     */
    @Throws(Exception::class)
    fun postJson(uri: String, jsonString: String): Response {
        val request = asPostRequestBuilder(uri, jsonString)
        if (null == client) {
            initHttpClient()
        }
        return client!!.newCall(request.build()).execute()
    }

    suspend fun suspendPost(path: String, jsonArray: JSONArray): JSONObject {
        val request = asPostRequestBuilder(path, jsonArray.toString())
        if (null == client) {
            initHttpClient()
        }
        val call: Call = client!!.newCall(request.build())
        val responseString = call.awaitResult()
        return JSONObject(responseString)
    }

    companion object {
        // 10 seconds
        const val CONNECTION_TIMEOUT_MS = 10000

        val MEDIA_TYPE_JSON: MediaType? = "application/json".toMediaTypeOrNull()

        // shared http client/connection pool 0 no auth; 1 oath interceptor
        private var sharedClient: OkHttpClient? = null
        /**
         * Each slot keeps one client for the whole process. All instances without an auth
         * interceptor share one client and all instances with one share the other, whichever
         * interceptor each instance holds.
         */
        private var interceptedClient: OkHttpClient? = null

        // input from outside
        private var appContext: Context? = null
        private var connectionPool: ConnectionPool? = null

        // init before use
        private var mInitialized = false

        /**
         * Runs only once, so later calls return at once even with a different context. It keeps
         * the application context from the first call and creates the ConnectionPool shared by
         * every client built afterwards. It must run before any JsonHttpClient is constructed.
         */
        fun init(cxt: Context) {
            if (mInitialized) {
                return
            }
            if (null == appContext) {
                appContext = cxt.applicationContext
            }
            if (connectionPool == null) {
                connectionPool = ConnectionPool()
            }
            mInitialized = true
        }
    }
}
