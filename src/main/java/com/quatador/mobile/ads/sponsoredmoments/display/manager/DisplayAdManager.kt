package com.quatador.mobile.ads.sponsoredmoments.display.manager

import android.annotation.SuppressLint
import com.quatador.mobile.ads.sponsoredmoments.display.client.AdsServiceRequest
import com.quatador.mobile.ads.sponsoredmoments.display.config.DisplayAdConfig
import com.quatador.mobile.ads.sponsoredmoments.display.config.DisplayAdPlacementConfig
import com.quatador.mobile.ads.sponsoredmoments.display.model.DisplayAd
import com.quatador.mobile.ads.sponsoredmoments.display.model.request.SiteAttributes
import com.quatador.mobile.ads.sponsoredmoments.display.model.response.AdResponse
import com.quatador.mobile.ads.sponsoredmoments.display.status.AdsServiceError
import com.quatador.mobile.ads.sponsoredmoments.privacy.SMPrivacyHelper
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils
import com.quatador.mobile.ads.sponsoredmoments.utils.NativeAdRequestUtils
import com.yahoo.mobile.client.share.logging.Log
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap

/**
 * Displays manager : Manages requests and delivery of displays among ad units.
 */
object DisplayAdManager {

    /**
     * Default SDK version, replaced by the configured one when available.
     */
    private var sdkVersion: String = "unknown version"

    private var config: DisplayAdConfig? = null
    private var placementConfig: DisplayAdPlacementConfig? = null
    private var initialized: Boolean = false

    val TAG: String? = DisplayAdManager::class.simpleName

    /**
     * One FIFO queue of fetched ads per placement. A placement present in fetchingPlacements has a
     * request in flight; absence means idle.
     */
    private val adQueues = ConcurrentHashMap<String, Queue<DisplayAd>>()
    private val fetchingPlacements = ConcurrentHashMap<String, Boolean>()

    /**
     * Adds a display ad to the manager queue.
     *
     * @param placement the placement of the ad request.
     * @param display the display ad fetched from AdsService.
     */
    @Synchronized
    private fun addDisplay(placement: String, display: DisplayAd){
        // Read, create and put happen under the object lock. Without it, two responses for a new
        // placement could each create a queue, and one ad would be lost.
        var queue : Queue<DisplayAd> ? = adQueues[placement]

        if (queue == null){
            queue = LinkedList()
        }
        queue.add(display)
        adQueues.put(placement, queue)

    }


    /**
     * Checks if a new ad request should be sent to AdsService.
     *
     * @return true if cache is enabled, cache size is greater than 0 and
     * current cache size is smaller than the cache limit, false otherwise.
     */
    private fun shouldFetch(placement: String): Boolean {
        // The config is read once into a local so the null check and the reads below see the same
        // instance.
        val displayConfig = config
        if (displayConfig != null) {
            if (displayConfig.useCache && displayConfig.cacheSize > 0) {
                val adQueue = adQueues[placement]
                // A missing queue counts as empty. For example, with cacheSize 3, a queue of 2
                // fetches and a queue of 3 does not.
                return adQueue == null || adQueue.size < displayConfig.cacheSize
            }
        }
        return false
    }

    /**
     * Fetch a display with AdsService with placement, site attributes and page type and content type.
     */
    private fun fetchDisplayAds(placement:String) {
        val displayAdConfig = config
        if (displayAdConfig != null) {
            // Keeps the configured sdkVersion when present; otherwise the previous value,
            // initially "unknown version", is reused.
            sdkVersion =
                if (displayAdConfig.sdkVersion != null) config?.sdkVersion!! else sdkVersion
            // At most one request per placement. Later calls return here until onError or
            // onResponse clears the flag.
            if (isFetching(placement)) {
                // Return directly if a request is in progress.
                return
            }

            try {
                // Every exit from here on, both callbacks and the catch below, must call
                // clearFetching. Otherwise this placement never fetches again.
                markFetching(placement)

                // Prepare site attributes request parameters
                var siteAttributes = SiteAttributes()
                if (placementConfig != null) {
                    siteAttributes = placementConfig?.siteAttributes ?: siteAttributes
                }

                // Prepare Displays request parameters
                val adsServiceClient = AdsServiceRequest(
                    MiscUtils.getCookie(),
                    config?.bundleId!!,
                    config?.spaceId!!,
                    MiscUtils.getUserAgentString(config?.applicationContext!!),
                    placement,
                    config?.appVersion!!,
                    config?.apiUrl!!,
                    sdkVersion,
                    config?.device!!,
                    config?.platform!!,
                    config?.env!!,
                    config?.bucket!!,
                    placementConfig?.pageType,
                    placementConfig?.pageContentType,
                    siteAttributes,
                    SMPrivacyHelper.getConsentHeader(config?.applicationContext!!),
                    NativeAdRequestUtils.idfa,
                    object : AdsServiceRequest.IAdsClientResponseListener {
                        override fun onError(error: AdsServiceError) {
                            reportError(placement, error)
                            clearFetching(placement)
                        }

                        // The ad is stored before the flag is cleared, so the next shouldFetch
                        // counts it before another fetch can start.
                        override fun onResponse(response: AdResponse) {
                            storeResponse(placement, response)
                            clearFetching(placement)
                        }

                    })

                // Make service request without publisher meta data and TTL value.
                adsServiceClient.makeServiceRequest()
            } catch (exception: Exception) {
                // A failure while building or sending the request clears the flag, so a later call
                // can retry.
                Log.e(TAG, "Failure with error in fetch Displays " + exception.message)
                clearFetching(placement)
            }
        }
    }
    /**
     * Store a valid AdsService response
     *
     * @param placement the ad unit name.
     * @param adResponse the response from AdsService.
     */
    @SuppressLint("LogNotTimber")
    fun storeResponse(placement: String, adResponse: AdResponse) {
        val display = DisplayAd(placement, adResponse)
        addDisplay(placement, display)
    }

    /**
     * Report an error.
     *
     * @param placement, the ad unit name.
     * @param error, the AdServiceError.
     */
    @SuppressLint("LogNotTimber")
    fun reportError(placement: String, error: AdsServiceError) {
        Log.w(TAG, "Failed to fill AdsResponse for $placement with error $error")
    }

    @Synchronized
    private fun isFetching(placement: String): Boolean {
        return fetchingPlacements[placement] ?: false
    }

    @Synchronized
    private fun markFetching(placement: String) {
        fetchingPlacements[placement] = true
    }

    @Synchronized
    internal fun clearFetching(placement: String){
        fetchingPlacements.remove(placement)
    }

    @Synchronized
    fun getDisplay(placement: String): DisplayAd? {
        val adQueue = adQueues[placement]
        // Returns null for an unknown placement or an empty queue. poll removes the ad, so each ad
        // is handed out once.
        val ad = adQueue?.poll()
        return ad
    }

    @Synchronized
    fun getDisplayWithFetch(placement: String): DisplayAd? {
        // The ad is taken before deciding to fetch, so the slot it frees counts toward a refill.
        // For example, with cacheSize 2 and 2 queued, this leaves 1 and starts a fetch.
        val displayAd = getDisplay(placement)
        if (shouldFetch(placement)) {
            fetchDisplayAds(placement)
        }
        return displayAd
    }


    /**
     * Initializes display manager. This should be called once.
     *
     * @param displayConfig Displays config.
     */
    @SuppressLint("LogNotTimber")
    @Synchronized
    fun initWithConfig(displayConfig: DisplayAdConfig) {
        // Later calls are ignored even with a different config. initialized is set only after
        // applyConfig succeeds, so a failed init can be retried.
        if (initialized) {
            return
        }
        try {
            MiscUtils.getCookie(displayConfig.applicationContext)
            applyConfig(displayConfig, null)
            initialized = true
        } catch (exception: Exception) {
            Log.e(TAG, "Displays manager initialization failed " + exception.message)
        }
    }

    /**
     * Initializes display manager. This should be called once.
     *
     * @param displayConfig Displays config.
     * @param placementConfig DisplayAdPlacementConfig, placement configuration
     */

    @SuppressLint("LogNotTimber")
    @Synchronized
    fun initWithConfig(displayConfig: DisplayAdConfig, placementConfig: DisplayAdPlacementConfig?) {
        // A null placementConfig makes fetches send a default SiteAttributes() and null page
        // fields.
        if (initialized) {
            return
        }
        try {
            MiscUtils.getCookie(displayConfig.applicationContext)
            applyConfig(displayConfig, placementConfig)
            initialized = true
        } catch (exception: Exception) {
            Log.e(TAG, "Displays manager initialization failed " + exception.message)
        }
    }

    private fun applyConfig(displayConfig: DisplayAdConfig,
                            displayAdPlacementConfig: DisplayAdPlacementConfig?) {
        config = displayConfig
        placementConfig = displayAdPlacementConfig
        if (config != null) {
            config?.placement?.forEach {
                // putIfAbsent keeps ads already queued for the placement. Unlike shouldFetch, this
                // does not check cacheSize, so with useCache one fetch per placement starts even
                // when cacheSize is 0.
                adQueues.putIfAbsent(it, LinkedList())
                if(config != null && config!!.useCache ){
                    if(!isFetching(it)){
                        fetchDisplayAds(it)
                    }
                }
            }
        }
    }

}
