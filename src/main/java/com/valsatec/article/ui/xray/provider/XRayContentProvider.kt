/*
 * Singleton that fetches X-Ray entity data for a single article uuid over Retrofit and turns the
 * first returned item into ArticleXRayEntity values. getXRayByUUID builds the uuid parameters,
 * getXRayEntities adds query, device, locale and site parameters from the current config,
 * getHeaders attaches cookies, and apiCall wraps the suspended request as Success or Error.
 * config, api and cookieProviderRef are shared object state: setXrayConfig replaces the config and
 * rebuilds the API when the base URL changes, and setCookieProviderRef supplies cookies for later
 * requests. A failed or non-OK response ends as an empty list.
 */
package com.valsatec.article.ui.xray.provider

import android.content.Context
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.valsatec.article.ui.utils.CookieUtils
import com.valsatec.article.ui.viewmodel.ArticleXRayEntity
import com.valsatec.article.ui.xray.config.XRayConfig
import com.valsatec.article.ui.xray.config.XRayNetworkConfig
import com.valsatec.article.ui.xray.datamodel.NCPXRayItem
import com.valsatec.article.ui.xray.datamodel.NCPXRayResponse
import com.yahoo.android.yconfig.internal.utils.DeviceUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Fetches X-Ray entity data for articles from the X-Ray service and converts it into
 * [ArticleXRayEntity] items.
 */
object XRayContentProvider {
    private var cookieProviderRef: WeakReference<ICookieProvider>? = null

    private var config: XRayConfig = XRayConfig()

    /**
     * Built during object initialization; this works because config is declared above, so
     * networkConfig can already be read.
     */
    private var api: XRayApi? = getXRayApi()

    private val scheduler: CoroutineDispatcher = Dispatchers.IO

    private val networkConfig: XRayNetworkConfig
        get() = config.networkConfig

    /**
     * Success holds the parsed body and response headers; Error holds a numeric code and message
     * with no body.
     */
    sealed class ApiResponse<out T> {
        data class Success<out T>(
            val output: T?,
            val headers: Headers
        ) : ApiResponse<T>()

        data class Error<out T>(
            val output: T?,
            val errorCode: Int,
            val errorMessage: String
        ) : ApiResponse<T>()
    }

    /** Creates the API on first use. */
    private fun getXRayApi(): XRayApi {
        if (api == null) {
            api = createRetrofit(networkConfig.baseUrl)
                .create(XRayApi::class.java)
        }
        // Not null here, because the branch above assigns it when it is missing.
        return api!!
    }

    private suspend fun <T> apiCall(call: suspend () -> Response<T>): ApiResponse<T> {
        try {
            val response = call()
            return if (response.isSuccessful) {
                ApiResponse.Success(response.body(), response.headers())
            } else {
                // Non-2xx statuses and thrown exceptions both become code 600 with the same
                // message, so callers cannot tell them apart.
                ApiResponse.Error(null, 600, "Network Connection Error")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            YCrashManager.logHandledException(e)
            return ApiResponse.Error(null, 600, "Network Connection Error")
        }
    }

    private suspend fun getHeaders(context: Context): HashMap<String, String> {
        val headers = HashMap<String, String>()
        val cookieProvider = cookieProviderRef?.get()
        var cookies = cookieProvider?.getCookies()
        // Falls back to CookieUtils when no provider is set, the weak reference was cleared, or
        // the provider returns null or no cookies.
        if (cookies.isNullOrEmpty()) {
            cookies = CookieUtils.getCookies(context)
        }
        val cookieHeader = CookieUtils.generateCookieHeader(cookies)
        // The Cookie header is left out when the generated header is empty.
        if (cookieHeader.isNotEmpty()) {
            headers["Cookie"] = cookieHeader
        }
        return headers
    }

    /**
     * Uses 60 second read and connect timeouts, and keeps up to 8 idle connections for 3 minutes.
     */
    private fun createHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .readTimeout(60L, TimeUnit.SECONDS)
            .connectTimeout(60L, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(8, 3, TimeUnit.MINUTES))
            .build()
    }

    /** Use if making Retrofit fetch requests */
    private fun createRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .client(createHttpClient())
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
    }

    private suspend fun getXRayData(uuids: List<String>, context: Context): XRayResponse {
        val params = HashMap<String, String>()
        // For ["a", "b"] this gives "a,b", which is sent under both the uuids and uuid keys.
        val uuidList = uuids.joinToString(",")
        params["uuids"] = uuidList
        params["uuid"] = uuidList
        return getXRayEntities(params, context)
    }

    suspend fun getXRayByUUID(uuid: String, context: Context): List<ArticleXRayEntity>? {
        // When disabled, returns an empty list without making a network call.
        if (!config.enabled) return emptyList()

        val uuidList = listOf(uuid)
        val result = getXRayData(uuidList, context)
        // Only the first returned item is converted, and any others are ignored.
        return if (result.xrayContentList.isNotEmpty()) {
            XRayDataConverter.convertToXRayContent(result.xrayContentList.first())
        } else {
            emptyList()
        }
    }

    private suspend fun getXRayEntities(params: HashMap<String, String>, context: Context): XRayResponse {
        // Starts as an empty error result and is replaced only by a Success whose body has status
        // "OK".
        var xrayResponse = XRayResponse(error = true)
        params["namespace"] = networkConfig.nameSpace
        params["id"] = networkConfig.queryId
        params["version"] = networkConfig.queryVersion
        params["xrayAppId"] = networkConfig.appId
        params["device"] = if (DeviceUtils.isPhone(context)) "smartphone" else "tablet"
        params["lang"] = config.lang
        params["region"] = config.region
        // networkConfig.site takes precedence, and config.site is used only when it is null.
        params["site"] = networkConfig.site ?: config.site
        val headers = getHeaders(context)
        // Cookie headers are built before switching, and the request itself runs on
        // Dispatchers.IO.
        withContext(scheduler) {
            val apiResponse: ApiResponse<NCPXRayResponse?> = apiCall {
                getXRayApi().getXRayAsync(params, headers).await()
            }
            if (apiResponse is ApiResponse.Success && apiResponse.output?.status == "OK") {
                val contentList = apiResponse.output.data.contents
                // Items without xrayData are dropped; the replacement has error false even if this
                // leaves the list empty.
                val filteredContentList = contentList.filter { it.content.xrayData != null }
                xrayResponse = XRayResponse(filteredContentList.toMutableList())
            }
        }
        return xrayResponse
    }

    /**
     * @param cookieProviderRef a WeakReference to ICookieProvider implementation in the app
     * providing the cookies sent with X-Ray requests
     */
    fun setCookieProviderRef(cookieProviderRef: WeakReference<ICookieProvider>?) {
        this.cookieProviderRef = cookieProviderRef
    }

    data class XRayResponse(
        val xrayContentList: MutableList<NCPXRayItem> = ArrayList(),
        var error: Boolean = false
    )


    /**
     * @param config config object which will be used for creating API objects inside XRayContentProvider
     */
    fun setXrayConfig(config: XRayConfig) {
        /**
         * The API is rebuilt only for a new base URL, because the other network settings are read
         * from config on each request.
         */
        if (config.networkConfig.baseUrl != this.config.networkConfig.baseUrl) {
            this.api =
                createRetrofit(config.networkConfig.baseUrl)
                    .create(XRayApi::class.java)
        }
        this.config = config
    }
}
