package com.valsatec.article.core.datasource.cache

import android.util.LruCache

import com.valsatec.article.core.datamodel.NCPItem

/**
 * @property articles A map of cached `NCPItem`s keyed by their id or by the hash code of their url
 */
internal class ArticleCache {

    /**
     * One LRU of 50 entries holds both id keys and url-hash keys, so both kinds compete for the
     * same slots.
     */
    private val articles = LruCache<String, NCPItem>(50)

    /**
     * Cache an article
     * @param ncpItem [NCPItem] object representing the article
     */
    fun cacheArticle(ncpItem: NCPItem) {
        articles.put(ncpItem.id, ncpItem)
    }

    fun cacheArticleByUrl(url: String, ncpItem: NCPItem) {
        // The key is the decimal string of url.hashCode(), so the same url always maps to the same
        // entry.
        articles.put(url.hashCode().toString(), ncpItem)
    }

    fun getArticleByUrl(url: String): NCPItem? {
        return articles[url.hashCode().toString()]
    }

    /**
     * Get articles from the cache by UUIDs
     * @param uuids A list of uuids to identify the articles
     * @return List of found `NCPItem`s. If article not in cache, it's not included in the list
     * and no error is thrown
     */
    fun getArticles(uuids: List<String>): List<NCPItem> {

        val retVal = arrayListOf<NCPItem>()

        for (uuid in uuids) {
            // Misses are skipped, so the result may be shorter than uuids; found items keep input
            // order.
            articles[uuid]?.run { retVal.add(this) }
        }

        return retVal
    }

    /**
     * Clear the cache
     */
    fun purge() {
        articles.evictAll()
    }

    private companion object {
    }

}
