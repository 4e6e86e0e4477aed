package com.valsatec.article.core.datasource.cache

import android.util.LruCache

import com.valsatec.article.core.datamodel.NCPItem

/**
 * @property cache A map of cached slide items set with uuid as the key
 */
internal class SlideItemsCache {

    /**
     * Each entry pairs the total count with the items stored for that uuid; at most 50 uuids are
     * kept.
     */
    private val cache =
        LruCache<String, Pair<Int, List<NCPItem.Content.Slides.SlideItem>>>(50)

    /**
     * Cache slide items
     * @param uuid [String]
     * @param totalCount total number of slide items
     * @param slideItems [List<NCPItem.Content.Slides.SlideItem>]
     */
    fun cacheSlideItemsByUuid(
        uuid: String, totalCount: Int, slideItems: List<NCPItem.Content.Slides.SlideItem>
    ) {
        // Replaces any earlier pair stored under the same uuid.
        cache.put(uuid, Pair(totalCount, slideItems))
    }

    /**
     * Get slide items from the cache by UUID
     * @return Pair<Int, List<NCPItem.Content.Slides.SlideItem>> total count and List of found
     * `Slide Items`s. If list not in cache, a count of 0 and an empty list are returned
     * and no error is thrown
     */
    fun getSlideItemsByUuid(uuid: String): Pair<Int, List<NCPItem.Content.Slides.SlideItem>> =
        if (cache.snapshot().containsKey(uuid)) {
            Pair(
                cache[uuid].first,
                cache[uuid].second
            )
        } else {
            // A miss looks the same as a cached entry whose count is 0 and whose list is empty.
            Pair(0, emptyList())
        }

    /**
     * Clear the cache
     */
    fun purge() = cache.evictAll()

    private companion object {
    }

}
