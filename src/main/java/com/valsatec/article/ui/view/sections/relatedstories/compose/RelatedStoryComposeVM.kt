/*
 * Loads related stories for an article through RelatedStoriesContentUsecase and publishes them as
 * RelatedStoryState on a StateFlow for the UI. Results are cached by module type and uuid, and
 * in-flight requests are marked so that repeated binds do not start a second fetch. addAd must be
 * called before buildStoriesFromCache or buildFromContent, because both read the lateinit
 * adConfig. calculateAds then turns the ad position and frequency into ad slot indexes.
 * reportStory and reportAd log item views, throttled per position to one log per second through
 * timestamp maps.
 */
package com.valsatec.article.ui.view.sections.relatedstories.compose

import android.util.LruCache
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valsatec.article.ui.config.NCPRequestConfig
import com.valsatec.article.ui.config.RelatedStoriesAdConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.state.RelatedStoryState
import com.valsatec.article.ui.viewmodel.ArticleContent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import org.json.JSONObject

class RelatedStoryComposeVM : ViewModel() {

    /**
     * Companion object containing constant values used within the compose related stories.
     */
    companion object {
        /**
         * Falls back to an empty string when the class has no simple name.
         */
        val TAG: String = RelatedStoryComposeVM::class.simpleName ?: ""
    }

    /**
     * Every write replaces the state or copies it, so collectors always get a new value.
     */
    private val _state = MutableStateFlow(RelatedStoryState())

    internal val relatedStoriesState = _state.asStateFlow()

    /**
     * Starts at 3 and is overwritten only on the calculateAds path where the frequency is not one.
     */
    private var adPosition = 3

    /**
     * Mirrors adConfig.frequency after addAd and is the step between ad slots in calculateAds.
     */
    var adFrequency = 1
        private set


    private lateinit var adConfig: RelatedStoriesAdConfig

    private var actionListener: IArticleActionListener? = null

    /**
     * Reads the frequency held in state, not the adFrequency field, so the state must be updated
     * first.
     */
    private fun isAdFrequencyOne() = (relatedStoriesState.value.adFrequency == 1)

    /**
     * Created on the first network fetch.
     */
    private val relatedStoriesContentUsecase: RelatedStoriesContentUsecase by lazy {
        RelatedStoriesContentUsecase()
    }

    /**
     * Holds at most 10 lists, keyed by getCacheKey; the least recently used entry is evicted
     * first.
     */
    internal val relatedStoriesCache = LruCache<String, List<ArticleContent>>(10)

    /**
     * A key present with true means a fetch for it is still running; a missing key counts as
     * false.
     */
    private val pendingRequests = LruCache<String, Boolean>(10)

    fun fetchRelatedStories(
        uuid: String,
        ncpRequestConfig: NCPRequestConfig?,
        moduleType: String,
        listId: String?,
        makeNWRequest: Boolean = true,
    ) {

        // When makeNWRequest is false, the method does nothing beyond this logging.
        ViewUtils.logDebug(TAG, "fetchRelatedStories: compose bind")

        // For example, module "MODULE_TYPE_RELATED_STORIES" and uuid "abc" give
        // "MODULE_TYPE_RELATED_STORIES_abc".
        val key = getCacheKey(moduleType, uuid)
        ViewUtils.logDebug(TAG, "compose fetchRelatedStories: $relatedStoriesCache")

        if (makeNWRequest) {
            val result = relatedStoriesCache[key]
            ViewUtils.logDebug(TAG, "fetchRelatedStories: $result")
            val value = pendingRequests[key] ?: false

            // A fetch starts only when nothing is cached and no request is pending. Otherwise the
            // else branch publishes the cached list, which is null while a request is still
            // pending.
            if (result == null && !value) {
                // The key is marked before the flow is launched, so a second call made before the
                // flow completes takes the else branch.
                pendingRequests.put(key, true)
                relatedStoriesContentUsecase.invoke(uuid, ncpRequestConfig, moduleType, listId)
                    .onEach { content ->
                        when (content) {
                            is UiState.Loading -> {
                                // We are fetching related stories!
                                _state.value = RelatedStoryState(isLoading = true)
                            }
                            is UiState.Success -> {

                                ViewUtils.logDebug(TAG, "getRelatedStories: ${content.data}")
                                // Fetching success!
                                _state.value = RelatedStoryState(isLoading = false, relatedStories = content.data)
                                // The stored list changes only when data is non-null.
                                content.data?.let {
                                    relatedStories = it
                                }
                                // The uuid list is rebuilt from the stored list, in story order.
                                val uuidList =
                                    relatedStories.map { it.uuid }
                                uuidList.let {
                                    this@RelatedStoryComposeVM.uuidList = it
                                }
                                // Add the data to the cache
                                relatedStoriesCache.put(key, content.data)
                                ViewUtils.logDebug(TAG, "fetchRelatedStories: ${relatedStoriesCache[key]}")

                                // On success the pending mark is dropped after the cache is
                                // filled.
                                pendingRequests.remove(key)
                                // Resets all story view timestamps so they match the size of the
                                // new list.
                                content.data?.let {
                                    buildVisibilityState(it.size)
                                }

                            }
                            is UiState.Error -> {
                                ViewUtils.logDebug(
                                    "Compose",
                                    "getRelatedStories: Error ${content.message}"
                                )
                                // Clearing the mark lets a later call retry. The error state still
                                // carries any data the error holds.
                                pendingRequests.remove(key)
                                _state.value =
                                    RelatedStoryState(
                                        isLoading = false,
                                        erroredOut = true,
                                        relatedStories = content.data
                                    )
                            }
                        }
                    }
                    .catch { error ->
                        pendingRequests.remove(key)
                        // Mark as errored out
                        _state.value = RelatedStoryState(
                            isLoading = false,
                            relatedStories = emptyList(),
                            erroredOut = true
                        )
                    }
                    .launchIn(viewModelScope)
            } else {
                // Copying the state keeps adFrequency and clears adReady until addAd runs again.
                _state.update {
                    it.copy(
                        isLoading = false,
                        relatedStories = result,
                        erroredOut = false,
                        adReady = false
                    )
                }
            }
        }
    }

    /**
     * Generates a key for related stories to be used in LruCache
     * */

    internal fun getCacheKey(moduleType: String, id: String) = "${moduleType}_$id"

    /**
     * Set on fetch success and by both build methods.
     */
    var uuidList = emptyList<String>()
        private set

    private var adsCount: Int = 1

    /**
     * Starts with one element, adPosition's initial value of 3.
     */
    val adsIndexes = mutableListOf<Int>(adPosition)

    /**
     * Maps a story position to the time it was last reported; null until buildVisibilityState
     * runs.
     */
    private var storyVisibility: MutableMap<Int, Long>? = null

    /**
     * Maps an ad index to the time it was last reported; null until calculateAds runs.
     */
    private var adVisibility: MutableMap<Int, Long>? = null

    private fun buildVisibilityState(size: Int) {
        // A size of 4 gives {0=0, 1=0, 2=0, 3=0}; a size of 0 gives an empty map, because
        // IntRange(0, -1) is empty.
        val map = IntRange(0, size - 1).associateWith { 0L }.toMutableMap()
        storyVisibility = map
        ViewUtils.logDebug(TAG, "buildVisibilityState: map built $map")

    }

    internal fun addAd(
        adConfig: RelatedStoriesAdConfig,
        adMeta: JSONObject?
    ) {
        // Storing the frequency in state is what lets isAdFrequencyOne see it.
        _state.update { it.copy(adReady = true, adFrequency = adConfig.frequency) }
        this.adConfig = adConfig
        this.adMeta = adMeta
        adFrequency = adConfig.frequency
    }

    /**
     * Returns the ad config, or null if no ad was added yet.
     */
    internal fun getAdConfig(): RelatedStoriesAdConfig? =
        if (::adConfig.isInitialized) adConfig else null

    private lateinit var relatedStories: List<ArticleContent>

    /**
     * Returns the related stories, or null if none were loaded yet.
     */
    internal fun getRelatedStoriesContentList(): List<ArticleContent>? =
        if (::relatedStories.isInitialized) relatedStories else null

    /**
     * If stories are already present in the local cache
     * **/
    internal fun buildStoriesFromCache(relatedStories: List<ArticleContent>?) {
        // Needs addAd to have run first, because adConfig is lateinit.
        _state.update { it.copy(relatedStories = relatedStories, adFrequency = adConfig.frequency) }
        relatedStories?.let {
            this.relatedStories = it
            uuidList =
                it.map { it.uuid }
        }
    }
    internal fun buildFromContent(relatedStories: List<ArticleContent>?) {
        // Behaves the same as buildStoriesFromCache, including the need for addAd to run first.
        _state.update { it.copy(relatedStories = relatedStories, adFrequency = adConfig.frequency) }
        relatedStories?.let {
            this.relatedStories = it
            uuidList =
                it.map { it.uuid }
        }

    }


    internal var adMeta: JSONObject? = null
        private set

    /**
     * Does nothing until addAd has set adConfig.
     */
    fun calculateAds() {

        if (::adConfig.isInitialized) {
            _state.update {
                it.copy(
                    adFrequency = adConfig.frequency
                )
            }

            // Reads the frequency from state, just set above. The list is cleared on this
            // path and holds only adConfig.position.
            // adPosition keeps its old value.
            if (isAdFrequencyOne()) {
                adsIndexes.clear()
                adsIndexes.add(adConfig.position)
                // Every ad index starts with a timestamp of 0, so its first report always passes
                // the one-second check.
                adVisibility = adsIndexes.associateWith { 0L }.toMutableMap()
                return
            }

            adPosition = adConfig.position
            // Reading relatedStories here needs a list to have been loaded or built first.
            val numberOfStories = relatedStories.size

            // With 10 stories, position 3 and frequency 3: (10 - 3) / 3 + 1 = 3 ads. With 2
            // stories, position 3 and frequency 2, integer division gives 0 + 1 = 1 ad.
            adsCount =
                ((numberOfStories - adPosition) / adFrequency) + 1

            adsIndexes.clear()

            for (i in 1..adsCount) {
                // The 10-story example gives indexes 3, 6 and 9.
                adsIndexes.add(adPosition + (i - 1) * adFrequency)
            }

            adVisibility = adsIndexes.associateWith { 0L }.toMutableMap()

        }

    }

    internal fun reportAd(
        position: Int,
        sectionIndex: Int?,
        moduleType: String,
        additionalTrackingParams: Map<String, String>,
    ) {
        val time = System.currentTimeMillis()
        val lastTime = adVisibility?.get(position) ?: 0L
        // The first report for a position compares against 0, so it always passes. After that, a
        // position logs again only when more than 1000 ms have passed since its last log.
        if ((time - lastTime) > 1000 ) {
            // The header text is chosen from the module type; any unknown type falls under
            // "Additional Stories".
            val source = when (moduleType) {
                "MODULE_TYPE_RELATED_STORIES" -> "Related Stories"
                "MODULE_TYPE_READ_MORE_STORIES" -> "Read More"
                else -> "Additional Stories"
            }
            // Tracking positions are one-based, so an ad at index 3 logs as 4.
            ArticleTrackingUtils.logRelatedStoriesItemView(
                cPos = position + 1,
                itemUuid = "",
                contentType = null,
                requestId = null,
                elementType = "ad",
                sectionIndex = sectionIndex,
                moduleType = moduleType,
                userParams = additionalTrackingParams, headerText = source
            )
            ViewUtils.logDebug(TAG, "reportAd: reported $position")

            // Stamps the time after logging, and adds positions that are not yet in the map. When
            // the map is null, nothing is stored, so every call passes the check.
            adVisibility?.set(position, System.currentTimeMillis())
            ViewUtils.logDebug(TAG, "reportAd: $adVisibility")

        }
    }


    internal fun reportStory(
        position: Int,
        content: ArticleContent,
        sectionIndex: Int?,
        moduleType: String,
        additionalTrackingParams: Map<String, String>,
    ) {
        val time = System.currentTimeMillis()

        val lastTime = storyVisibility?.get(position) ?: 0L

        if ((time - lastTime) > 1000) {
            // Only two headers exist here, so every module type other than related stories logs as
            // "Read More".
            val source = when (moduleType) {
                "MODULE_TYPE_RELATED_STORIES" -> "Related Stories"
                else -> "Read More"
            }

            // A null requestId is sent as an empty string.
            ArticleTrackingUtils.logRelatedStoriesItemView(
                cPos = position + 1,
                itemUuid = content.uuid,
                contentType = content.type.name,
                requestId = content.requestId ?: "",
                elementType = "content",
                sectionIndex = sectionIndex,
                moduleType = moduleType,
                userParams = additionalTrackingParams,
                headerText = source
            )
            ViewUtils.logDebug(TAG, "reportStory: reported $position")

            storyVisibility?.set(position, System.currentTimeMillis())

            ViewUtils.logDebug(TAG, "reportStory: $storyVisibility")
        }
    }

    internal fun setActionListener(listener: IArticleActionListener) {
        actionListener = listener
    }

    /**
     * Returns the listener given to setActionListener, or null if none was set.
     */
    internal fun onItemClicked(): IArticleActionListener? = actionListener

}
