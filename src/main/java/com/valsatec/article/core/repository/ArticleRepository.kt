/*
 * Singleton repository that serves articles, related stories and slideshow pages, answering from
 * in-memory caches when it can and from the remote source otherwise. init must run first: it
 * builds both caches and the remote, and stores the base URL and caas id that getSlidesPage reads.
 * Lookups by UUID or URL are cache-first, while the force variants always go to the remote; both
 * kinds write every returned item back into the article and slide caches. Fetch paths turn
 * responses into Article wrappers, and a missing remote or a ClassCastException becomes an
 * errorCode 700 response. The prefetch methods run the same lookups in a background coroutine and
 * discard the results, so their only effect is filling the caches.
 */
package com.valsatec.article.core.repository

import android.content.Context
import android.util.Log
import com.valsatec.article.core.datamodel.ArticleResponse
import com.valsatec.article.core.datamodel.NCPItem
import com.valsatec.article.core.datasource.cache.ArticleCache
import com.valsatec.article.core.datasource.cache.SlideItemsCache
import com.valsatec.article.core.datasource.remote.ArticleRemote
import com.valsatec.article.core.utils.ArticleDataConverter
import com.valsatec.article.core.utils.LocaleManager
import com.valsatec.article.core.utils.ResolutionUtils
import com.valsatec.article.core.utils.UserAgentUtils
import com.valsatec.article.ui.config.NCPRequestConfig
import com.valsatec.article.ui.config.NetworkConfig
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.valsatec.article.ui.interfaces.events.listeners.IArticleEventListener
import com.valsatec.article.ui.viewmodel.Article
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.SlideshowImages
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

object ArticleRepository {

    /**
     * Null until init runs; the fetch methods then fall back to errorCode 700 responses or empty
     * lists instead of failing.
     */
    internal var articleRemote: ArticleRemote? = null
    internal var articleCache: ArticleCache? = null
    private var slideItemsCache: SlideItemsCache? = null
    /**
     * Read only by getSlidesPage, so calling that before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var articleCaasId: String
    private lateinit var articleBaseUrl: String

    internal var dispatcher: CoroutineDispatcher = Dispatchers.IO

    fun init(appContext: Context, networkConfig: NetworkConfig, cookieProvider: ICookieProvider? = null, articleEventListener: IArticleEventListener? = null) {
        articleCache = ArticleCache()
        slideItemsCache = SlideItemsCache()
        articleRemote = ArticleRemote(
                appContext,
                networkConfig.articleRequestConfig,
                networkConfig.okHttpClient,
                Dispatchers.IO,
                LocaleManager(appContext),
                cookieProvider,
                ResolutionUtils.generateResolutionsList(appContext),
                UserAgentUtils.createUserAgentString(appContext),
                articleEventListener)

        this.articleBaseUrl = networkConfig.articleRequestConfig.baseUrl
        // A null caas id is stored as an empty string.
        this.articleCaasId = networkConfig.articleRequestConfig.caasAppId ?: ""
    }

    fun prefetchArticlesByUUID(uuids: List<String>) {
        // The returned list is dropped; the call is only for its caching side effect.
        fetchArticlesAsync(listOf(suspend { getArticlesByUUID(uuids) }))
    }

    suspend fun fetchArticlesByUUID(uuids: List<String>): List<Article> {
        return getArticlesByUUID(uuids)
    }

    suspend fun forceFetchArticlesByUUID(uuids: List<String>): List<Article> {
        return forceGetArticlesByUUID(uuids)
    }

    fun prefetchArticlesByUrl(urls: List<String>) {
        fetchArticlesAsync(listOf(suspend { fetchArticlesByUrl(urls) }))
    }

    /**
     * Returns a list of Article objects consisting of either Content or ErrorResponse.
     */
    suspend fun fetchArticlesByUrl(urls: List<String>): List<Article> {
        // URLs are fetched one after another, giving one Article per URL in input order.
        return urls.map {
            getArticleByUrl(it)
        }
    }

    suspend fun forceFetchArticlesByUrl(urls: List<String>): List<Article> {
        return urls.map {
            forceGetArticleByUrl(it)
        }
    }

    /**
     * Starts each action as an async child and waits for all of them without suspending the
     * caller. A failure in one child cancels its siblings and completes the launch with that
     * cause.
     */
    private fun fetchArticlesAsync(actions: List<suspend () -> Unit>) {
        val job = Job()
        getCoroutineScope(job + Dispatchers.IO).launch {
            actions.map {
                Log.d("ArticleRepository", "Launching coroutine: ${it.javaClass.name}")
                async { it() }
            }.awaitAll()
        }.invokeOnCompletion {
            Log.d("ArticleRepository", "Coroutine job completed. Cause = $it")
            // Cancelling the dedicated Job once the launch finishes ends the throwaway scope.
            job.cancel()
        }
    }

    /**
     * Wraps the given context in a bare CoroutineScope.
     */
    private fun getCoroutineScope(context: CoroutineContext) = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = context
    }

    suspend fun getArticlesByUUID(uuids: List<String>): List<Article> {
        val cachedArticles = articleCache?.getArticles(uuids) ?: listOf()
        // Keeps only the ids with no cached content, which are the ones sent to the remote.
        val uuidsNotCached = uuids.filterNot { uuid ->
            cachedArticles.map { it.id }.toSet().contains(uuid)
        }
        Log.d("Repository", "getArticlesByUUID")
        // When every id is cached, no remote call is made.
        val articleResponse = if (uuidsNotCached.isEmpty()) {
            ArticleResponse(articleContentList = cachedArticles)
        } else try {
            val response = articleRemote?.getArticlesByUUID(uuidsNotCached)
                    ?: ArticleResponse(errorCode = 700)
            // Remote results come first and cached ones are appended, e.g. request [a, b, c] with
            // only a cached sends [b, c] to the remote and yields b, c, a.
            response.copy(articleContentList = response.articleContentList + cachedArticles)
        } catch (classCastException: ClassCastException) {
            YCrashManager.logHandledException(classCastException)
            ArticleResponse(errorCode = 700)
        }
        // Items read from the cache are cached again along with fresh ones; slide items are cached
        // only when the list is non-empty.
        articleResponse.articleContentList.forEach { ncpItem ->
            articleCache?.cacheArticle(ncpItem)
            if (ncpItem.content.slides.slideItems.isNotEmpty()) {
                slideItemsCache?.cacheSlideItemsByUuid(ncpItem.content.id, ncpItem.content.slides.totalCount, ncpItem.content.slides.slideItems)
            }
        }
        // Content Articles come first, then one error Article per response error, using
        // internalCode or 0 and the message or "N/A".
        val partialResponses = (articleResponse.articleContentList.map {
            Article(ArticleDataConverter.convertToArticleContent(it))
        }).plus(
                articleResponse.errors.map { error ->
                    Article(null, articleResponse.requestedId, error.extensions?.internalCode
                            ?: 0, error.message ?: "N/A")
                })
        // Only when there is neither content nor any error does the result become a single Article
        // carrying the response-level code and message.
        return partialResponses.ifEmpty {
            listOf(Article(null, articleResponse.requestedId, articleResponse.errorCode, articleResponse.errorMessage))
        }
    }

    suspend fun forceGetArticlesByUUID(uuids: List<String>): List<Article> {
        Log.d("Repository", "forceGetArticlesByUUID")
        // An empty id list skips the remote, so the result becomes the single fallback Article
        // built from an empty response.
        val articleResponse = if (uuids.isEmpty()) {
            ArticleResponse(articleContentList = listOf())
        } else try {
            articleRemote?.getArticlesByUUID(uuids) ?: ArticleResponse(errorCode = 700)
        } catch (classCastException: ClassCastException) {
            YCrashManager.logHandledException(classCastException)
            ArticleResponse(errorCode = 700)
        }
        articleResponse.articleContentList.forEach { ncpItem ->
            articleCache?.cacheArticle(ncpItem)
            if (ncpItem.content.slides.slideItems.isNotEmpty()) {
                slideItemsCache?.cacheSlideItemsByUuid(ncpItem.content.id, ncpItem.content.slides.totalCount, ncpItem.content.slides.slideItems)
            }
        }
        val partialResponses = (articleResponse.articleContentList.map {
            Article(ArticleDataConverter.convertToArticleContent(it))
        }).plus(
                articleResponse.errors.map { error ->
                    Article(null, articleResponse.requestedId, error.extensions?.internalCode
                            ?: 0, error.message ?: "N/A")
                })

        return partialResponses.ifEmpty {
            listOf(Article(null, articleResponse.requestedId, articleResponse.errorCode, articleResponse.errorMessage))
        }
    }

    suspend fun getArticleByUrl(url: String): Article {
        val cachedItem: NCPItem? = articleCache?.getArticleByUrl(url)
        Log.d("Repository", "getArticleByUrl")
        // A URL cache hit is wrapped as a one-item response; a miss falls through to the remote.
        val articleResponse = cachedItem?.let {
            ArticleResponse(articleContentList = listOf(cachedItem))
        } ?: try {
            articleRemote?.getArticleByUrl(url) ?: ArticleResponse(errorCode = 700)
        } catch (classCastException: ClassCastException) {
            YCrashManager.logHandledException(classCastException)
            ArticleResponse(errorCode = 700)
        }
        // Only the first content item is used, even if the response holds more.
        val fetchedResponse = articleResponse.articleContentList.firstOrNull()
        fetchedResponse?.let { ncpItem ->
            articleCache?.cacheArticleByUrl(url, ncpItem)
            if (ncpItem.content.slides.slideItems.isNotEmpty()) {
                slideItemsCache?.cacheSlideItemsByUuid(ncpItem.content.id, ncpItem.content.slides.totalCount, ncpItem.content.slides.slideItems)
            }
        }

        return fetchedResponse?.let {
            Article(ArticleDataConverter.convertToArticleContent(it))
        } ?: Article(null, articleResponse.requestedId, articleResponse.errorCode, articleResponse.errorMessage)
    }

    suspend fun forceGetArticleByUrl(url: String): Article {
        Log.d("Repository", "forceGetArticleByUrl")
        // The cache is never read here, but the result still replaces what is cached for this URL.
        val articleResponse = try {
            articleRemote?.getArticleByUrl(url) ?: ArticleResponse(errorCode = 700)
        } catch (classCastException: ClassCastException) {
            YCrashManager.logHandledException(classCastException)
            ArticleResponse(errorCode = 700)
        }
        val fetchedItem = articleResponse.articleContentList.firstOrNull()
        fetchedItem?.let {ncpItem ->
            articleCache?.cacheArticleByUrl(url, ncpItem)
            if (ncpItem.content.slides.slideItems.isNotEmpty()) {
                slideItemsCache?.cacheSlideItemsByUuid(ncpItem.content.id, ncpItem.content.slides.totalCount, ncpItem.content.slides.slideItems)
            }
        }

        return fetchedItem?.let {
            Article(ArticleDataConverter.convertToArticleContent(it))
        } ?: Article(null, articleResponse.requestedId, articleResponse.errorCode, articleResponse.errorMessage)
    }

    /**
     * Returns a list of related stories for a given story uuid.
     *
     * @param type - Filter list of stories
     * @param uuid - The story to find related stories for
     * @param listId - The list id to load
     */
    suspend fun getRelatedStoriesContent(
        type: String?,
        uuid: String,
        listId: String?,
        ncpRequestConfig: NCPRequestConfig? = null
    ): List<ArticleContent> {

        // With no remote, or no stream in the response, the method returns an empty list.
        val response = articleRemote?.getRecirculationContent(type, uuid, listId, ncpRequestConfig)

        val list = response?.stream?.let { ncpItemList ->
            ncpItemList
                .filter { it.content.id != uuid }
                .map {
                    ArticleDataConverter.convertToArticleContent(it)
                }
        }

        return list ?: listOf()
    }

    suspend fun getSlidesPage(uuid: String, start: Int, count: Int): SlideshowImages? {
        // Built on each call from the values stored by init, with a fixed namespace, query id and
        // version.
        val config = NCPRequestConfig.Builder().baseUrl(articleBaseUrl)
            .caasAppId(articleCaasId)
            .nameSpace("media")
            .queryId("slides")
            .queryVersion("v1")
            .build()
        // first is used as the total slide count and second as the slide items already cached.
        val cachedSlideItems = slideItemsCache?.getSlideItemsByUuid(uuid) ?: Pair(0, listOf<NCPItem.Content.Slides.SlideItem>())
        // Fetch remotely only when nothing is cached or the requested start lies past the cached items but within the total
        val articleResponse = if (cachedSlideItems.second.isEmpty() || (start >= cachedSlideItems.second.size && start < cachedSlideItems.first)) {
            try {
                articleRemote?.getArticleSlides(uuid, start, count, config) ?: ArticleResponse(errorCode = 700)
            } catch (classCastException: ClassCastException) {
                YCrashManager.logHandledException(classCastException)
                ArticleResponse(errorCode = 700)
            }
        } else {
            // Builds a one-item response from the cached slides so both branches share the
            // conversion below.
            val fetchedResponse = ArticleResponse(articleContentList = listOf(
                NCPItem(content = NCPItem.Content(
                    slides = NCPItem.Content.Slides(
                        slideItems = cachedSlideItems.second,
                        totalCount = cachedSlideItems.first
                    )
                ), uuid = uuid)))
            fetchedResponse
        }
        // The fetched or cached slides are written back under uuid; the result is null when the
        // response holds no item.
        return articleResponse.articleContentList.firstOrNull()?.let {
            Article(ArticleDataConverter.convertToArticleContent(it)).also { article ->
                slideItemsCache?.cacheSlideItemsByUuid(uuid, it.content.slides.totalCount, it.content.slides.slideItems)
            }
        }?.articleContent?.slideshowImages
    }

    internal fun updateArticleRequestConfig(articleRequestConfig: NCPRequestConfig) {
        // Purging first keeps items fetched under the previous config from being served
        // afterwards.
        purgeCache()
        articleRemote?.updateArticleRequestConfig(articleRequestConfig)
    }

    internal fun purgeCache() {
        // Empties both caches.
        articleCache?.purge()
        slideItemsCache?.purge()
    }
}
