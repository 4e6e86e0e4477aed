/*
 * Keeps a per-placement queue of promotions, fills it through PromotionsRequest calls, and hands
 * promotions out one at a time while hiding offers whose ids have been suppressed. initWithConfig
 * must run first, because config stays null until then and every fetch returns early without it.
 * Setup loads stored suppressions and starts a cookie-then-fetch coroutine for each configured
 * placement. Later fetches are triggered from getPromotionWithFetch. The fetchingPlacements map
 * allows only one request per placement at a time, and each request's callback stores the result,
 * notifies the registered listeners and clears the flag. Suppressed offer ids map to expiry times,
 * are pruned lazily whenever read, and are persisted through LocalStore.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.manager

import android.text.TextUtils
import com.google.gson.Gson
import com.quatador.mobile.ads.sponsoredmoments.promotions.client.PromotionsRequest
import com.quatador.mobile.ads.sponsoredmoments.promotions.config.PromotionConfig
import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Monalixa
import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Offer
import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Promotion
import com.quatador.mobile.ads.sponsoredmoments.promotions.status.PromotionServiceError
import com.quatador.mobile.ads.sponsoredmoments.promotions.store.LocalStore
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtilsKt
import com.yahoo.mobile.client.share.logging.Log
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Collections
import java.util.HashMap
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.json.JSONException
import org.json.JSONObject

/**
 * This class is the main entry point to make Promotion API calls.
 * It uses the [PromotionsRequest] class to make the actual network calls to fetch
 * promotions, but this class directly provide two main methods:-
 *
 * 1) [.getPromotion] - Method to get a [Promotion] for a given
 * placementId. The Promotion can be null if there are no valid Promotions in local cache.
 *
 *
 * 2) [.getPromotionWithFetch] - This is almost the
 * same as above. Except the fact that it also tries to fetch promotions.
 *
 *
 */
object PromotionManager {
    val TAG: String = PromotionManager::class.java.simpleName
    /**
     * Keeps this default until a config supplies a non-null sdkVersion; each fetch refreshes it
     * before building the request.
     */
    private var sdkVersion = "unknown version"

    /**
     * Initializes [.promotionQueues] and metadata from the provided config, only once
     *
     * @param promotionConfig provided config for init
     */
    @Synchronized
    fun initWithConfig(promotionConfig: PromotionConfig) {
        // A second call is ignored even when it passes a different config.
        if (initialized) {
            return
        }
        try {
            setupPromotions(promotionConfig)
            // Set only after setupPromotions returns without throwing, so a failed setup leaves
            // the manager open to another initWithConfig attempt.
            initialized = true
        } catch (e: Exception) {
            Log.e(TAG, "Promotions manager initialization failed " + e.message)
        }
    }

    @Synchronized
    private fun addPromotion(placementId: String, promotion: Promotion) {
        // A placement with no queue yet gets a new LinkedList, which the put below stores in the
        // map.
        val promotionCache: Queue<Promotion> = promotionQueues.getOrElse(placementId) { LinkedList() }
        promotionCache.add(promotion)
        promotionQueues[placementId] = promotionCache
        // Listeners are called while the lock is held, in the order they were added, once for each
        // stored promotion.
        for (listener in promoFetchListeners) {
            listener.onPromoFetched(promotion)
        }
    }

    /**
     * if we are using cache and promotionQueues by size < cacheSize
     *
     * @return true if [.config] and config.useCache
     */
    private fun shouldFetchMore(placementId: String): Boolean {
        // Without a config, nothing is ever fetched from here.
        val localConfig = config ?: return false
        if (!localConfig.useCache || localConfig.cacheSize <= 0) {
            return false
        }
        val promotionCache = promotionQueues[placementId]
        // A missing queue counts as empty; with cacheSize 3, a queue of 2 returns true and a queue
        // of 3 returns false.
        return promotionCache == null || promotionCache.size < localConfig.cacheSize
    }

    /**
     * Uses [PromotionsRequest] to make actual promotion request. The request
     * params are simply retrieved from [.config]
     */
    internal fun fetchPromotions(placementId: String) {
        val localConfig = config ?: return
        // The elvis operator keeps the previous value when the config's sdkVersion is null.
        sdkVersion = localConfig.sdkVersion ?: sdkVersion
        /* Ensure we only have one fetch for a placement active at a time */
        if (fetchingPlacements.putIfAbsent(placementId, true) != null) {
            // putIfAbsent returns a non-null value when a fetch for this placement is already in
            // flight, so this call does nothing.
            return
        }
        try {
            markFetching(placementId)
            // If any of these required config fields is null, the !! throws, the catch below logs
            // it, and the fetching flag is cleared.
            val applicationId = localConfig.applicationId!!
            val bundleId = localConfig.bundleId!!
            val userAgent = MiscUtils.getUserAgentString(localConfig.applicationContext!!)
            val applicationVersion = localConfig.appVersion!!
            val requestUrl = localConfig.apiUrl!!
            val device = localConfig.device!!
            val platform = localConfig.platform!!
            val bucket = localConfig.bucket!!
            val optionalProperties = localConfig.optionalFields!!
            val enableSSLPinning = localConfig.enableSSLPinning!!
            val showTest = localConfig.showTest!!
            // Either the URL-encoded block of unexpired suppressed ids or an empty string when
            // there are none.
            val suppressedOffersForRequest = getSuppressedOffersForRequest()
            val requestHeader = localConfig.requestUrlHeader
            var promotionsRequest = PromotionsRequest(
                cookie,
                applicationId,
                bundleId,
                userAgent,
                placementId,
                applicationVersion,
                requestUrl,
                sdkVersion,
                device,
                platform,
                bucket,
                optionalProperties,
                enableSSLPinning,
                showTest,
                suppressedOffersForRequest,
                requestHeader,
                object : PromotionsRequest.IPromotionsClientResponseListener {
                    override fun onResponse(monalixa: Monalixa) {
                        // The promotion is stored before the flag is cleared, so a new fetch for
                        // this placement cannot start before the queue is updated.
                        storePromotion(placementId, monalixa)
                        clearFetching(placementId)
                    }

                    override fun onError(promotionServiceError: PromotionServiceError) {
                        onFetchError(placementId, promotionServiceError)
                        clearFetching(placementId)
                    }
                })
            promotionsRequest.makePromotionsServiceRequest()
        } catch (e: Exception) {
            Log.e(TAG, "Failure with error in fetch promotions " + e.message)
            // Without this, a failure while building the request would leave the placement marked
            // as fetching, and every later fetch for it would return early.
            clearFetching(placementId)
        }
    }

    internal fun storePromotion(placementId: String, monalixa: Monalixa) {
        val promotion = Promotion(placementId, monalixa)
        // A response without an offer is dropped silently, and no listener hears about it.
        if (promotion.offer != null) {
            addPromotion(placementId, promotion)
        }
    }

    @Synchronized
    internal fun onFetchError(placementId: String, promotionServiceError: PromotionServiceError) {
        // Only logs and notifies; the fetching flag is cleared by the response callback that calls
        // this.
        Log.w(TAG, "Failed to fill promotion for $placementId with error $promotionServiceError")
        for (listener in promoFetchListeners) {
            listener.onPromoError(promotionServiceError)
        }
    }

    @Synchronized
    private fun isFetching(placementId: String): Boolean = fetchingPlacements[placementId] == true

    @Synchronized
    private fun markFetching(placementId: String) {
        fetchingPlacements[placementId] = true
    }

    @Synchronized
    internal fun clearFetching(placementId: String) {
        // Removing the key lets the next putIfAbsent in fetchPromotions succeed.
        fetchingPlacements.remove(placementId)
    }

    /**
     * Promotions init
     * Sets [.config] field
     * Initializes [.store] and loads cached suppressed offers if [PromotionConfig.applicationContext] provided
     * Fills [.promotionQueues] based on [PromotionConfig.getPlacement]
     * Triggers first fetches, once a cookie is available, if the cache is used
     *
     * @param promotionConfig provided config for init
     */
    private fun setupPromotions(promotionConfig: PromotionConfig) {
        config = promotionConfig
        val applicationContext = promotionConfig.applicationContext
        if (applicationContext != null) {
            // The store is initialised and read only when a context is given; otherwise
            // suppressions start empty and live only in memory.
            store.init(applicationContext)
            loadCachedSuppressedOffers()
        }
        if (promotionConfig.placement == null) return
        for (placementID in promotionConfig.placement!!) {
            // putIfAbsent keeps any queue that already exists for the placement.
            promotionQueues.putIfAbsent(placementID, LinkedList())
            if (promotionConfig.useCache && !isFetching(placementID)) {
                // Each placement gets its own IO coroutine. It waits up to 10 seconds (10000 ms)
                // for the first cookie value; on timeout, withTimeout throws and that placement's
                // first fetch is skipped.
                CoroutineScope(Dispatchers.IO).launch {
                    withTimeout(TimeUnit.SECONDS.toMillis(10)) {
                        MiscUtilsKt.getCookieFlow(promotionConfig.applicationContext).first().let {
                            // The shared cookie is overwritten by whichever coroutine gets its
                            // value first, and then again by each later one.
                            cookie = it
                        }
                        fetchPromotions(placementID)
                    }
                }
            }
        }
    }

    @Synchronized
    fun addPromoFetchListener(promoFetchListener: PromotionFetchCallback) {
        // The plain ArrayList is touched only from synchronized methods.
        promoFetchListeners.add(promoFetchListener)
    }

    /**
     * Builds a JSON-like object text from the suppression context plus the extra pairs, with every
     * value rendered through toString inside quotes, and URL-encodes it. For example, suppressed
     * ids a and b plus {k=1} give { "placement.blocked.offerids": "a,b","k": "1" } before
     * encoding. When both parts are empty, the result is an empty string.
     */
    fun getPageContext(additionalContext: Map<String, Any>?): String {
        val storedData = StringBuilder()
        for ((key, value) in suppressedOffersContext) {
            storedData.append("\"$key\": \"$value\"")
        }
        if (additionalContext != null) {
            // A comma goes between the two parts only when both are non-empty.
            if (storedData.isNotEmpty() && additionalContext.isNotEmpty()) {
                storedData.append(",")
            }
            for ((key, value) in additionalContext) {
                storedData.append("\"$key\": \"$value\"")
                // Leaves out the comma after the last key, so no trailing comma is added.
                if (key != additionalContext.keys.last()) {
                    storedData.append(",")
                }
            }
        }
        var encodedPageContext = ""
        if (!TextUtils.isEmpty(storedData.toString())) {
            encodedPageContext = "{ $storedData }"
            encodedPageContext = URLEncoder.encode(encodedPageContext, "utf-8")
        }
        return encodedPageContext
    }

    /**
     * Takes the next queued [Promotion] for the placement
     *
     * @return [Promotion] if available and its offer is not suppressed, otherwise null
     */
    @Synchronized
    fun getPromotion(placementId: String): Promotion? {
        // An unknown placement returns null without touching any queue.
        val promoList = promotionQueues[placementId] ?: return null
        val promotion = promoList.poll()
        // poll has already removed the head, so a suppressed promotion is discarded and the next
        // call sees the following one.
        if (isOfferSuppressed(promotion?.offer)) {
            return null
        }
        return promotion
    }

    /**
     * [.fetchPromotions] if [.shouldFetchMore] and a cookie is available
     *
     * @return [.getPromotion]
     */
    @Synchronized
    fun getPromotionWithFetch(placementId: String): Promotion? {
        // The promotion is taken before the fetch decision, so shouldFetchMore sees the queue size
        // after this removal. The value returned never includes the results of this fetch.
        val promotion = getPromotion(placementId)
        // No fetch is made until the startup coroutine has stored a non-blank cookie.
        if (shouldFetchMore(placementId) && !cookie.isNullOrBlank()) {
            fetchPromotions(placementId)
        }
        return promotion
    }

    val suppressedOffers: List<String>
        get() {
            // Reading this property prunes expired entries as a side effect; an entry whose expiry
            // is at or before now is removed.
            val it = suppressedOfferExpiries.entries.iterator()
            while (it.hasNext()) {
                val suppressedOffer = it.next()
                if (suppressedOffer.value <= System.currentTimeMillis()) {
                    it.remove()
                }
            }
            return Collections.list(suppressedOfferExpiries.keys())
        }

    val suppressedOffersContext: Map<String, String>
        get() {
            val context = HashMap<String, String>()
            val suppressedOffers = suppressedOffers
            if (suppressedOffers.isNotEmpty()) {
                // The ids are joined with commas under the single key; when none are active, the
                // map stays empty.
                context["placement.blocked.offerids"] = suppressedOffers.joinToString(",")
            }
            return context
        }

    @Throws(UnsupportedEncodingException::class)
    fun getSuppressedOffersForRequest(): String {
        val offers = suppressedOffers
        // For ids x and y this encodes { "placement.blocked.offerids": "x,y"}; with no ids it
        // returns an empty string.
        return offers.takeIf(List<String>::isNotEmpty)
            ?.let { URLEncoder.encode("{ \"placement.blocked.offerids\": \"${it.joinToString(",")}\"}", "utf-8") }
            ?: ""
    }

    @Synchronized
    fun suppressOffer(offer: Offer?) {
        if (offer == null || offer.actionData == null) {
            return
        }
        try {
            // actionData holds URL-encoded JSON, and the offer id is read from the a_oi key. A
            // decode failure or missing key is caught below and only logged.
            val action = URLDecoder.decode(offer.actionData, "utf-8")
            val actionObject = JSONObject(action)
            val offerId = actionObject.getString(offerIdKey)
            // Suppressing an id again resets its expiry to 30 days from now.
            suppressedOfferExpiries[offerId] = System.currentTimeMillis() + SUPPRESSION_DURATION_MS
            val iterator = suppressedOfferExpiries.entries.iterator()
            while (iterator.hasNext()) {
                val suppressedOffer = iterator.next()
                if (suppressedOffer.value <= System.currentTimeMillis()) {
                    iterator.remove()
                }
            }
            // The whole pruned map, from offer id to expiry millis, is passed to the store.
            val suppressedJSONObject = JSONObject(suppressedOfferExpiries as Map<*, *>?)
            store.storeObject(suppressedJSONObject)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to store suppressed offers $e")
        }
    }

    @Synchronized
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun suppressOffer(offer: Offer?, durationMs: Long) {
        if (offer == null || offer.actionData == null) {
            return
        }
        val action = URLDecoder.decode(offer.actionData, "utf-8")
        val actionObject = JSONObject(action)
        val offerId = actionObject.getString(offerIdKey)
        suppressedOfferExpiries[offerId] = System.currentTimeMillis() + durationMs
        try {
            val iterator = suppressedOfferExpiries.entries.iterator()
            while (iterator.hasNext()) {
                val suppressedOffer = iterator.next()
                if (suppressedOffer.value <= System.currentTimeMillis()) {
                    iterator.remove()
                }
            }
            val suppressedJSONObject = JSONObject(suppressedOfferExpiries as Map<*, *>?)
            store.storeObject(suppressedJSONObject)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to store suppressed offers $e")
        }
    }

    /**
     * Check if an offers has been requested to be suppressed
     * Offers suppressed without a given duration stay suppressed for 30 days
     *
     * @param offer offer to check
     * @return true is offer is suppressed
     */
    fun isOfferSuppressed(offer: Offer?): Boolean {
        if (offer == null || offer.actionData == null) {
            return false
        }
        try {
            val action = URLDecoder.decode(offer.actionData, "utf-8")
            val actionObject = JSONObject(action)
            val offerId = actionObject.getString(offerIdKey)
            // Going through the suppressedOffers getter also prunes expired ids before the lookup.
            return suppressedOffers.contains(offerId)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to decode offer id in isOfferSuppressed method$e")
        }
        return false
    }

    private var initialized = false

    private var config: PromotionConfig? = null
    /**
     * Map access is concurrent, but the LinkedList queues are changed only from synchronized
     * methods.
     */
    private val promotionQueues = ConcurrentHashMap<String, Queue<Promotion>>()
    /**
     * A present key means a request for that placement is in flight.
     */
    private val fetchingPlacements = ConcurrentHashMap<String, Boolean>()

    /* Suppressed offer ids mapped to the time their suppression ends */
    private val suppressedOfferExpiries = ConcurrentHashMap<String, Long>()
    /**
     * Created on first access, using the storeKey name.
     */
    private val store: LocalStore by lazy { LocalStore(storeKey) }
    private const val storeKey = "blocked_offers"

    /**
     * Key of the offer id inside the decoded actionData JSON.
     */
    private val offerIdKey = "a_oi"
    /**
     * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms.
     */
    private const val SUPPRESSION_DURATION_MS = 2592000000L // 30 days
    private val promoFetchListeners = ArrayList<PromotionFetchCallback>()
    /**
     * Stays empty until the startup coroutine receives a cookie; getPromotionWithFetch treats
     * blank as unavailable.
     */
    private var cookie = ""

    private fun loadCachedSuppressedOffers() {
        val suppressedOffersJson = store.readCachedData()
        if (suppressedOffersJson != null) {
            // With an untyped Map, Gson reads JSON numbers as Double, hence the cast and toLong.
            // Expired entries are loaded as well and are pruned on the next read. A non-numeric
            // value throws, which makes initWithConfig log the failure and leave initialized
            // false.
            val suppressedOffers = Gson().fromJson(suppressedOffersJson, Map::class.java)
            if (suppressedOffers != null) {
                for (key in suppressedOffers.keys) {
                    val suppressedOffer = suppressedOffers[key] as Double
                    suppressedOfferExpiries[key as String] = suppressedOffer.toLong()
                }
            }
        }
    }
}
