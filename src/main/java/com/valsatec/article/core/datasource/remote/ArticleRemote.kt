/*
 * Builds requests to a remote content API and turns the replies into ArticleResponse and
 * RecirculationContentResponse values. The public article entry points put the content identifiers
 * into a parameter map and pass it to getArticleResponse. That method adds locale, device, query,
 * slotting, resolution and consent parameters, builds headers carrying a request id, user agent
 * and cookies, and runs the call through apiCall on the injected dispatcher.
 * getRecirculationContent builds its parameters the same way but parses the raw body itself
 * through parseRecirculationResponse and CustomParser. The shared state is the features set, which
 * is mirrored into requestConfig.additionalRequestParams["caasFeatures"], and a per-content-id
 * failure counter used for analytics.
 */
package com.valsatec.article.core.datasource.remote

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.valsatec.article.core.datamodel.ArticleResponse
import com.valsatec.article.core.datamodel.NCPItem
import com.valsatec.article.core.datamodel.NCPRecirculationContentResponse
import com.valsatec.article.core.datamodel.NCPResponse
import com.valsatec.article.core.datamodel.RecirculationContentResponse
import com.valsatec.article.core.tracking.ArticleNWTrackingUtils
import com.valsatec.article.core.utils.CookieUtils
import com.valsatec.article.core.utils.LocaleManager
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.config.NCPRequestConfig
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.valsatec.article.ui.interfaces.events.listeners.IArticleEventListener
import com.valsatec.article.ui.interfaces.events.model.ArticleErrorEvent
import com.valsatec.article.ui.interfaces.events.model.ArticleErrorEventThrowable
import com.valsatec.article.ui.utils.RequestIdGenerator
import com.valsatec.article.yconfig.ArticleYConfigManager
import com.yahoo.android.yconfig.internal.utils.DeviceUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.io.IOException
import java.io.StringReader
import java.net.HttpURLConnection

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Response

/**
 * The resolutions map is merged whole into article requests, and recirculation requests read only
 * its "storyImageSize" key. eventListener may be filled in later from the globally registered
 * listener on the first article request.
 */
class ArticleRemote internal constructor(
    private val appContext: Context,
    private var requestConfig: NCPRequestConfig,
    okHttpClient: OkHttpClient?,
    private val dispatcher: CoroutineDispatcher,
    private val localeManager: LocaleManager,
    private var cookieProvider: ICookieProvider?,
    private val resolutions: Map<String, String>,
    private val userAgent: String,
    internal var eventListener: IArticleEventListener? = null
) {
    /**
     * Created once from the baseUrl the instance was built with. updateArticleRequestConfig
     * replaces requestConfig but keeps this factory, and per-request configs use their own baseUrl
     * only in the logged request URL.
     */
    internal val apiFactory = ApiFactory(requestConfig.baseUrl, okHttpClient)
    /**
     * Counts failed fetches per content id (uuid, uuids or url). Entries are added only on error
     * replies with a non-empty id, and nothing here removes them, so a later success logs the
     * earlier count as its attempt number.
     */
    private val retryCounts = HashMap<String?, Int>()
    private val gson = Gson()
    /**
     * Holds the caasFeatures names. initFeatures seeds it and applySlottingParams toggles
     * "enableNativeModule"; both write the comma-joined set back into the config's additional
     * params.
     */
    private var features = hashSetOf<String>()

    /**
     * features is declared above this block, so it is already initialized when initFeatures
     * replaces it.
     */
    init {
        initFeatures()
    }

    companion object {
        const val NCP_STATUS_OK = "OK"
        const val ERROR_TIMEOUT = 500 // internal server error
        const val ERROR_ACCESS_FORBIDDEN = 403
        const val NCP_DATA_BLOCK = "data"
        const val HEADER_NAME_COOKIE = "Cookie"
        const val HEADER_NAME_USER_AGENT = "User-Agent"
    }

    /**
     * Runs only when the config flag is on. A non-empty account GUID from the cookie provider
     * selects that account's consent record, and otherwise the current record is used. Because it
     * runs after additionalRequestParams are merged, its "tpcs" value replaces any supplied there.
     */
    private fun addConsentParam(params: HashMap<String, String>) {
        if (ArticleYConfigManager.isPCECacheFixEnabled) {
            val guid = cookieProvider?.getCurrentAccountGUID()
            val consentRecord = if (guid.isNullOrEmpty()) {
                PrivacyTrapsManager.with(appContext).currentConsentRecord
            } else {
                // Get the consent record for the current account
                PrivacyTrapsManager.with(appContext).getConsentRecordByGuid(guid)
            }

            val tpce = if (consentRecord.hasThirdPartyContentEmbedConsent()) "1" else "0"
            params["tpcs"] = tpce
        }
    }

    /**
     * Turns a Retrofit call into an ApiResponse. A 2xx reply becomes Success with its body and
     * headers. Any other status becomes Error carrying the status code, the message and, when
     * possible, the error body parsed as classOfT. A null success body makes the !! throw, which
     * the Throwable catch turns into the 600 error.
     */
    internal suspend fun <T> apiCall(
        call: suspend () -> Response<T>,
        classOfT: Class<T>? = null
    ): ApiResponse<T> {
        return try {
            val response: Response<T> = call.invoke()
            if (response.isSuccessful) {
                ApiResponse.Success(response.body()!!, response.headers())
            } else {
                // Any exception while reading or parsing the error body leaves errorOutput null,
                // for example when classOfT is omitted or the body is not JSON of that shape.
                val errorOutput: T? = try {
                    val jsonString = response.errorBody()?.charStream()
                    gson.fromJson(jsonString, classOfT)
                } catch (e: Exception) {
                    null
                }
                ApiResponse.Error(errorOutput, response.code(), response.message())
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as a network
            // failure.
            throw e
        } catch (t: Throwable) {
            Log.e("ArticleRemote", "apiCall exception" + t.message)
            YCrashManager.logHandledException(t)
            // 600 is not a standard HTTP status, so callers can tell a thrown failure from a
            // server reply.
            ApiResponse.Error(null, 600, "Network Connection Error")
        }
    }

    /**
     * The parameter map is filled in a fixed order, and later steps overwrite earlier keys: config
     * values, then slotting, then caasAppId, then resolutions, then additionalRequestParams, then
     * consent. isArticleRequest selects full resolutions plus item validation, or slideshow tags
     * only.
     */
    private suspend fun getArticleResponse(
        params: HashMap<String, String>,
        ncpRequestConfig: NCPRequestConfig,
        isArticleRequest: Boolean = true
    ): ArticleResponse {
        // Stays as this empty response when the HTTP call succeeds but the payload status is not
        // "OK".
        var articleResponse = ArticleResponse()
        val loadStartType: Long = System.currentTimeMillis()

        // fall back to the globally registered listener
        eventListener = eventListener ?: (ArticleUIController.articleEventListenerRef.get() as IArticleEventListener?)

        // Assigned before applySlottingParams and addConsentParam consult ArticleYConfigManager
        // further down.
        ArticleYConfigManager.overrideConfig = ncpRequestConfig.overrideConfig

        val locale = localeManager.getLocaleForApi()
        // An empty region in the config falls back to the region derived from the API locale, and
        // an empty lang on the next line falls back to that locale itself.
        params["region"] =  if (ncpRequestConfig.region.isEmpty()) localeManager.getRegion(locale) else ncpRequestConfig.region
        params["lang"] = if (ncpRequestConfig.lang.isEmpty()) locale else ncpRequestConfig.lang
        params["namespace"] = ncpRequestConfig.nameSpace
        params["id"] = ncpRequestConfig.queryId
        params["version"] = ncpRequestConfig.queryVersion
        ncpRequestConfig.site?.let { params["site"] = it }
        ncpRequestConfig.caasAppName?.let{ params["caasAppName"] = it }
        // Runs after id, version, namespace and caasAppName are set, because it reads caasAppName
        // and may replace the query ids. The caasAppId written on the following lines can
        // overwrite its "caasAppId" value when caasAppIdParamName is "caasAppId". It also reads
        // the instance's requestConfig, not ncpRequestConfig.
        applySlottingParams(params)
        val device = if (DeviceUtils.isPhone(appContext)) "smartphone" else "tablet"
        params["device"] = device
        ncpRequestConfig.caasAppId?.let { params[ncpRequestConfig.caasAppIdParamName] = it }

        // The slideshow branch throws IllegalStateException when the tag key is missing. This
        // happens outside apiCall, so the exception reaches the caller.
        if (isArticleRequest) {
            params.putAll(resolutions)
        } else {
            params["slideshowImageTags"] = resolutions["slideshowImageTags"]
                ?: throw IllegalStateException("Slideshow image tags not provided")
        }

        // Merged after the config-derived values, so any key here overrides them, including the
        // universal query ids set by slotting.
        params.putAll(ncpRequestConfig.additionalRequestParams)

        // Read after the merge, so identifiers supplied through additionalRequestParams also count
        // as the content id.
        val paramUuids: String? = params["uuids"]
        val paramUuid: String? = params["uuid"]
        val paramUrl: String? = params["url"]
        // preview stage is only sent for debug builds
        if ("Release".equals("debug", ignoreCase = true) && ncpRequestConfig.previewStage.isNotEmpty()) {
                params["previewStage"] = ncpRequestConfig.previewStage
            }

        // prioritize passed in uuid, then uuids, then default to the url
        val contentId = (if (!paramUuid.isNullOrEmpty()) paramUuid else if (!paramUuids.isNullOrEmpty()) paramUuids else paramUrl)
        
        // will be used for analytics
        var contentFetchAttempt = retryCounts[contentId] ?: 0

        // The headers map starts with a fresh y-rid, which custom headers may replace. That value
        // is the request id for failure logs, and for success logs unless the reply returns its
        // own.
        val headers = buildHeaders(ncpRequestConfig)
        val initialStreamRequestId = headers["y-rid"] ?: RequestIdGenerator.makeRequestId()
        addConsentParam(params)
        // The request itself is made from params and headers. This string is only passed to
        // tracking and error events. It is not URL-encoded, follows HashMap order and ends with
        // '&', e.g. base + "api/v1/gql/content_view?url=x&".
        val builder = StringBuilder()
        builder.append(ncpRequestConfig.baseUrl)
        builder.append("api/v1/gql/content_view?")
        params.entries.forEach {
            builder.append(it.key)
            builder.append("=")
            builder.append(it.value)
            builder.append("&")
        }
        val requestUrl = builder.toString()
        // The call and its result handling run on the injected dispatcher. articleResponse is
        // reassigned inside this block and returned after it.
        withContext(dispatcher) {
            when (val ncpResp = apiCall({ apiFactory.getArticleApi().getArticleAsync(params, headers).await() }, NCPResponse::class.java)) {
                is ApiResponse.Success -> {
                    // Items with null content are dropped. Only article requests validate each
                    // item, and every kept item is stamped with the resolved request id.
                    if (ncpResp.output.status == NCP_STATUS_OK) {
                        val requestId = resolveRequestId(ncpResp.headers, initialStreamRequestId)
                        articleResponse = ArticleResponse(
                            ncpResp.output.data.contents
                                .filter {o ->
                                    o.content != null
                                }.map { o ->
                                    if (isArticleRequest) {
                                        // validate data for potential inconsistency with required data
                                        o.validateData()
                                    }
                                    o.requestId = requestId
                                    o
                                }.toMutableList(),
                            ncpResp.output.errors
                        )

                        val loadEndType: Long = System.currentTimeMillis()
                        // contentFetchAttempt is not incremented on success, so a first-try
                        // success logs 0 and a success after two failures logs 2.
                        ArticleNWTrackingUtils.logRequestTime("load_initial",
                            requestId, contentId, 1, contentFetchAttempt, "article",
                            loadEndType - loadStartType, requestUrl, HttpURLConnection.HTTP_OK)
                    }
                }
                is ApiResponse.Error -> {
                    // A 403 with an empty or null content id makes the !! below throw. A 403 with
                    // an id fires both the license event and the content fetch error event further
                    // down.
                    if (ncpResp.errorCode == ERROR_ACCESS_FORBIDDEN) {
                        ArticleNWTrackingUtils.logLicenseError(contentId!!,
                            ncpResp.errorCode, ncpResp.errorMessage, requestUrl, ncpResp.errorCode)

                        eventListener?.onLicenseError(
                            ArticleErrorEvent.LicenseError(contentId, requestUrl,
                                ArticleErrorEventThrowable(ncpResp.errorCode, ncpResp.errorMessage)
                            )
                        )
                    }

                    // Trace: the first failure for an id goes 0 to 1 and is marked "load_initial",
                    // and the second goes 2 and is marked "load_retry". The timeout flag below is
                    // true only for status 500.
                    if (!contentId.isNullOrEmpty()) {
                        contentFetchAttempt++
                        retryCounts[contentId] = contentFetchAttempt
                        // if this is the first try, mark it as load_initial.  Otherwise, mark it as load_retry
                        // this marker will be used for analytics/monitoring
                        val contentFetchMarker = if (contentFetchAttempt == 1) "load_initial" else "load_retry"

                        ArticleNWTrackingUtils.logContentFailure(
                            contentId, initialStreamRequestId, // use the initial request id that was generated
                            contentFetchMarker, ncpResp.errorCode, ncpResp.errorMessage,
                            "article", contentFetchAttempt, ncpResp.errorCode == ERROR_TIMEOUT,
                            "article_load", requestUrl, ncpResp.errorCode)

                        eventListener?.onContentFetchError(
                            ArticleErrorEvent.ContentFetchError(contentId, initialStreamRequestId, // use the initial request id that was generated
                                requestUrl,
                                ArticleErrorEventThrowable(ncpResp.errorCode, ncpResp.errorMessage),
                                contentFetchMarker, "article", "article_load",
                                contentFetchAttempt, ncpResp.errorCode == ERROR_TIMEOUT))

                    }
                    // Errors parsed from the error body as an NCPResponse are kept, and otherwise
                    // the list is empty.
                    val ncpErrors = (ncpResp.output?.errors ?: emptyList())
                    articleResponse = ArticleResponse(listOf(), ncpErrors, contentId, ncpResp.errorCode, ncpResp.errorMessage)
                }
            }
        }

        return articleResponse
    }

    /**
     * Custom headers are merged after the generated y-rid, so they can override it, while the
     * default user agent is added only if no "User-Agent" key is present. Cookies come from the
     * app's provider when one is set and otherwise from CookieUtils. The Cookie header is added
     * only when the generated string is non-empty.
     */
    private suspend fun buildHeaders(ncpRequestConfig: NCPRequestConfig): HashMap<String, String> {
        val headers = hashMapOf<String, String>("y-rid" to RequestIdGenerator.makeRequestId())
        headers.putAll(ncpRequestConfig.customHeaders)
        if (!headers.containsKey(HEADER_NAME_USER_AGENT)) {
            headers[HEADER_NAME_USER_AGENT] = userAgent
        }

        // use the app's cookie provider if set, otherwise read the cookies ourselves
        val cookies = if (cookieProvider == null) {
            CookieUtils.getCookies(appContext)
        } else {
            cookieProvider?.getCookies()
        }
        val cookieHeader = CookieUtils.generateCookieHeader(cookies)
        if (cookieHeader.isNotEmpty()) {
            headers[HEADER_NAME_COOKIE] = cookieHeader
        }

        return headers
    }

    /**
     * OkHttp's toMultimap keys header names in lower case, so "y-rid" matches regardless of case.
     * Only the first value's first comma-separated part is used, e.g. "abc,def" gives "abc". The
     * initial id is used when the header is absent.
     */
    internal fun resolveRequestId(headers: Headers?, initialRequestId: String) =
        (headers?.toMultimap()?.get("y-rid")?.takeIf { it.isNotEmpty() }
            ?.let {
                val split = it[0].split(",");
                if (split.isNotEmpty()) split[0] else null
            }
            ?: initialRequestId)

    /**
     * Parses a JSONObject from a String.
     *
     * @return null if the string is null or blank, or if the parse fails.
     */
    private fun parseJsonObject(jsonString: String?, response: ResponseBody?): JSONObject? {
        // On a parse failure, the body's content type and the raw text are logged as a handled
        // exception instead of being thrown.
        return try {
            jsonString?.takeIf { it.isNotBlank() }?.let { JSONObject(it) }
        } catch (e: Exception) {
            val sb = StringBuilder()
            val contentType = response?.contentType()
            sb.append("response?.body()?.contentType: " + contentType)
            sb.append(", type: " + contentType?.type)
            sb.append(", subType: " + contentType?.subtype)
            sb.append(", response?.body()?.string(): " + jsonString)

            val error = Exception("Got ncp data which is not json string: $sb")
            YCrashManager.logHandledException(Exception(error))
            error.printStackTrace()
            null
        }
    }

    /**
     * response.string() consumes the body, so the body cannot be read again afterward. A missing
     * "data" block or stream key gives an empty string, which CustomParser turns into null. That
     * case, or a stream with no items left after filtering, yields the 500 response at the end.
     * CustomParser exceptions propagate to the caller.
     */
    internal fun parseRecirculationResponse(response: ResponseBody, streamName: String?, requestId: String) : RecirculationContentResponse {
        val jsonData = parseJsonObject(response.string(), response)?.optJSONObject(NCP_DATA_BLOCK)

        jsonData?.optString(streamName)?.let { streamValue ->
            val stream = CustomParser.parse(streamValue, NCPRecirculationContentResponse.Stream::class.java, gson)

            // Each kept item is validated, stamped with the request id and has its body markup
            // blanked.
            stream?.let {
                val itemList = it.stream.filter { item ->
                    item.content != null
                }.onEach { item ->
                    item.validateData()
                    item.requestId = requestId
                    clearBodyMarkup(item)
                }
                
                if (itemList.isNotEmpty()) {
                    return RecirculationContentResponse(itemList)
                }
            }
        }
        return RecirculationContentResponse(null, 500, "Internal Server Error")
    }

    /**
     * Blanks only the body markup of a recirculation item and leaves its other content fields in
     * place.
     */
    private fun clearBodyMarkup(recircNcpItem: NCPItem) {
        recircNcpItem.content.body.markup = ""
    }

    /**
     * Applies the slotting params and keeps the caasFeatures request param in sync.
     */
    private fun applySlottingParams(params: HashMap<String, String>) {
        // Tracks whether the features set changed, so caasFeatures is rewritten only when needed.
        var featureChanged = false

        // if slotting enabled on rubix side
        if (ArticleYConfigManager.isRubixEnabled(requestConfig.articleSlottingConfig.enableSlotting)) {
            if (!features.contains("enableNativeModule")) {
                features.add("enableNativeModule")
                featureChanged = true
            }

            val rubixSlotParagraphs = ArticleYConfigManager.getRubixSlotParagraphs(requestConfig.articleSlottingConfig.slotParagraphs)
            // Trace: a configured value of 0 removes "caasSlotParagraphs". For max slots, 0 is
            // still sent because the test is greater than -1, and only -1 or lower removes the
            // key.
            if (rubixSlotParagraphs > 0) {
                params["caasSlotParagraphs"] = rubixSlotParagraphs.toString()
            } else {
                params.remove("caasSlotParagraphs")
            }

            val rubixMaxSlots = ArticleYConfigManager.getRubixMaxSlots(requestConfig.articleSlottingConfig.maxSlots)
            if (rubixMaxSlots > -1) {
                params["caasMaxSlots"] = rubixMaxSlots.toString()
            } else {
                params.remove("caasMaxSlots")
            }

            // use the universal query unless the app is a finance app
            if (params["caasAppName"] == null || !params["caasAppName"]!!.contains(
                    "finance",
                    ignoreCase = true
                )
            ) {
                // Applies when caasAppName is absent or does not contain "finance" in any case, so
                // "FinanceApp" keeps its configured query.
                params["id"] = "deeplink-universal"
                params["version"] = "v3"
                params["caasAppId"] = "a20_android"
                params["namespace"] = "media"
            }

        } else if (features.contains("enableNativeModule")) {
            features.remove("enableNativeModule")
            featureChanged = true
        }

        if (featureChanged) {
            // Writes into the instance config's own map. getArticleResponse merges that map later
            // in the same call, so the new value is sent at once whenever ncpRequestConfig is
            // requestConfig.
            requestConfig.additionalRequestParams["caasFeatures"] = features.joinToString(",")
        }
    }

    /**
     * Rebuilds features from the config's current caasFeatures string, treating a missing value as
     * empty. It adds flags for the enabled options plus the two video flags on every call, then
     * writes the joined set back into the same map.
     */
    private fun initFeatures() {
        val params = requestConfig.additionalRequestParams
        features = (params["caasFeatures"] ?: "").split(",").toHashSet()
        if (requestConfig.enableBodySplitStoryContinues) {
            features.add("enableBodySplitStoryContinues")
        }

        if (requestConfig.enableLiveBlogSharePost) {
            features.add("liveBlogSharePost")
        }

        if (requestConfig.enableInlinePCE) {
            features.add("enableInlineConsent")
            features.add("enableWaferAssets")
        }
        features.add("disableVideoAutoplay")
        features.add("disableFullscreenVideo")

        params["caasFeatures"] = features.joinToString(",")
    }

    /**
     * With only "url" set, the url becomes the content id and the retry-count key.
     */
    suspend fun getArticleByUrl(url: String): ArticleResponse {
        val params = HashMap<String, String>()
        params["url"] = url
        return getArticleResponse(params, requestConfig)
    }

    /**
     * The slides config supplies the query, locale and additional params, while slotting still
     * follows the instance config. Trace: start 10 gives slidesPagination {"start":10}.
     */
    suspend fun getArticleSlides(
        uuid: String,
        start: Int,
        count: Int,
        slidesNCPRequestConfig: NCPRequestConfig
    ): ArticleResponse {
        val params = HashMap<String, String>()

        // send the uuid under both parameter names
        params["uuids"] = uuid
        params["uuid"] = uuid

        params["slidesSnippetCount"] = count.toString()
        params["slidesPagination"] = "{\"start\":$start}"
        return getArticleResponse(params, slidesNCPRequestConfig)
    }

    /**
     * Trace: ["a","b"] becomes "a,b" under both names, and that joined string is the content id
     * and retry key.
     */
    suspend fun getArticlesByUUID(uuids: List<String>): ArticleResponse {
        val params = HashMap<String, String>()

        val uuidParam = uuids.joinToString(",")

        // send the uuids under both parameter names
        params["uuids"] = uuidParam
        params["uuid"] = uuidParam
        return getArticleResponse(params, requestConfig)
    }

    /**
     * Returns a 500 response without any request when no config is passed. Unlike article
     * requests, it adds no slotting, consent or full resolution params. Only storyImageSize is
     * sent, as thumbnailSizes, and it is empty when missing.
     */
    suspend fun getRecirculationContent(type: String?, uuid: String, listId: String?, ncpRequestConfig: NCPRequestConfig? = null ): RecirculationContentResponse {
        ncpRequestConfig ?: run {
            return RecirculationContentResponse(null, 500, "Invalid arguments: NCPRequestConfig should be set")
        }
        val params = HashMap<String, String>()

        // send the uuid under both parameter names
        params["uuid"] = uuid
        params["uuids"] = uuid

        val loadStartType: Long = System.currentTimeMillis()

        // will be used for analytics
        var contentId = params["uuids"]

        if (uuid.isNotEmpty()) {
            contentId = uuid
        }

        val locale: String = localeManager.getLocaleForApi()
        params["region"] = if (ncpRequestConfig.region.isEmpty()) localeManager.getRegion(locale) else ncpRequestConfig.region
        params["lang"] = if (ncpRequestConfig.lang.isEmpty()) locale else ncpRequestConfig.lang

        params["namespace"] = ncpRequestConfig.nameSpace
        params["id"] = ncpRequestConfig.queryId
        params["version"] = ncpRequestConfig.queryVersion

        val device = if (DeviceUtils.isPhone(appContext)) "smartphone" else "tablet"
        params["device"] = device
        // only send these params when they are provided
        ncpRequestConfig.site?.let { params["site"] = it }
        ncpRequestConfig.caasAppId?.let { params[ncpRequestConfig.caasAppIdParamName] = it }

        params["thumbnailSizes"] = resolutions["storyImageSize"] ?: ""
        val count = ncpRequestConfig.storiesCount.toString()
        params["count"] = count
        params["snippetCount"] = count
        ncpRequestConfig.configId?.let { params["configId"] = it }

        // Merged before the module-type switch, so the related and read-more flags below override
        // any supplied here.
        params.putAll(ncpRequestConfig.additionalRequestParams)

        // A null or unrecognised type leaves the related and read-more params as set so far.
        when (type) {
            "MODULE_TYPE_ADDITIONAL_STORIES" -> {
                params["relatedEnabled"] = "true"
                params["readmoreEnabled"] = "false"
                params["readmoreSnippetCount"] = "0"
            }
            "MODULE_TYPE_READ_MORE_STORIES" -> {
                params["relatedEnabled"] = "false"
                params["readmoreEnabled"] = "true"
                params["readmoreSnippetCount"] = count
                if (!listId.isNullOrBlank()) {
                    params["readmoreListId"] = listId
                }
            }
            "MODULE_TYPE_RELATED_STORIES" -> {
                params["relatedEnabled"] = "true"
                params["readmoreEnabled"] = "false"
                params["readmoreSnippetCount"] = "0"
            }
        }

        var recircResponse: RecirculationContentResponse? = null
        val headers = buildHeaders(ncpRequestConfig)
        val initialStreamRequestId = headers["y-rid"] ?: RequestIdGenerator.makeRequestId()
        
        withContext(dispatcher) {
            // No error class is passed, so an Error result carries no parsed body.
            when (val result =  apiCall({ apiFactory.getArticleApi().getRecirculationArticlesAsync(params, headers).await() })){
                is ApiResponse.Success -> {
                    val requestId = resolveRequestId(result.headers, initialStreamRequestId)
                    recircResponse = parseRecirculationResponse(result.output, ncpRequestConfig.streamName, requestId)

                    val loadEndType: Long = System.currentTimeMillis()
                    // Counts the items kept by parseRecirculationResponse, and 0 when the fallback
                    // response has no stream.
                    val items = recircResponse?.stream?.size ?: 0
                    ArticleNWTrackingUtils.logStoriesRequestTime("load_initial",
                        requestId, contentId, items, 0, "stream", loadEndType - loadStartType)
                } is ApiResponse.Error -> {
                    recircResponse = RecirculationContentResponse(null, result.errorCode, result.errorMessage)
                    ArticleNWTrackingUtils.logStoriesContentFailure(contentId, "load_initial",
                        result.errorCode, result.errorMessage, "stream", 0, result.errorCode == ERROR_TIMEOUT,
                        "related_stories")
                }
            }
        }
        return recircResponse!!
    }

    /**
     * Rebuilds features from the new config. A previously added "enableNativeModule" survives only
     * if the new config lists it, and the next applySlottingParams re-adds it when slotting is on.
     */
    internal fun updateArticleRequestConfig(articleRequestConfig: NCPRequestConfig) {
        requestConfig = articleRequestConfig
        initFeatures()
    }

    /**
     * Strings up to 0x100000 characters are parsed directly, and longer ones go through a
     * streaming JsonReader. Null or blank input returns null. Every parse failure is rethrown as a
     * RuntimeException, and an OutOfMemoryError message includes the input length.
     */
    object CustomParser {
        private var maxDirectParseLength = 0x100000 // 1 MB
        fun <T> parse(jsonString: String?, dataClassType: Class<T>, gson : Gson) : T? {
            var reader: JsonReader? = null
            var stringReader: StringReader? = null
            try {
                if (!jsonString.isNullOrBlank()) {
                    // if stream string is below maxDirectParseLength, parse directly. Otherwise, parse with json reader stream way.
                    return if (jsonString.length <= maxDirectParseLength) {
                        gson.fromJson(jsonString, dataClassType)
                    } else {
                        stringReader = StringReader(jsonString)
                        reader = JsonReader(stringReader)

                        gson.fromJson<T>(reader, dataClassType)
                    }
                }
            } catch (e: OutOfMemoryError) {
                System.gc()
                throw RuntimeException("Exception parsing NCP response, OutOfMemoryError, size " + (jsonString?.length ?: "null string"))
            } catch (e: Exception) {
                throw RuntimeException(e)
            } finally {
                // Both readers are closed on every path, including after an exception. An
                // IOException from closing the JsonReader is ignored.
                try {
                    reader?.close()
                } catch (e: IOException) {
                }
                stringReader?.close()
            }
            // Reached only when the input is null or blank.
            return null
        }
    }
}
