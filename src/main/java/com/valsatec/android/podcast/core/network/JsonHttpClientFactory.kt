/*
 * Process-wide factory for JsonHttpClient instances. init must run first: it stores the default
 * user agent, the cookie provider and the shared network interceptors. createClient then reads
 * those settings to configure a JsonHttpClient.Builder per host. Calling createClient before init
 * throws DeveloperError.
 */
package com.valsatec.android.podcast.core.network

import android.content.Context
import com.valsatec.android.podcast.core.error.DeveloperError
import java.net.HttpCookie
import okhttp3.Interceptor

object JsonHttpClientFactory {
    /**
     * Set only by the first init; createClient checks it before touching the lateinit fields.
     */
    private var initialized = false
    private lateinit var cookieProvider: () -> List<HttpCookie>
    private var globalNetworkInterceptors: List<Interceptor>? = null
    private lateinit var defaultUserAgent: String

    /**
     * With custom "App/2" and default "Pod/1" the result is "App/2; Pod/1"; a null or empty custom
     * value gives "Pod/1" alone.
     */
    private fun buildUserAgent(customUserAgent: String?): String {
        val sb = StringBuilder()
        if(!customUserAgent.isNullOrEmpty()) {
            sb.append(customUserAgent)
            sb.append("; ")
        }
        sb.append(this@JsonHttpClientFactory.defaultUserAgent)

        return sb.toString()
    }

    @JvmStatic
    @JvmOverloads
    fun createClient(
        host: String,
        withCookies: Boolean = false,
        tag: String? = null,
        isDev: Boolean = false,
        customUserAgent: String? = null
    ): JsonHttpClient {
        if (!initialized) {
            throw DeveloperError("JsonHttpClientFactory is not initialized")
        }

        val builder = JsonHttpClient.Builder(host)
            .devHost(isDev)
        builder.userAgent(buildUserAgent(customUserAgent))

        // The cookie provider is attached only when asked for, so clients default to having no
        // cookies.
        if (withCookies) {
            builder.cookiesProvider(cookieProvider)
        }
        if (tag != null) {
            builder.tag(tag)
        }
        globalNetworkInterceptors?.let {
            builder.networkInterceptorList(it)
        }
        return builder.build()
    }

    @JvmStatic
    fun init(
        context: Context,
        defaultUserAgent: String,
        cookieProvider: () -> List<HttpCookie>,
        globalNetworkInterceptors: List<Interceptor>?
    ) {
        // This runs on every init call, before the guard below; only the first call's user agent,
        // cookies and interceptors are kept.
        JsonHttpClient.init(context)
        if (initialized) return

        this.cookieProvider = cookieProvider
        this.globalNetworkInterceptors = globalNetworkInterceptors
        this.defaultUserAgent = defaultUserAgent
        initialized = true
    }
}
