/*
 * Merges a paged news stream with native ads into the single list published through moduleData.
 * tryLoadBreakingNews fetches the first page and, through submitStream, replaces streamResult and
 * ncpNextPagination. loadMoreBreakingNews appends further pages using that pagination. Every
 * change (a new stream, a new page, an ad list update, an error or a reset) ends in submitList,
 * which rebuilds the whole list from streamResult and the fetcher's current ads.
 * startFreshnessCheckJob runs a loop that refetches on an interval, and onReset cancels that job.
 */
package com.yahoo.mobile.client.android.twstock.home.dataprovider

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.home.adapter.HomeListItem
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.NcpStream
import com.yahoo.mobile.client.android.twstock.model.Result
import com.yahoo.mobile.client.android.twstock.model.getNewsList
import com.yahoo.mobile.client.android.twstock.model.getNextPagination
import com.yahoo.mobile.client.android.twstock.model.nextPaginationPostModel
import com.yahoo.mobile.client.android.twstock.newslist.NewsListRepository
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.android.twstock.model.nextPagination
import com.yahoo.mobile.client.android.twstock.util.isAfter
import com.yahoo.mobile.client.android.twstock.util.now
import com.yahoo.mobile.client.android.twstock.util.parseToInstant
import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/**
 * A helper class gets stream from [NewsListRepository] and publish the merged list through
 * [moduleData]. The merged list is the combination of the pure stream list from repository and
 * a list of native ads from [YmadFetcher].
 */
class ContentStreamProvider(
    viewModelScope: CoroutineScope,
    private val repository: NewsListRepository = NewsListRepository(),
    private val ymadFetcher: YmadFetcher = YmadFetcher("twstockandroid-v2stream-adunit")
) : StreamProvider<HomeListItem>(viewModelScope) {

    /**
     * Null means nothing is loaded yet and is shown as a lone LoadMore item; an Error or an empty
     * Success makes the published list empty.
     */
    internal var streamResult: Result<List<HomeListItem.News>>? = null

    /**
     * Pagination from the last fetched page. Its remainingCount decides both whether loadMore
     * fetches and whether a trailing LoadMore item is shown; null means no further pages.
     */
    private var ncpNextPagination: NcpStream.Data.BlendedStream.Pagination? = null

    // production builds check hourly; other builds use the interval set in preferences
    private val freshnessCheckInterval =
        if (EnvironmentUtils.isProduction) {
            TimeUnit.HOURS.toMillis(1)
        } else {
            StockPreferenceManager.homeStreamRefreshIntervalMillis
        }

    /**
     * Time string of the last fetch that returned, written by tryLoadBreakingNews via now() and
     * read by the freshness loop to decide when to fetch next.
     */
    private var lastStreamFreshnessCheckTime: String = ""

    private var freshnessCheckJob: Job? = null
    /**
     * Kept so that a second loadMore call is ignored while a page request is still running.
     */
    private var loadMoreJob: Job? = null

    private val _streamData = MutableLiveData<List<HomeListItem>>()
    override val moduleData: LiveData<List<HomeListItem>> = _streamData

    /**
     * Any failure in a news coroutine replaces streamResult with an Error, even one that held a
     * successful list, so the published list becomes empty.
     */
    private val newsErrorHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                streamResult = Result.Error(exception)
                submitList()
                Log.e(TAG, exception)
            }
        }

    /**
     * Also watches the fetcher's ad list with observeForever so each new batch of ads is merged
     * in; stopObserving must be called to detach it.
     */
    override fun startObserving(observer: Observer<in List<HomeListItem>>) {
        super.startObserving(observer)
        ymadFetcher.adUnitList.observeForever(adListObserver)
    }

    override fun stopObserving(observer: Observer<in List<HomeListItem>>) {
        super.stopObserving(observer)
        ymadFetcher.adUnitList.removeObserver(adListObserver)
    }

    override fun clear() {
        onReset()
    }

    override fun loadMore() {
        loadMoreBreakingNews()
    }

    /**
     * After clearing, submitList sees a null streamResult and publishes a single LoadMore item.
     */
    override fun onReset() {
        streamResult = null
        ncpNextPagination = null
        lastStreamFreshnessCheckTime = ""
        ymadFetcher.destroyAds()
        freshnessCheckJob?.cancel()
        submitList()
    }

    /**
     * Re-submits so the merged list reflects the new fetcher state at once.
     */
    fun resetAdsFetchers(isEnabled: Boolean) {
        ymadFetcher.isEnabled = isEnabled
        submitList()
    }

    /**
     * Starts a timed job that periodically checks the stream for fresh content;
     * [isForceRefresh] forces the first loaded stream to be submitted
     */
    fun startFreshnessCheckJob(isForceRefresh: Boolean) {
        // Only the first pass uses isForceRefresh; later passes submit only when the first news
        // item has changed.
        var isRefresh = isForceRefresh
        freshnessCheckJob = coroutineScope.launch {
            while (true) {
                val freshnessCheckTime = isAfter(lastStreamFreshnessCheckTime, freshnessCheckInterval)
                // A null result from isAfter is treated like true, so the stream is fetched.
                if (freshnessCheckTime != false) {
                    tryLoadBreakingNews(isRefresh)
                    isRefresh = false
                    delay(freshnessCheckInterval)
                } else {
                    // Otherwise waits out the rest of the interval: with a one-hour interval and a
                    // last fetch 20 minutes ago, it sleeps 40 minutes; if parsing yields null, it
                    // sleeps the full interval.
                    val lastSuccessfulServerCheck = lastStreamFreshnessCheckTime.parseToInstant()
                    val diffServerCheckMillis =
                        lastSuccessfulServerCheck?.let { Duration.between(it, Instant.now()).toMillis() } ?: 0L
                    val timeUntilNextCheck = freshnessCheckInterval - diffServerCheckMillis
                    delay(timeUntilNextCheck)
                }
            }
        }
    }

    private fun loadMoreBreakingNews() {
        if (loadMoreJob?.isActive == true) return
        loadMoreJob = coroutineScope.launch(newsErrorHandler) {
            // Takes at most RECOVERY_COUNT items: a remainingCount of 35 fetches 20 and 7 fetches
            // 7; with no pagination the count is 0 and the job ends without fetching.
            val countToFetch = ncpNextPagination?.remainingCount?.toInt()?.coerceAtMost(RECOVERY_COUNT) ?: 0

            if (countToFetch <= 0) return@launch

            val ncpStream = ncpNextPagination
                ?.nextPaginationPostModel
                ?.let { nextPage ->
                    repository.getStreamNextPage(
                        BREAKING_NEWS_LIST_ID,
                        countToFetch,
                        nextPage
                    )
                }
            // The new page is appended to the current successful list; if streamResult is not a
            // Success, the page starts a fresh list.
            val currentStreamResultList =
                (streamResult as? Result.Success<List<HomeListItem.News>>)?.result ?: emptyList()
            val nextPageNewsList = ncpStream?.getNewsList().orEmpty()
            val newStreamList = nextPageNewsList.map { HomeListItem.News(it) }
            streamResult = Result.Success(currentStreamResultList + newStreamList)
            // Becomes null when there was no next-page model, which stops further loads.
            ncpNextPagination = ncpStream?.nextPagination
            submitList()
        }
    }

    /**
     * An Error or an empty Success yields an empty list, and null yields one LoadMore placeholder.
     * Otherwise it returns news with ads interleaved, plus a trailing LoadMore when more pages
     * remain.
     */
    private fun getCombinedStreamList(
        streamList: Result<List<HomeListItem.News>>?,
        adList: List<YahooNativeAdUnit>?
    ): List<HomeListItem> = when {
        (streamList is Result.Error || (streamList is Result.Success && streamList.result.isEmpty())) ->
            // No need to check adList
            listOf()
        (streamList == null) -> listOf<HomeListItem>(HomeListItem.LoadMore)
        else -> {
            val resultList: MutableList<HomeListItem> =
                (streamList as? Result.Success<List<HomeListItem.News>>)?.result?.toMutableList()
                    ?: mutableListOf()

            // One ad slot for each started group of four news after the first: 10 news give
            // ceil(9/4) = 3 slots, and 1 news gives none.
            val newsCountToPlaceAds = if (resultList.size > 1) {
                ceil((resultList.size - 1).toFloat() / NEWS_COUNT_BETWEEN_AD).toInt()
            } else {
                0
            }
            // Ads size depend on news size showing now
            val adCountUpToNewsSize = minOf(newsCountToPlaceAds, adList?.size ?: 0)
            // Insert indices 1, 6, 11, and so on already count the ads inserted before, so each ad
            // follows four news. With 10 news and 3 ads the list is news, ad, 4 news, ad, 4 news,
            // ad, news, and every index stays within the list's size.
            adList.orEmpty().take(adCountUpToNewsSize).forEachIndexed { index, adUnit ->
                // each earlier ad already occupies one slot, so the stride is news count plus one
                val newsCountDrawn =
                    if (index == 0) NEWS_COUNT_BEFORE_FIRST_AD else (NEWS_COUNT_BETWEEN_AD + 1) * index + 1
                resultList.add(newsCountDrawn, HomeListItem.Ad(adUnit))
            }

            // Passes the number of ads actually shown to the fetcher.
            ymadFetcher.checkAdsBuffer(adCountUpToNewsSize)

            // let adapter handle ads plus combined news list. We add loading item here
            val remainingCount = ncpNextPagination?.remainingCount ?: 0
            if (remainingCount > 0) {
                resultList.add(HomeListItem.LoadMore)
            }
            resultList.toList()
        }
    }

    /**
     * Compares only the first news id; with nothing loaded yet, the stream counts as fresh unless
     * it also has no first item.
     */
    private fun isFreshStream(ncpStream: NcpStream): Boolean =
        streamResult?.getOrNull()?.firstOrNull()?.news?.id !=
                ncpStream.getNewsList()?.firstOrNull()?.id

    /**
     * Uses setValue, which LiveData allows only on the main thread, so every caller must run
     * there.
     */
    internal fun submitList(): Unit = _streamData.setValue(
        getCombinedStreamList(streamResult, ymadFetcher.adUnitList.value)
    )

    /**
     * Replaces rather than appends, so previously loaded pages are dropped.
     */
    private fun submitStream(ncpStream: NcpStream) {
        val nextPageNewsList = ncpStream.getNewsList() ?: emptyList()
        val newStreamList = nextPageNewsList.map { HomeListItem.News(it) }
        streamResult = Result.Success(newStreamList)
        ncpNextPagination = ncpStream.nextPagination

        // refresh ads when the stream gets refreshed and ads are already loaded
        ymadFetcher.adUnitList.value?.takeIf { it.isNotEmpty() }?.let {
            ymadFetcher.refreshAds()
        }
        submitList()
    }

    private fun tryLoadBreakingNews(isRefresh: Boolean) {
        coroutineScope.launch(newsErrorHandler) {
            val ncpStream = repository.getStream(
                BREAKING_NEWS_LIST_ID,
                FIRST_RECOVERY_COUNT,
                MAX_RECOVERY_COUNT
            )
            // Set only after getStream returns; a thrown error goes to newsErrorHandler and leaves
            // the previous time unchanged.
            lastStreamFreshnessCheckTime = now()
            // submit only when forced or when the first news item has changed
            if (isRefresh || isFreshStream(ncpStream)) {
                submitStream(ncpStream)
            }
        }
    }

    private val adListObserver = Observer<List<YahooNativeAdUnit>> {
        submitList()
    }

    companion object {
        const val FIRST_RECOVERY_COUNT = 20
        /**
         * Each load-more page is capped at the size of the first fetch.
         */
        const val RECOVERY_COUNT = FIRST_RECOVERY_COUNT
        const val MAX_RECOVERY_COUNT = 100
        const val NEWS_COUNT_BEFORE_FIRST_AD = 1
        const val NEWS_COUNT_BETWEEN_AD = 4
        private val TAG = ContentStreamProvider::class.java.simpleName

        const val BREAKING_NEWS_LIST_ID = "996e185e-2558-4460-aeff-798ceb62dee3"
    }
}
