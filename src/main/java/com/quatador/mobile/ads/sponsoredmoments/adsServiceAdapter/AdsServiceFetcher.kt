package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter

import android.content.Context
import android.util.Log
import com.quatador.mobile.ads.sponsoredmoments.admeta.models.ArticleAdMeta
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.status.GAMAdsServiceError
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd
import com.quatador.mobile.ads.sponsoredmoments.models.taboola.SMTaboolaClassicAd
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtilsKt
import com.taboola.android.TBLClassicUnit
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A utility object responsible for fetching ad services.
 *
 * This object manages ad fetching, including maintaining an ad queue for different ad units and managing their lifecycle.
 * It provides methods to fetch ads, add ads to the queue, retrieve ads from the queue, and manage the state of ad requests.
 */
object AdsServiceFetcher {
    /**
     * The TAG string for use in logging.
     */
    val TAG: String = AdsServiceFetcher::class.java.simpleName

    /**
     * A map that keeps track of the number of pending ad requests in progress for each ad unit.
     */
    private val inProgressCounts = ConcurrentHashMap<String, Int>()

    /**
     * A map that stores the queue of ads that have been fetched and are pending display for each ad unit.
     *
     * Used by ad units to easily show ads.
     */
    val adQueueMap = ConcurrentHashMap<String, Queue<SMAd>>()

    /**
     * A map that keeps track of the current index for Taboola ad streams for each ad unit.
     *
     * This index represents the position of an ad in the ad stream sequence.
     */
    private val taboolaStreamCurrentIndexMap = ConcurrentHashMap<String, Int>()

    /**
     * Stream positions at which an ad has already been returned; the backwards search stops at these.
     */
    private val fetchedStreamPositions = LinkedHashSet<Int>()

    /**
     * A map that holds the interval and start position for Taboola ad stream placement, for each ad unit.
     *
     * Used to specify where in the ad stream new Taboola ads should be inserted based on configured intervals.
     */
    private val taboolaStreamIntervalMap = ConcurrentHashMap<String, Pair<Int, Int>>()

    /**
     * Each unit's queue holds at most one entry per stream position, because
     * setTaboolaStreamAdInProgress skips duplicates.
     */
    private var taboolaStreamAdInProgressMap =
        ConcurrentHashMap<String, Queue<Triple<Int, Boolean, TBLClassicUnit>>>() // [AdUnit : [ (StreamPosition, isDarkMode, TBLClassicUnit) ]]

    /**
     * A map that maps ad positions to actual Taboola ads for stream based ads, based on ad unit and theme.
     *
     * This is used to manage and serve different Taboola stream ads for each ad unit and user's theme preference.
     */
    var taboolaStreamAdPositionMap = ConcurrentHashMap<String, Pair<Boolean, LinkedHashMap<Int, SMAd>>>()
        /**
         * Callers can read this map and change the inner position maps, but only this object can
         * replace the map itself.
         */
        private set

    /**
     * A map to store ad article request queues for Taboola articles.
     *
     * This map holds a Pair for each article ad meta, that indicates if the ads being requested are in dark mode,
     * and a list of listeners that need to be notified of the availability of ads of that type in the queue.
     */
    private var taboolaArticleAdRequestQueueMap =
        ConcurrentHashMap<ArticleAdMeta, Pair<Boolean, ArrayList<TaboolaArticleAdFetchListener>>>()

    /**
     * A map that tracks the number of Taboola article ad fetches currently in progress for each article ad meta, indicates if the ads being requested are in dark mode,
     * and for a specific ad unit. This map helps to manage how many requests are currently pending per ad unit.
     */
    private var taboolaArticleProgressCountMap =
        ConcurrentHashMap<ArticleAdMeta, ConcurrentHashMap<Boolean, ConcurrentHashMap<String, Int>>>()

    /**
     * A map that holds queues of Taboola article ads for each article ad meta, and dark mode theme, classified by ad unit string.
     *
     * This map organizes the prefetched artile ads for use in the specific ad units respective article.
     */
    private var taboolaArticleAdMap =
        ConcurrentHashMap<ArticleAdMeta, ConcurrentHashMap<Boolean, ConcurrentHashMap<String, Queue<SMAd>>>>()

    /**
     * A map that stores whether the activity lifecycle listener has been set up for each ad unit.
     */
    private var activityListenerFlags = ConcurrentHashMap<String, AtomicBoolean>()

    /**
     * Function to drain ads from the ad queue (i.e the list of ads in the queue) for a specific ad unit, filtered by dark mode.
     *
     * @param adUnitString: a string represents the ad unit which we retrieve ads from the ad queue map.
     * @param isDarkMode: a boolean represents the current theme of the app .
     * @return Queue<SMAd>: returns a queue of ads that have the same theme as the current app theme (dark and light mode)
     */
    private fun drainAdsForTheme(adUnitString: String, isDarkMode: Boolean): Queue<SMAd> {
        val selectedAds: Queue<SMAd> = LinkedList()
        val iterator =
            getAdQueue(adUnitString)?.iterator()
        iterator?.let { it ->
            while (it.hasNext()) {
                // Every ad in this unit's queue must be an SMTaboolaClassicAd. Any other SMAd
                // makes this cast throw, and the exception reaches the catch in
                // restoreTaboolaStreamPositions.
                val ad = it.next() as SMTaboolaClassicAd
                if (ad.tblAd.isDarkMode == isDarkMode) {
                    selectedAds.add(ad)
                    // Removing through the iterator takes the ad out of the live queue while it is
                    // being walked.
                    it.remove()
                }
            }
        }
        // The result is empty when the unit has no queue or no ad matches the theme.
        return selectedAds
    }

    /**
     * Function to increase the value of inProgressCounts by 1 for a specifc ad unit
     *
     * @param adUnitString: a string represents the ad unit correponding to an ad request in the queue.
     *
     */
    private fun incrementInProgressCount(adUnitString: String) {
        val currentCount = inProgressCounts[adUnitString]
        inProgressCounts[adUnitString] = if (currentCount != null) currentCount + 1 else 1
    }

    /**
     * Function to restore the stream positions of Taboola ads for a given ad unit.
     *
     * Distribute ads from two predefined sources (adQueueMap, taboolaStreamAdInProgressMap) into taboolaStreamAdPositionMap,
     * based on the specified ad unit string, start position, and interval. This method filters ads by the current theme before restoring them.
     *
     * @param context: The context used to determine the current theme.
     * @param adUnitString: The identifier for the ad unit where the ad positions need to be restored.
     * @param startPosition: The start position from which ads should be restored in the stream.
     * @param interval: The interval between each ad in the stream.
     */
    private fun restoreTaboolaStreamPositions(
        context: Context,
        adUnitString: String,
        startPosition: Int,
        interval: Int
    ) {
        try {
            var currentPosition = startPosition
            val isDarkMode: Boolean = MiscUtilsKt.isDarkModeThemeEnabled(context)
            // This removes the matching-theme ads from the shared adQueueMap queue. Ads of the
            // other theme stay queued.
            val adQueueSelectedAds = drainAdsForTheme(adUnitString, isDarkMode)
            if (adQueueSelectedAds.isNotEmpty()) {
                for (ad in adQueueSelectedAds) {
                    setTaboolaStreamPositionAdMap(adUnitString, isDarkMode, currentPosition, ad)
                    setTaboolaStreamCurrentIndex(adUnitString, currentPosition)
                    // Slots are interval + 1 apart, so interval counts the stream items between
                    // two ads. For example, start 2 and interval 4 give positions 2, 7 and 12.
                    currentPosition += interval + 1
                }
            }
            // The entries are copied before the queue is cleared. setTaboolaStreamAdInProgress
            // writes back into this same queue and skips positions that already exist, so the old
            // entries must be gone before the new positions go in.
            val adStreamInProgressSelectedAds = getTaboolaStreamAdInProgress(adUnitString).toList()
            if (adStreamInProgressSelectedAds.isNotEmpty()) {
                taboolaStreamAdInProgressMap[adUnitString]?.clear()
                for (ad in adStreamInProgressSelectedAds) {
                    // In-progress entries continue numbering after the last queued ad and keep
                    // their own dark-mode flag in ad.second. Only the queued ads are filtered by
                    // theme.
                    setTaboolaStreamAdInProgress(adUnitString, currentPosition, ad.second, ad.third)
                    // After both loops, the current index is the last position assigned. If
                    // nothing was assigned, it keeps its previous value.
                    setTaboolaStreamCurrentIndex(adUnitString, currentPosition)
                    currentPosition += interval + 1
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception while assigning taboolaStreamAdPositionMap value from adQueueMap $e")
        }
    }

    /**
     * Add fetched SMAd to AdQueue
     *
     * Adds an ad to the AdQueue for a specific ad unit.
     * If an entry does not exist for the given ad unit, a new queue is created.
     * The specified SMAd is then added to the queue.
     *
     * @param adUnitName The unique identifier for the ad unit.
     * @param smAd The SMAd object to be added to the ad queue.
     */
    fun addSMAdToAdQueue(adUnitName: String, smAd: SMAd) {
        // putIfAbsent keeps the existing queue, so earlier ads stay ahead of this one.
        adQueueMap.putIfAbsent(adUnitName, LinkedList())
        adQueueMap[adUnitName]?.add(smAd)
    }

    /**
     * Adds a TaboolaArticleAdFetchListener to the request queue for a specific taboola article-based ad.
     *
     * @param articleAdMeta Metadata associated with the article ad.
     * @param isDarkMode Boolean flag indicating whether the ad is being requested in dark mode or not.
     * @param callback The callback for the fetched Ad, as a TaboolaArticleAdFetchListener.
     */
    fun addTaboolaAdRequestQueue(
        articleAdMeta: ArticleAdMeta,
        isDarkMode: Boolean,
        callback: TaboolaArticleAdFetchListener
    ) {
        // putIfAbsent keeps any existing theme flag. A callback added for the other theme joins
        // the list under the stored flag, and getTaboolaArticleAd drops that list when it is asked
        // for a different theme.
        taboolaArticleAdRequestQueueMap.putIfAbsent(articleAdMeta, Pair(isDarkMode, ArrayList()))
        taboolaArticleAdRequestQueueMap[articleAdMeta]?.second?.add(callback)
    }

    /**
     * Decreases the current count of in-progress ad requests for a specific ad unit.
     * This method will decrement, if the in-progress count for the adUnit exists and is not already zero.
     *
     * @param adUnitString: A String that uniquely identifies the ad unit.
     */
    fun decreaseInProgressCount(adUnitString: String) {
        // A missing count or a count of 0 is left unchanged, so the count never drops below zero.
        val currentCount = inProgressCounts[adUnitString]?.takeIf { it > 0 }
        currentCount?.let {
            inProgressCounts[adUnitString] = it - 1
        }
    }

    /**
     * Decrease the current count of the number of Taboola article ad requests currently in progress for a specific
     * article ad meta, indicating whether these ads are being requested in dark mode or not, and a specific ad unit.
     *
     * Method will decrement, if the progress count for the ad unit exists and is not already zero.
     *
     * @param isDarkMode Boolean flag indicating whether the ad was being requested in dark mode or not for the
     * specific article ad meta data.
     * @param articleAdMeta The specific article ad meta for which the in-progress request count is being tracked.
     * @param adUnitString The specific ad unit string to decrement the progress count for.
     */
    fun decreaseTaboolaArticleProgressCount(
        isDarkMode: Boolean,
        articleAdMeta: ArticleAdMeta,
        adUnitString: String
    ) {
        // A missing entry or a count of 0 is left as is, so the count never goes negative.
        val currentCount = taboolaArticleProgressCountMap[articleAdMeta]?.get(isDarkMode)
            ?.get(adUnitString)?.takeIf { it > 0 }
        currentCount?.let {
            taboolaArticleProgressCountMap[articleAdMeta]?.get(isDarkMode)?.put(adUnitString, it - 1)
        }
    }


    /**
     * Fetches an ad using the provided [adsServiceAdapter] for an ad unit specified by [adUnitString].
     *
     * This method initiates an ad fetch by calling the [loadAd] method on the given [adsServiceAdapter].
     * If an exception occurs during the ad fetching process:
     *  - A debug log message is generated with details on the issue with [Log.d].
     *  - The [adsServiceAdapter.doAdErrorCallback] is invoked with GAMErrorType and error details.
     *
     * An exception thrown by [loadAd] is not propagated.
     *
     * @param adUnitString The identifier for the ad unit for which to fetch the ad.
     * @param adsServiceAdapter: object responsible for the ad fetching process.
     */
    fun fetchAd(adUnitString: String, adsServiceAdapter: AdsServiceAdapter) {
        // Stream unit types are never counted in inProgressCounts. Only other unit types raise the
        // count here.
        if (SMAdManager.getInstance()?.isTaboolaStreamUnitType(adUnitString)!!.not()) {
            // The count is raised before loadAd runs and is not lowered here, even when loadAd
            // throws.
            incrementInProgressCount(adUnitString)
        }
        try {
            // Exceptions from loadAd are reported through doAdErrorCallback with the error text
            // instead of being thrown to the caller.
            adsServiceAdapter.loadAd()
        } catch (e: Exception) {
            val adFetchErrorMessage =  "Ad fetch process fail for $adUnitString with error $e"
            Log.d(TAG, adFetchErrorMessage)
            adsServiceAdapter.doAdErrorCallback(GAMAdsServiceError.GAMErrorType.GAM_AD_FAIL_TO_LOAD_ERROR, adFetchErrorMessage)
        }
    }

    /**
     * Retrieves the current size of the ad queue for a specific ad unit.
     * The function checks for null input and returns 0 if the input is null or empty.
     *
     * @param adUnitString The unique identifier for the ad unit.
     * @return The current size of the ad queue for the given ad unit, or 0 if the ad unit string is null or empty.
     */
    fun getAdCurrentQueueSize(adUnitString: String?): Int {
        // An empty string is treated the same as null and gives 0.
        if(adUnitString.isNullOrEmpty()) {
            Log.e(TAG, "Use a valid adUnitString to get current queue size")
            return 0
        }
        return adQueueMap[adUnitString]?.size ?: 0
    }

    /**
     * Gets the ad queue for the given ad unit string.
     *
     * This function returns the ad queue associated with the provided ad unit string, or null
     * if no queue exists.
     *
     * @param adUnitString The identifier for the ad unit.
     * @return The ad queue associated with the given ad unit string, or null if no queue exists.
     */
    fun getAdQueue(adUnitString: String): Queue<SMAd>? {
        return adQueueMap[adUnitString]
    }

    /**
     * Atomically sets the activity listener flag of a given ad unit to [expectedValue] if it currently equals [defaultValue].
     *
     * @param adUnitName The name of the ad unit.
     * @param defaultValue The value the flag is expected to hold.
     * @param expectedValue The value to set.
     * @return `true` if the flag was updated, `false` otherwise.
     */
    fun getHasSetupActivityLifecycleListener(adUnitName: String, defaultValue: Boolean, expectedValue: Boolean): Boolean {
        // The flag starts as false the first time a unit is seen. A call with (false, true)
        // therefore returns true for exactly one caller, which makes this a one-time guard.
        activityListenerFlags.putIfAbsent(adUnitName, AtomicBoolean(false))
        val atomicBoolean = activityListenerFlags[adUnitName]
        // compareAndSet changes the flag only when it holds defaultValue, and returns false when
        // it does not.
        return atomicBoolean?.compareAndSet(defaultValue, expectedValue) ?: false
    }

    /**
     * Get the ConcurrentHashMap's value containing ad count fetches in progress for the
     * ad unit String received. A defaulted value of 0 is returned when no value is found.
     *
     * @param adUnitString: a string represents the ad unit
     * @return Int: An int value that represent the number of ongoing ad fetches in progress for the ad unit
     *
     */
    fun getInProgressCount(adUnitString: String): Int {
        return inProgressCounts[adUnitString] ?: 0
    }

    /**
     * Retrieves an article ad from the ad queue for a given article ad meta, dark mode theme, and ad unit string.
     * If there are available ads, it returns the next ad to be displayed.
     * After retrieving an ad, it also checks if it needs to activate a pending listener about ad queue changes.
     *
     * @param isDarkMode Boolean flag indicating whether the ad is being requested in dark mode or not.
     * @param articleAdMeta The specific article ad meta for which the ad is being retrieved.
     * @param adUnitString The specific ad unit string for which the ad is being retrieved.
     * @return The SMAd object to be displayed, or null if the queue is empty.
     */
    fun getTaboolaArticleAd(
        isDarkMode: Boolean,
        articleAdMeta: ArticleAdMeta,
        adUnitString: String
    ): SMAd? {
        val readyAd = taboolaArticleAdMap[articleAdMeta]?.get(isDarkMode)?.get(adUnitString)?.let { adQueue ->
            adQueue.poll()
        }

        // Check if you have any pending callbacks, and if the art ad meta and isdarkMode values correspond
        // If yes, and if there is a listener set, inform the callback that the articleAdMetaData, ad queue has changed, and the ad is now able to be fetched
        if(taboolaArticleAdRequestQueueMap.containsKey(articleAdMeta).not() ||
            taboolaArticleAdRequestQueueMap[articleAdMeta]?.first != isDarkMode
        ){
            // A missing entry, or an entry for the other theme, is replaced by an empty listener
            // list. Listeners waiting under the other theme are dropped without being called.
            taboolaArticleAdRequestQueueMap[articleAdMeta] = Pair(isDarkMode, arrayListOf())
        }
        val listeners = taboolaArticleAdRequestQueueMap[articleAdMeta]?.second ?: return readyAd
        if(listeners.isNotEmpty()){
            val iterator = taboolaArticleAdRequestQueueMap[articleAdMeta]?.second?.iterator() ?: return readyAd

            // This count is taken after the poll above and includes fetches still in progress, so
            // it reflects how much room is left.
            val currentArticleAdQueueSize = getTaboolaArticleAdCount(isDarkMode, articleAdMeta, adUnitString)
            // The limit is never above 2, whatever limit is configured for the ad unit.
            val currentQueueLimit = minOf(2, SMAdManager.getInstance().getAdUnitQueueLimit(adUnitString))
            var count = 0
            // Listeners are called only while queued plus in-progress ads stay under the limit.
            // For example, with 1 ad left, none in progress and a limit of 2, exactly one listener
            // is called. If the count already reaches the limit, no listener is called.
            while (iterator.hasNext() && count + currentArticleAdQueueSize < currentQueueLimit){
                iterator.next().onReadyToFetchTaboolaArticleAd(articleAdMeta)
                // Each listener is removed once it has been called, so it is notified at most
                // once.
                iterator.remove()
                count++
            }
        }

        return readyAd
    }

    /**
     * Retrieves the total number of available Taboola article ads for a given article ad meta, dark mode theme, and ad unit string.
     * The number returned is the sum of the ads in the queue and the number of ads currently being fetched.
     *
     * @param isDarkMode Boolean flag indicating whether the ad is being requested in dark mode or not.
     * @param articleAdMeta The specific article ad meta for which the number of available ads should be retrieved.
     * @param adUnitString The specific ad unit string for which the number of available ads should be retrieved.
     * @return The total number of Taboola article ads available for the given metadata, theme, and ad unit.
     */
    fun getTaboolaArticleAdCount(
        isDarkMode: Boolean,
        articleAdMeta: ArticleAdMeta,
        adUnitString: String
    ): Int {
        // The count adds queued ads and requests still in flight, so ads that are already
        // requested count toward the limit.
        return (taboolaArticleAdMap[articleAdMeta]?.get(isDarkMode)?.get(adUnitString)?.size ?: 0) +
                (taboolaArticleProgressCountMap[articleAdMeta]?.get(isDarkMode)?.get(adUnitString) ?: 0)
    }

    /**
     * Retrieves the ad queue for a given article ad meta and dark mode.
     *
     * This function returns the ad queue for the given article ad meta and dark mode, or an empty ad
     * queue if no queue exists.
     *
     * @param isDarkMode Whether the ad queue is requested for dark mode.
     * @param articleAdMeta The article ad meta.
     * @return The ad queue for the given article ad meta and dark mode, or an empty ad queue if no queue exists.
     */
    fun getTaboolaArticleHashMap(
        isDarkMode: Boolean,
        articleAdMeta: ArticleAdMeta
    ): ConcurrentHashMap<String, Queue<SMAd>> {
        // The empty map returned for an unknown meta or theme is not stored, so adding to it
        // registers nothing.
        return taboolaArticleAdMap[articleAdMeta]?.get(isDarkMode) ?: ConcurrentHashMap()
    }

    /**
     * Fetches and returns the Taboola ad (SMAd) that is associated with a given stream position for a specific ad unit.
     * If no ad is found at the requested position, the method will search backwards through the positions until it finds an available ad,
     * reaches the start, or reaches a position already stored in the `fetchedStreamPositions` set.
     * The successfully found ad position is also stored in the `fetchedStreamPositions` set.
     *
     * @param adUnitString The identifier for the ad unit whose stream is being accessed.
     * @param adPos: The position in the ad stream for which the ad is being requested.
     * @return The SMAd object associated with the given position, or null if no ad is found at or before the given position.
     */
    fun getTaboolaStreamAdFromPosition(adUnitString: String, adPos: Int): SMAd? {
        var adPosition = adPos
        var taboolaAd = taboolaStreamAdPositionMap[adUnitString]?.second?.get(adPosition)
        // The backward search starts at adPos and stops at the first stored ad, at position 0, or
        // at a position already in fetchedStreamPositions. For example, with ads at 3 and 8, a
        // request for 6 checks 6, 5, 4 and 3, returns the ad at 3 and records 3. A later request
        // for 7 checks 7 down to 4, stops at the recorded 3 and returns null, so one ad is not
        // handed out for two positions. The loop exits before looking up position 0, so an ad
        // stored at 0 is returned only when adPos is 0.
        while(taboolaAd == null && adPosition > 0 && fetchedStreamPositions.contains(adPosition).not()) {
            taboolaAd = taboolaStreamAdPositionMap[adUnitString]?.second?.get(adPosition)
            if (taboolaAd == null) {
                adPosition -= 1
            }
        }
        if(taboolaAd != null) {
            // The recorded positions are not keyed by ad unit, so one unit's returned positions
            // also stop searches in every other unit until resetTaboolaStream clears the set.
            fetchedStreamPositions.add(adPosition)
        }
        return taboolaAd
    }

    /**
     * Retrieves a LinkedList of [Triple] objects representing the ad streams that are currently in progress for a particular ad unit.
     * Each [Triple] item of this list contains:
     *  - The position in the stream.
     *  - A boolean indicating if it's in dark mode.
     *  - The [TBLClassicUnit] of the Taboola Classic Ad in progress.
     *
     * If there is no data in the map, an empty [LinkedList] is returned.
     *
     * @param adUnitName: The name of the ad unit for which to retrieve ads in progress.
     *
     * @return A [LinkedList] of [Triple] objects, representing all currently in-progress ad streams. Or an empty [LinkedList] if no ads are currently in progress.
     */
    fun getTaboolaStreamAdInProgress(
        adUnitName: String
    ): Queue<Triple<Int, Boolean, TBLClassicUnit>> {
        // The empty list returned for an unknown unit is not stored in the map, so adding to it
        // registers nothing.
        return taboolaStreamAdInProgressMap[adUnitName] ?: LinkedList()
    }


    /**
     * Retrieves the current index of the Taboola stream based on the provided ad unit name.
     *
     * This function provides a lookup into the `taboolaStreamCurrentIndexMap` to fetch the current
     * index associated with the given ad unit. If no ad unit is found, it returns a default value of -1.
     *
     * @param adUnitString The name of the ad unit.
     * @return The current index of the Taboola stream for the given ad unit name, or -1 if the ad unit is not found.
     */
    fun getTaboolaStreamCurrentIndex(adUnitString: String) : Int {
        // -1 means no stream position has been assigned yet.
        return taboolaStreamCurrentIndexMap[adUnitString]?:-1
    }

    /**
     * Retrieves the Taboola stream interval values for a specific ad unit.
     * The interval values are represented as pair consisting of startPosition and skipPosition.
     *
     * @param adUnitString The name of the ad unit.
     * @return A pair containing the stream start and skip position values for the given ad unit, or null if no data is found.
     */
    fun getTaboolaStreamIntervalMapValues(adUnitString: String): Pair<Int, Int>? {
        return taboolaStreamIntervalMap[adUnitString]
    }


    /**
     * Increments the current count of the number of Taboola article ad requests currently in progress for a specific
     * article ad meta, indicating whether these ads are being requested in dark mode or not, and a specific ad unit.
     *
     * @param isDarkMode Boolean flag indicating whether the ad is being requested in dark mode or not for the
     * specific article ad meta data.
     * @param articleAdMeta The specific article ad meta for which the in-progress request count is being tracked.
     * @param adUnitString The specific ad unit string to increment the progress count for.
     */
    fun increaseTaboolaArticleProgressCount(
        isDarkMode: Boolean,
        articleAdMeta: ArticleAdMeta,
        adUnitString: String
    ) {
        // The nested maps for the meta, theme and unit are created on first use, starting the
        // count at 0, so the count is always defined before it is incremented.
        taboolaArticleProgressCountMap.putIfAbsent(articleAdMeta, ConcurrentHashMap())
        taboolaArticleProgressCountMap[articleAdMeta]?.putIfAbsent(isDarkMode, ConcurrentHashMap())
        taboolaArticleProgressCountMap[articleAdMeta]?.get(isDarkMode)?.putIfAbsent(adUnitString, 0)
        val currentCount = taboolaArticleProgressCountMap[articleAdMeta]?.get(isDarkMode)?.get(adUnitString)
        currentCount?.let {
            taboolaArticleProgressCountMap[articleAdMeta]?.get(isDarkMode)?.put(adUnitString, it + 1)
        }
    }


    /**
     * Function to reset the Taboola Stream corresponding to an ad unit.
     *
     * This function handles the following:
     * - Stores the start and stream position interval for the ad unit into the [taboolaStreamIntervalMap]
     * - Clears the [taboolaStreamAdPositionMap] map for the provided ad unit string.
     * - Resets the [taboolaStreamCurrentIndexMap] map for the provided ad unit string to -1.
     * - Clears the [taboolaStreamAdInProgressMap] queue for the provided ad unit string.
     * - Removes the ad unit string from the [adQueueMap],
     * - Clears out [fetchedStreamPositions].
     *
     * @param adUnitString The unique identifier for the ad unit that will have the Taboola stream reset.
     * @param streamStartPosition start position for the stream
     * @param streamSkipInterval interval position
     */
    fun resetTaboolaStream(context: Context, adUnitString: String, streamStartPosition : Int, streamSkipInterval : Int) {
        // The interval is stored, and the restore it triggers runs, before the per-unit state
        // below is cleared.
        setTaboolaStreamIntervalMapValues(context, adUnitString, streamStartPosition, streamSkipInterval)
        taboolaStreamAdPositionMap[adUnitString]?.second?.clear()
        // -1 is the same value getTaboolaStreamCurrentIndex returns for a unit it has never seen,
        // so a reset unit looks unstarted.
        setTaboolaStreamCurrentIndex(adUnitString, -1)
        taboolaStreamAdInProgressMap[adUnitString]?.clear()
        adQueueMap.remove(adUnitString)
        // This clears the recorded positions for every ad unit, not only adUnitString.
        fetchedStreamPositions.clear()
    }

    /**
     * Sets the ad queue for the given ad unit string.
     *
     * This function sets the ad queue associated with the provided ad unit string to the given
     * ad queue.
     *
     * @param adUnitString The identifier for the ad unit.
     * @param queue The ad queue to set for the given ad unit string.
     */
    fun setAdQueue(adUnitString: String, queue: Queue<SMAd>) {
        // This replaces any queue already stored for the unit, and the ads in it are no longer
        // reachable from here.
        adQueueMap[adUnitString] = queue
    }

    /**
     * Sets whether the activity listener has been set up for a given ad unit.
     *
     * @param adUnitName The name of the ad unit.
     * @param activityListenerInit: a Boolean indicates if the activity lifecycle for this ad unit is set up.
     */
    fun setHasSetupActivityLifecycleListener(adUnitName: String, activityListenerInit: Boolean){
        // Unlike getHasSetupActivityLifecycleListener, this overwrites the flag unconditionally.
        activityListenerFlags.putIfAbsent(adUnitName, AtomicBoolean(false))
        activityListenerFlags[adUnitName]?.set(activityListenerInit)
    }

    /**
     * Adds an ad (SMAd) associated with a Taboola Classic Ad to the taboola article ad map,
     * indicating whether these ads are being requested in dark mode or not, and a specific ad unit.
     *
     * @param isDarkMode Boolean flag indicating whether the ad was being requested in dark mode or not for the
     * specific article ad meta data.
     * @param articleAdMeta The specific article ad meta the ad belongs to.
     * @param adUnitString The specific ad unit string the ad belongs to.
     * @param taboolaAd Ad fetched of type SMTaboolaClassicAd.
     */
    fun setTaboolaArticleAdMap(
        isDarkMode: Boolean,
        articleAdMeta: ArticleAdMeta,
        adUnitString: String,
        taboolaAd: SMAd
    ) {
        // The nested maps for the meta, theme and unit are created on first use. The ad is then
        // added to the end of that unit's queue.
        taboolaArticleAdMap.putIfAbsent(articleAdMeta, ConcurrentHashMap())
        taboolaArticleAdMap[articleAdMeta]?.putIfAbsent(isDarkMode, ConcurrentHashMap())
        taboolaArticleAdMap[articleAdMeta]?.get(isDarkMode)?.putIfAbsent(adUnitString, LinkedList())
        taboolaArticleAdMap[articleAdMeta]?.get(isDarkMode)?.get(adUnitString)?.add(taboolaAd)
    }


    /**
     * Sets the Taboola stream ad in progress for a particular ad unit if no ad is in progress at that position yet.
     * It accepts the ad unit name, position in the stream, boolean indicating dark mode, TBLClassicUnit ad to be fetched.
     *
     * @param adUnitName: The name of the ad unit.
     * @param position: The position in the stream.
     * @param isDarkMode: A boolean to specify dark mode.
     * @param taboolaAd: The Taboola classic unit ad to be fetched.
     */
    fun setTaboolaStreamAdInProgress(adUnitName: String, position: Int, isDarkMode: Boolean, taboolaAd: TBLClassicUnit) {
        taboolaStreamAdInProgressMap.putIfAbsent(adUnitName, LinkedList())
        // Only one in-progress entry is kept per stream position. A second request for that
        // position is ignored, whatever its theme.
        val alreadyExists = taboolaStreamAdInProgressMap[adUnitName]?.any { it.first == position} == true
        if(alreadyExists.not()){
            taboolaStreamAdInProgressMap[adUnitName]?.add(Triple(position, isDarkMode, taboolaAd))
        }
    }

    /**
     * Sets the current index of the Taboola stream for a given ad unit.
     *
     * This function updates the `taboolaStreamCurrentIndexMap` with the provided `currentIndex`
     * for the given ad unit name.
     *
     * @param adUnitString The name of the ad unit.
     * @param currentIndex The current index of the Taboola stream to be set for the given ad unit name.
     */
    fun setTaboolaStreamCurrentIndex(adUnitString: String, currentIndex: Int) {
        taboolaStreamCurrentIndexMap[adUnitString] = currentIndex
    }

    /**
     * Method to update the values of taboolaStreamIntervalMap based on new values from the parameters for specific startPosition and skipPosition.
     * Also restores taboolaStreamAdPositionMap values from predefined taboola ad queue and ad progress map.
     * @param adUnitString: adUnitString for the queue.
     * @param streamStartPosition: start Position of the taboola stream interval.
     * @param streamSkipInterval: skip interval of the taboola stream.
     */
    fun setTaboolaStreamIntervalMapValues(context: Context, adUnitString: String, streamStartPosition: Int, streamSkipInterval: Int) {
        taboolaStreamIntervalMap[adUnitString] = Pair(streamStartPosition, streamSkipInterval)
        restoreTaboolaStreamPositions(context, adUnitString, streamStartPosition, streamSkipInterval)
    }

    /**
     * Sets the Taboola stream ad for a particular ad unit at a specific position.
     * It accepts the ad unit string, boolean indicating dark mode, position in the stream and an SMAd object representing the ad.
     * If the Taboola stream position map does not yet contain data for the ad unit, it adds an empty LinkedHashMap for that ad unit.
     * If the dark mode has changed, the dark mode flag of every ad unit is updated.
     *
     * @param adUnitString: The name of the ad unit.
     * @param isDarkMode: A boolean to specify dark mode.
     * @param adPosition: The position in the stream.
     * @param taboolaAd: The Taboola ad to serve the unit and the position in the stream.
     */
    fun setTaboolaStreamPositionAdMap(
        adUnitString: String, isDarkMode: Boolean,
        adPosition: Int, taboolaAd: SMAd
    ) {
        if (taboolaStreamAdPositionMap[adUnitString] == null) {
            taboolaStreamAdPositionMap[adUnitString] = Pair(isDarkMode, LinkedHashMap())
        }
        // The dark-mode flag is effectively shared by all stream ad units. A theme change rewrites
        // every unit's flag but keeps the ads already stored under the old theme.
        if (taboolaStreamAdPositionMap[adUnitString]?.first != isDarkMode) {
            // Update the isDarkMode for other adUnits
            for ((key, value) in taboolaStreamAdPositionMap) {
                taboolaStreamAdPositionMap[key] = Pair(isDarkMode, value.second)
            }
        }
        // An ad already stored at the same position is replaced.
        taboolaStreamAdPositionMap[adUnitString]?.second?.put(adPosition, taboolaAd)
    }

    /**
     * Function to check the fetch state of a stream unit ad at a specific position.
     *
     * @param adUnitName The name of the ad unit.
     * @param position The specific position in the stream to check.
     * @param isDarkMode Determines if the ad being checked is in dark mode.
     * @return True if no ad for this theme is in progress or stored at the position, otherwise false.
     */
    fun taboolaStreamAdHasBeenFetched(
        adUnitName: String,
        position: Int,
        isDarkMode: Boolean
    ) : Boolean {
        // This is true when there is no record for the position, so a false result means the ad is
        // already pending or stored for this theme. Only the theme of the queue's head entry is
        // compared, and it stands for every entry in the queue.
        val alreadyInProgress = taboolaStreamAdInProgressMap[adUnitName]?.peek()?.let {
            it.second == isDarkMode && taboolaStreamAdInProgressMap[adUnitName]?.any { pair ->
                pair.first == position
            } == true
        } ?: false
        val alreadyExists =
            taboolaStreamAdPositionMap[adUnitName]?.let { it.first == isDarkMode && taboolaStreamAdPositionMap[adUnitName]?.second?.contains(position) == true } ?: false
        return alreadyInProgress.not() && alreadyExists.not()
    }


    /**
     * A listener that interfaces with the required methods required for fetching Taboola Article Ads for a particular article ad meta.
     */
    interface TaboolaArticleAdFetchListener {
        fun onReadyToFetchTaboolaArticleAd(articleAdMeta: ArticleAdMeta)
    }
}
