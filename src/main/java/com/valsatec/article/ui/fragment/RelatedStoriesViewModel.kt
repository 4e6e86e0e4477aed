/*
 * Fetches related stories for each module type and id, keeps the results in a ten-entry LRU cache
 * and reports finished keys through LiveData. A call to getRelatedStories starts a coroutine fetch
 * only when that key has nothing cached and no fetch running. Each finished fetch records its key
 * in a shared map and posts that map, and observers then read the stories from the cache that
 * getRelatedStoriesCache returns.
 */
package com.valsatec.article.ui.fragment

import android.util.LruCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.config.NCPRequestConfig
import com.valsatec.article.ui.viewmodel.ArticleContent
import kotlinx.coroutines.launch

internal class RelatedStoriesViewModel : ViewModel() {

    private val storyCache: LruCache<String, List<ArticleContent>?> = LruCache(10)
    /**
     * Keys whose fetch has finished, added even when the provider gave null, so a cache lookup for
     * a loaded key can still miss; nothing here removes them.
     */
    private val loadedKeys: HashMap<String, String> = HashMap()
    private val loadedKeysLiveData = MutableLiveData(loadedKeys)
    // Keys whose related stories are currently being fetched
    private val inFlightRequests = LruCache<String, Boolean>(10)

    /**
     * For example, "article" and "42" give "article_42".
     */
    internal fun getCacheKey(moduleType: String, id: String): String {
        return "${moduleType}_$id"
    }

    fun getRelatedStories(moduleType: String, uuid: String, listId: String?, ncpRequestConfig: NCPRequestConfig?,
                              makeNWRequest: Boolean = true): LiveData<HashMap<String, String>> {
        val key = getCacheKey(moduleType, uuid)
        if (makeNWRequest) {
            val story = storyCache[key]
            // A missing entry counts as not in flight.
            val inFlight = inFlightRequests[key] ?: false
            val relatedStoriesProvider = ArticleUIController.getRelatedStoriesContentProvider()
            if (story == null && !inFlight) {
                // Marked before launching so a repeat call made before the fetch completes does
                // not start a second request.
                inFlightRequests.put(key, true)
                viewModelScope.launch {
                    // When a provider is registered, ncpRequestConfig must be non-null or the
                    // assertion throws.
                    val relatedStories = relatedStoriesProvider?.getRelatedStories(moduleType, uuid, listId, ncpRequestConfig!!)
                    if (relatedStories != null) storyCache.put(key, relatedStories)
                    inFlightRequests.remove(key)
                    loadedKeys[key] = key
                    loadedKeysLiveData.postValue(loadedKeys)
                }
            } else {
                // Re-posts the current key map so observers re-check the cache.
                loadedKeysLiveData.postValue(loadedKeys)
            }
        }
        // With makeNWRequest false, nothing is posted and the caller only gets the LiveData.
        return loadedKeysLiveData
    }

    fun getRelatedStoriesCache(): LruCache<String, List<ArticleContent>?> {
        return storyCache
    }

    companion object
}
