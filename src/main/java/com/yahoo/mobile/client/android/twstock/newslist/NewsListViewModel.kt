/*
 * Loads a news stream, and for list sources with an NTK list id also an NTK list, into two
 * separate state flows, then merges both with native ad units and an SM ad placement into the
 * single uiState that the screen renders. tryLoadNews runs the NTK fetch and the stream fetch as
 * independent coroutines. A ListId source pages with the NCP pagination object; a PortfolioSymbols
 * source pages through the GQL "more" ids, resolved in batches by getNcpContentSummary. onResume
 * starts a polling loop that either force-reloads or quietly checks for a new first item, and a
 * quiet check that finds one only raises shouldShowRefreshHint. SM placements arrive only after
 * setActivity, and native ads arrive through an observer registered in init and removed in
 * onCleared.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import android.app.Activity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.flurry.android.internal.YahooNativeAdUnit
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.android.twstock.ads.SMAdFetcher
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.developer.IntervalItemValue
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.GqlStream
import com.yahoo.mobile.client.android.twstock.model.NcpStream
import com.yahoo.mobile.client.android.twstock.model.newsIdList
import com.yahoo.mobile.client.android.twstock.model.getNewsList
import com.yahoo.mobile.client.android.twstock.model.getNextPagination
import com.yahoo.mobile.client.android.twstock.model.nextPaginationPostModel
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.newslist.NewsListFragment.NoNews
import com.yahoo.mobile.client.android.twstock.newslist.NewsListItem.AdItem
import com.yahoo.mobile.client.android.twstock.newslist.NewsListItem.NewsItem
import com.yahoo.mobile.client.android.twstock.newslist.NewsListItem.NtkItem
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.model.newsList
import com.yahoo.mobile.client.android.twstock.model.nextPagination
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.android.twstock.util.isAfter
import com.yahoo.mobile.client.android.twstock.util.now
import com.yahoo.mobile.client.android.twstock.util.parseToInstant
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/**
 * Factory passes only dataSource, so the repository, fetchers and subscription manager take their
 * defaults; smAdFetcher is null unless StockConfigManager.isInGamRosBucket is true, and then every
 * SM ad step is skipped by the ?. calls.
 */
class NewsListViewModel(
    private val dataSource: NewsDataSource,
    private val repository: NewsListRepository = NewsListRepository(),
    internal val ymadFetcher: YmadFetcher = YmadFetcher("<ad-unit-id>"),
    internal val smAdFetcher: SMAdFetcher? = if (StockConfigManager.isInGamRosBucket) SMAdFetcher(SMAdFetcher.Type.News) else null,
    private val subscriptionManager: SubscriptionManager = SubscriptionManager
) :
    ViewModel() {
    /**
     * Production polls every 6 minutes (360000 ms); other builds read the interval from
     * preferences.
     */
    private val freshnessCheckInterval = if (EnvironmentUtils.isProduction) {
        TimeUnit.MINUTES.toMillis(6)
    } else {
        StockPreferenceManager.newsStreamRefreshIntervalMillis
    }
    /**
     * A stream last fetched longer ago than this, an hour, triggers a forced reload with loading
     * placeholders in the resume loop.
     */
    private val forceRefreshThreshold = IntervalItemValue.OneHour.millis
    /**
     * SM ad index into the stream-only list. With NTK the item at index 0 is added afterwards, so
     * the SM ad lands at 6 instead of 8.
     */
    private val smIndex = if ((dataSource as? NewsDataSource.ListId)?.ntkListId != null) SM_INDEX_ADJUSTED_WITH_NTK else SM_INDEX

    /**
     * Every ad list update recomputes uiState through the combine below.
     */
    private val adListObserver = Observer<List<YahooNativeAdUnit>> { list ->
        nativeAdList.value = list
    }

    /**
     * Paging cursor for ListId sources; getCombinedList also reads it to decide whether to append
     * the load-more row.
     */
    private var ncpNextPagination: NcpStream.Data.BlendedStream.Pagination? = null
    /**
     * Pending GQL ids for PortfolioSymbols sources; loadMoreNews removes ids as their content is
     * returned.
     */
    private var gqlNewsMoreList: MutableList<GqlStream.More> = mutableListOf()

    /**
     * NTK and stream load independently, so each has its own state and uiState decides how the two
     * combine.
     */
    internal val ntkState = MutableStateFlow<State<List<NewsListItem>>>(State.Loading)
    internal val streamState = MutableStateFlow<State<List<NewsListItem>>>(State.Loading)

    private val _shouldShowRefreshHint = MutableStateFlow(false)
    val shouldShowRefreshHint = _shouldShowRefreshHint.asStateFlow()

    private val nativeAdList = MutableStateFlow<List<YahooNativeAdUnit>?>(null)
    private val smAd = MutableStateFlow<SMAdPlacement?>(null)

    /**
     * Starts null, so a first onAccountChanged(null) does not trigger a refresh.
     */
    private val currentAccount = MutableStateFlow<String?>(null)

    private var freshnessCheckJob: Job? = null
    private var loadMoreJob: Job? = null
    /**
     * Set to now() after each successful stream fetch; the resume loop treats a null result from
     * isAfter as overdue.
     */
    private var lastStreamFreshnessCheckTime = ""

    private val observeAdsFreeStatusJob = viewModelScope.launch {
        // The comparator counts two values as equal only when lessAds is non-null and unchanged,
        // so a null lessAds always passes through. Ads are on unless lessAds is true, e.g. lessAds
        // = true disables both fetchers.
        subscriptionManager.userFeature
            .distinctUntilChanged { t1, t2 ->
                t1?.advance?.lessAds != null && t2?.advance?.lessAds == t1?.advance?.lessAds
            }
            .collect { feature ->
                val isEnabled = feature?.advance?.lessAds?.not() ?: true
                ymadFetcher.isEnabled = isEnabled
                smAdFetcher?.isEnabled = isEnabled
            }
    }

    /**
     * Shared eagerly from creation, so a value exists before any collector. Without an NTK list
     * the stream state decides alone; with one, content shows as soon as either part succeeds.
     */
    val uiState: StateFlow<State<List<NewsListItem>>> =
        combine(ntkState, streamState, nativeAdList, smAd) { ntkState, newsState, adState, smAdState ->
            if ((dataSource as? NewsDataSource.ListId)?.ntkListId == null) {
                when (newsState) {
                    is State.Loading -> State.Loading
                    is State.Error -> {
                        // NoStream becomes NoPortfolio only when the portfolio source has no
                        // default symbols; any other empty stream shows the default error.
                        if (newsState.error is NoStream) {
                            if (dataSource is NewsDataSource.PortfolioSymbols && PortfolioManager.getDefaultPortfolioSymbols().isEmpty()) {
                                State.Error(NewsListFragment.NoPortfolio)
                            } else {
                                State.Error(Error.Default)
                            }
                        } else {
                            State.Error(newsState.error)
                        }
                    }
                    is State.Success -> {
                        val streamList = newsState.data
                        val adList = adState?.map { AdItem(it) }.orEmpty()
                        State.Success(
                            getCombinedList(
                                null,
                                streamList,
                                adList,
                                smAdState?.let { NewsListItem.SMAd(it) }
                            )
                        )
                    }
                }
            } else {
                when {
                    // A still-loading NTK shows as a loading placeholder, while a failed NTK shows
                    // as an empty NtkItem beside the stream.
                    ntkState is State.Success || newsState is State.Success -> {
                        val ntkList = if (ntkState is State.Loading) {
                            NtkItem(emptyList(), isLoading = true)
                        } else {
                            NtkItem(ntkState.getOrNull().orEmpty())
                        }
                        val streamList = newsState.getOrNull().orEmpty()
                        val adList = adState?.map { AdItem(it) }.orEmpty()
                        State.Success(
                            getCombinedList(
                                ntkList,
                                streamList,
                                adList,
                                smAdState?.let { NewsListItem.SMAd(it) }
                            )
                        )
                    }
                    // Reached only when both have settled and neither succeeded. Two empty results
                    // give NoNews, a network failure on either side gives NetworkUnavailable, and
                    // anything else gives the default error.
                    ntkState !is State.Loading && newsState !is State.Loading -> {
                        val error =
                            if (ntkState.errorOrNull() is NoNTK && newsState.errorOrNull() is NoStream) {
                                NoNews
                            } else if (ntkState.errorOrNull() is Error.NetworkUnavailable || newsState.errorOrNull() is Error.NetworkUnavailable) {
                                Error.NetworkUnavailable
                            } else {
                                Error.Default
                            }
                        State.Error(error)
                    }
                    else -> State.Loading
                }
            }
        }
            .stateIn(viewModelScope, SharingStarted.Eagerly, State.Loading)

    init {
        // observeForever is not tied to a lifecycle, so onCleared must remove this observer.
        ymadFetcher.adUnitList.observeForever(adListObserver)
    }

    /**
     * Ads are counted and positioned against stream items only; the SM ad and NTK item are added
     * afterwards. Example with 10 news and 3+ ads: ceil(9/4) = 3 ads, inserted at 1, 6 and 11, so
     * each ad has 4 news before the next ad and at least one news item after it. With 1 news item
     * no ads are placed.
     */
    private fun getCombinedList(
        ntkItem: NewsListItem?,
        streamList: List<NewsListItem>,
        adList: List<NewsListItem>,
        smAdPlacement: NewsListItem?
    ): List<NewsListItem> {
        val combinedList =
            streamList.toMutableList()
        val adSize = min(
            if (combinedList.size <= 1) 0 else ceil((combinedList.size - 1).toFloat() / NEWS_COUNT_BETWEEN_AD).toInt(),
            adList.size
        )
        adList.take(adSize).forEachIndexed { index, ad ->
            val adIndex =
                if (index == 0)
                    NEWS_COUNT_BEFORE_FIRST_AD
                else
                    (index * (NEWS_COUNT_BEFORE_FIRST_AD + NEWS_COUNT_BETWEEN_AD) + NEWS_COUNT_BEFORE_FIRST_AD)
            combinedList.add(adIndex, ad)
        }
        // Receives the number of ads placed in this pass.
        ymadFetcher.checkAdsBuffer(adSize)

        // The SM ad is added only when the list reaches its index (it may then sit last) and it
        // has not been hidden since the last refresh.
        if (combinedList.size >= smIndex && smAdPlacement != null && !shouldHideSMAd) {
            combinedList.add(smIndex, smAdPlacement)
        }

        if (ntkItem != null) {
            combinedList.add(0, ntkItem)
        }

        // With no NCP cursor the count falls back to the pending GQL ids, so a ListId source
        // without a cursor shows no load-more row.
        if ((ncpNextPagination?.remainingCount ?: gqlNewsMoreList.size) > 0 && combinedList.isNotEmpty()) {
            combinedList.add(NewsListItem.MangoLoadMoreItem())
        }
        return combinedList.toList()
    }

    /**
     * Placeholder rows before data arrives: one loading NTK item plus 4 stream rows, or 6 stream
     * rows without NTK.
     */
    val loadingList: List<NewsListItem>
        get() {
            val ntkItem = (dataSource as? NewsDataSource.ListId)?.ntkListId?.let { NewsListItem.NtkItem(emptyList(), true) }
            return if (ntkItem != null) {
                listOf(ntkItem) + List(4) { NewsListItem.StreamLoadingItem() }
            } else {
                List(6) { NewsListItem.StreamLoadingItem() }
            }
        }

    fun loadMoreNews() {
        // Only one page request runs at a time; a call while one is active is dropped.
        if (loadMoreJob?.isActive == true) return
        loadMoreJob = viewModelScope.launch(CoroutineExceptionHandler { _, e -> Log.e(TAG, e) }) {
            when (dataSource) {
                is NewsDataSource.ListId -> {
                    // A null cursor means paging has ended; each request asks for at most 20
                    // items.
                    val remainingCount = ncpNextPagination?.remainingCount ?: return@launch
                    val moreCount = minOf(remainingCount, RECOVERY_COUNT)
                    if (moreCount <= 0) return@launch
                    // If the cursor has no post model the stream is null, nothing is appended, and
                    // the cursor becomes null, ending paging.
                    val stream = ncpNextPagination?.nextPaginationPostModel?.let { repository.getStreamNextPage(dataSource.listId, moreCount, it) }
                    val streamList = streamState.value.getOrNull().orEmpty() + stream?.getNewsList().orEmpty().map { NewsListItem.NewsItem(it) }
                    streamState.emit(State.Success(streamList))
                    ncpNextPagination = stream?.nextPagination
                }
                is NewsDataSource.PortfolioSymbols -> {
                    val moreCount = minOf(gqlNewsMoreList.size, RECOVERY_COUNT)
                    if (moreCount <= 0) return@launch

                    // Requests up to 20 pending ids, skipping null ones.
                    val moreList = gqlNewsMoreList.take(moreCount).mapNotNull { it.id }
                    val ncpContent = repository.getNcpContentSummary(moreList)
                    val updateMoreList = ncpContent.newsIdList
                    // Only ids present in the response are removed, so an id that returns no
                    // content stays pending and is requested again on the next call.
                    gqlNewsMoreList.removeAll { updateMoreList?.contains(it.id) ?: false }

                    val streamList = streamState.value.getOrNull().orEmpty() + ncpContent.newsList.orEmpty().map { NewsListItem.NewsItem(it) }
                    streamState.emit(State.Success(streamList))
                }
            }
        }
    }

    /**
     * Switching account resets and reloads everything; repeating the same account does nothing.
     */
    fun onAccountChanged(userName: String?) {
        if (currentAccount.value != userName) {
            currentAccount.value = userName
            refresh()
        }
    }

    /**
     * Detaches the ad observer and destroys ads before stopping the loops, then lets the base
     * class clear viewModelScope.
     */
    override fun onCleared() {
        ymadFetcher.adUnitList.removeObserver(adListObserver)
        ymadFetcher.destroyAds()
        freshnessCheckJob?.cancel()
        observeAdsFreeStatusJob.cancel()
        super.onCleared()
    }

    fun onPause() {
        freshnessCheckJob?.cancel()
    }

    /**
     * Each pass either force-reloads, sleeps until the interval elapses, or runs a quiet check.
     * Example: interval 6 minutes, last fetch 2 minutes ago, so isTimeToCheck is false and the
     * loop sleeps 4 minutes. An error state also forces a reload each pass.
     */
    fun onResume() {
        freshnessCheckJob = viewModelScope.launch {
            while (true) {
                val shouldForceRefresh =
                    isAfter(lastStreamFreshnessCheckTime, forceRefreshThreshold) != false
                val isTimeToCheck =
                    isAfter(lastStreamFreshnessCheckTime, freshnessCheckInterval) != false
                if (shouldForceRefresh || uiState.value is State.Error) {
                    tryLoadNews(isForceRefresh = true, showLoading = true, loadSMAd = true)
                    delay(freshnessCheckInterval)
                } else if (!isTimeToCheck) {
                    // If the stored time does not parse, the elapsed time counts as 0 and the loop
                    // sleeps a full interval.
                    val checkTime = lastStreamFreshnessCheckTime.parseToInstant()
                    val checkDelayMillis = checkTime?.let {
                        Duration.between(
                            it,
                            Instant.now()
                        ).toMillis()
                    } ?: 0L
                    delay(freshnessCheckInterval - checkDelayMillis)
                } else {
                    // A quiet check runs only while content is shown; it can raise the refresh
                    // hint but never replaces the list.
                    if (uiState.value is State.Success) {
                        tryLoadNews(isForceRefresh = false, showLoading = false, loadSMAd = false)
                    }
                    delay(freshnessCheckInterval)
                }
            }
        }
    }

    /**
     * Resets both states, lets the SM ad show again and clears the hint before a forced load.
     */
    fun refresh() {
        ntkState.value = State.Loading
        streamState.value = State.Loading
        shouldHideSMAd = false
        _shouldShowRefreshHint.value = false
        tryLoadNews(isForceRefresh = true, showLoading = true, loadSMAd = true)
    }

    /**
     * Set when the SM fetcher reports the ad hidden; blocks placing and refreshing the SM ad until
     * refresh().
     */
    private var shouldHideSMAd = false
    fun setActivity(activity: Activity) {
        // The last lambda stores each delivered placement, which flows into uiState.
        smAdFetcher?.init(
            activity = activity,
            onAdHide = { shouldHideSMAd = true }
        ) { smAd.value = it }
    }

    /**
     * The NTK and stream fetches run as separate coroutines and may finish in any order.
     * isForceRefresh lets a changed result replace the shown list, showLoading (with force) resets
     * both states to Loading first, and loadSMAd allows an SM ad refresh.
     */
    fun tryLoadNews(isForceRefresh: Boolean, showLoading: Boolean, loadSMAd: Boolean) {
        if (showLoading && isForceRefresh) {
            ntkState.value = State.Loading
            streamState.value = State.Loading
        }
        (dataSource as? NewsDataSource.ListId)?.ntkListId?.let {
            // A failure becomes an error state only while the NTK part is still Loading, so a
            // failed background check keeps the shown items.
            viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
                if (ntkState.value is State.Loading) {
                    val error = if (throwable is NoConnectivityException) {
                        State.Error(Error.NetworkUnavailable)
                    } else {
                        State.Error(Error.Default)
                    }
                    ntkState.value = error
                }
                Log.e(TAG, throwable)
            }) {
                val stream = repository.getStream(it, NTK_COUNT, NTK_COUNT, "960x540")
                val oldSymbol =
                    (ntkState.value.getOrNull()?.firstOrNull() as? NewsItem)?.news?.id
                val newSymbol = stream.getNewsList()?.firstOrNull()?.id
                // New content is detected by comparing the id of the first item only. A forced
                // load that is still Loading always settles the state, even when empty.
                if (oldSymbol != newSymbol || (isForceRefresh && ntkState.value is State.Loading)) {
                    if (isForceRefresh) {
                        val list =
                            stream.getNewsList()?.map { NewsItem(it) }.orEmpty()
                        if (list.isEmpty()) {
                            ntkState.emit(State.Error(NoNTK))
                        } else {
                            ntkState.emit(State.Success(list))
                        }
                    } else {
                        // Quiet checks never replace the NTK list; they only signal that newer
                        // content exists.
                        _shouldShowRefreshHint.value = true
                    }
                }
            }
        }

        // Same rule as the NTK handler: errors replace only a Loading stream state.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            if (streamState.value is State.Loading) {
                val error = if (throwable is NoConnectivityException) {
                    State.Error(Error.NetworkUnavailable)
                } else {
                    State.Error(Error.Default)
                }
                streamState.value = error
            }
            Log.e(TAG, throwable)
        }) {
            val oldSymbol: String?
            val newSymbol: String?
            val streamList: List<NewsListItem>
            when (dataSource) {
                is NewsDataSource.ListId -> {
                    val stream =
                        repository.getStream(dataSource.listId, FIRST_RECOVERY_COUNT, MAX_RECOVERY_COUNT)
                    // Recorded before comparing, so an unchanged result still resets the polling
                    // clock.
                    lastStreamFreshnessCheckTime = now()
                    oldSymbol = (streamState.value.getOrNull()?.firstOrNull() as? NewsItem)?.news?.id
                    newSymbol = stream.getNewsList()?.firstOrNull()?.id
                    // Only the first item's id is compared. An unchanged first item leaves the
                    // list as is, except that a still-Loading state with no items settles as
                    // NoStream.
                    if (oldSymbol == newSymbol) {
                        if (streamState.value is State.Loading && stream.getNewsList().isNullOrEmpty()) {
                            streamState.emit(State.Error(NoStream))
                        }
                        return@launch
                    } else if (!isForceRefresh) {
                        _shouldShowRefreshHint.value = true
                        return@launch
                    }

                    // The cursor is replaced only when a new list is accepted, keeping it
                    // consistent with the shown items.
                    ncpNextPagination = stream.nextPagination
                    streamList = stream.getNewsList()?.map { NewsItem(it) }.orEmpty()
                    streamState.emit(State.Success(streamList))
                }
                is NewsDataSource.PortfolioSymbols -> {
                    val defaultPortfolioSymbols = PortfolioManager.getDefaultPortfolioSymbols()
                    // Without default symbols nothing is fetched and the freshness time is not
                    // updated.
                    streamList = if (defaultPortfolioSymbols.isEmpty()) {
                        emptyList()
                    } else {
                        val streamData = repository.getStockGqlStream(defaultPortfolioSymbols, FIRST_RECOVERY_COUNT, MAX_RECOVERY_COUNT)
                        lastStreamFreshnessCheckTime = now()
                        // The pending id list is replaced only when the response carries a "more"
                        // list.
                        streamData.more?.apply { gqlNewsMoreList = this.toMutableList() }
                        streamData.news?.map { NewsItem(it) }.orEmpty()
                    }

                    oldSymbol = (streamState.value.getOrNull()?.firstOrNull() as? NewsItem)?.news?.id
                    newSymbol = (streamList.firstOrNull() as? NewsItem)?.news?.id
                    if (oldSymbol == newSymbol) {
                        if (streamState.value is State.Loading && streamList.isEmpty()) {
                            streamState.emit(State.Error(NoStream))
                        }
                        return@launch
                    } else if (!isForceRefresh) {
                        _shouldShowRefreshHint.value = true
                        return@launch
                    }

                    if (streamList.isEmpty()) {
                        streamState.emit(State.Error(NoStream))
                    } else {
                        streamState.emit(State.Success(streamList))
                    }
                }
            }

            // Ads refresh only after a new stream was accepted; the early returns above skip this.
            if (loadSMAd && !shouldHideSMAd) {
                smAdFetcher?.refresh()
            }
            ymadFetcher.refreshAds()
        }
    }

    /**
     * Ignored-type markers for an empty result; uiState turns them into NoNews, NoPortfolio or the
     * default error.
     */
    object NoNTK : Error(Error.PresentType.Ignored)

    object NoStream : Error(Error.PresentType.Ignored)

    /**
     * Every requested class gets a NewsListViewModel; the unchecked cast assumes the caller asks
     * for this type.
     */
    @Suppress("UNCHECKED_CAST")
    class Factory(private val dataSource: NewsDataSource) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return NewsListViewModel(dataSource) as T
        }
    }

    companion object {
        internal val TAG = NewsListViewModel::class.java.simpleName
        private const val NTK_COUNT = 10
        /**
         * Page size for each loadMoreNews call; the first and max counts below are passed to the
         * initial stream requests.
         */
        private const val RECOVERY_COUNT = 20
        private const val FIRST_RECOVERY_COUNT = 20
        private const val MAX_RECOVERY_COUNT = 100
        private const val NEWS_COUNT_BEFORE_FIRST_AD = 1
        private const val NEWS_COUNT_BETWEEN_AD = 4
        private const val SM_INDEX = 8
        private const val SM_INDEX_ADJUSTED_WITH_NTK = 5
    }
}
