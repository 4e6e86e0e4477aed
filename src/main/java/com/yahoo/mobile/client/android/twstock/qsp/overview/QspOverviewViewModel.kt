/*
 * Builds the UI state for one symbol's overview tab: the quote lists, intraday chart, tick
 * price-volume table, news stream with ads between items, weekly calendar, community vote and
 * trend badges, related ETFs and co-view tickers. Screen code calls the load, start and stop
 * methods. Each one writes into a private MutableStateFlow or MutableLiveData, and a getter
 * exposes it read-only. The quote LiveData is observed for the whole life of the view model, and
 * its updates rebuild the best-five, deal summary and stats lists. News comes as a first batch
 * plus a list of remaining ids that loadMoreNews pages through, and any change to the news or to
 * the user's less-ads feature rebuilds the stream list.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ads.SMAdFetcher
import com.yahoo.mobile.client.android.twstock.ads.TaboolaConfig
import com.yahoo.mobile.client.android.twstock.ads.TaboolaPencilAdFetcher
import com.yahoo.mobile.client.android.twstock.calendar.CalendarRepository
import com.yahoo.mobile.client.android.twstock.community.TrendType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.database.TickerEntity
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Fundamental
import com.yahoo.mobile.client.android.twstock.model.GqlStream
import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.model.PriceByVolume
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.Result
import com.yahoo.mobile.client.android.twstock.model.SymbolSectorMarketPK
import com.yahoo.mobile.client.android.twstock.model.SymbolWisdomPerformance
import com.yahoo.mobile.client.android.twstock.model.Trends
import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.newsIdList
import com.yahoo.mobile.client.android.twstock.model.newsList
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.qsp.StatsItem
import com.yahoo.mobile.client.android.twstock.qsp.calendar.QspCalendarEvent
import com.yahoo.mobile.client.android.twstock.qsp.community.CommunityRepository
import com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityUiModel
import com.yahoo.mobile.client.android.twstock.qsp.fundamental.QspFundamentalRepository
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.CommunityTrendBadge
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.RelatedEtfSymbol
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.SortBy
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.TickPriceVolumeListItem
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.sort
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.util.compareToday
import com.yahoo.mobile.client.android.twstock.util.getDayOfWeekFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromLongSecond
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.throttleLatest
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.model.BestFiveDealListItem
import com.yahoo.mobile.client.android.twstock.view.model.DealSummaryListItem
import com.yahoo.mobile.client.share.logging.Log
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds no Android context of its own; an Activity reaches only the ad fetchers' init calls. Every
 * dependency except the symbol has a default, which lets Factory build an instance from the symbol
 * alone.
 */
class QspOverviewViewModel : ViewModel {

    /**
     * The defaults point at the app's shared managers and new repositories, so tests or callers
     * can pass other instances without changing the body.
     */
    constructor(ysSymbol: YSSymbol
        , repository: QspOverviewRepository = QspOverviewRepository()
        , calendarRepository: CalendarRepository = CalendarRepository()
        , communityRepository: CommunityRepository = CommunityRepository(ApiClient, StockPreferenceManager)
        , fundamentalRepository: QspFundamentalRepository = QspFundamentalRepository()
        , subscriptionManager: SubscriptionManager = SubscriptionManager
        , smAdFetcher: SMAdFetcher = SMAdFetcher(SMAdFetcher.Type.QuoteOverview)
        , quoteService: QuoteService = QuoteManager.service
    ) : super() {
        // Property initializers in the class body run before this secondary constructor body, so
        // the underscore-prefixed backing holders already exist when the read-only views below are
        // assigned.
        this.ysSymbol = ysSymbol
        this.repository = repository
        this.calendarRepository = calendarRepository
        this.communityRepository = communityRepository
        this.fundamentalRepository = fundamentalRepository
        this.subscriptionManager = subscriptionManager
        this.smAdFetcher = smAdFetcher
        this.quoteService = quoteService

        // The delegate shares this repository and publishes its own co-view list, which is copied
        // into _coviewTickers below.
        coViewTickersDelegate = QspCoViewTickersDelegate(repository)
        quoteLiveData = quoteService.getQuoteLiveData(ysSymbol)

        // Quote updates reach the three list holders through throttleLatest in viewModelScope,
        // while updateQuoteData writes the same three holders directly.
        updateListThrottle = throttleLatest(coroutineScope = viewModelScope) { quote: Quote ->
            _bestFiveDeals.value = quote.getDealListItems()
            _dealSummaries.value = quote.getDealSummaryListItem()
            _stats.value = quote.getQuoteStatsListItems()
        }

        // On each quote emission, looks up the symbol in TickerListManager's cached entity map, so
        // the value is null whenever the symbol has no cached entity.
        cacheLiveData = quoteLiveData.map {
            TickerListManager.getCachedEntityMap()[ysSymbol]
        }

        stats = _stats

        bestFiveDeals = _bestFiveDeals

        dealSummaries = _dealSummaries

        priceVolumeListState = _priceVolumeListState

        wisdomPerformance = _wisdomPerformance

        sectorMarketPk = _sectorMarketPk.asStateFlow()

        // Until startObservingChart's flow emits, the chart shows an empty one-day chart carrying
        // the loading message.
        _quoteChartData = MutableStateFlow(QuoteChartData.createEmptyWithMessage(ysSymbol, StockGqlConst.ChartRange.OneDay, string(R.string.chart_loading)))
        quoteChartData = _quoteChartData.asStateFlow()

        // The registry runs only between startObservingChart and stopObservingChart; each quote it
        // reports patches the percentage of the matching co-view ticker.
        quoteRegistryManager = QuoteRegistryManager { quote ->
            // only quotes with a last price update the co-view tickers
            if (quote?.lastPrice != null) {
                // An empty co-view list is left untouched, so a quote arriving before the delegate
                // has loaded tickers changes nothing.
                val current = coviewTickers.value

                if (current.isNotEmpty()) {
                    // Only the ticker whose symbol equals the quote's symbol gets a copy with the
                    // new net change percentage; the rest keep their instances.
                    val updated = current.map {
                        if (it.symbol == quote.ysSymbol) {
                            it.copy(changePercentage = quote.netChangePercentage)
                        } else {
                            it
                        }
                    }
                    _coviewTickers.value = updated
                }
            }
        }

        coviewTickers = _coviewTickers.asStateFlow()

        calendar = _calendar.asStateFlow()

        voteStatus = _voteStatus.asStateFlow()

        communityTrendBadges = _communityTrendBadges.asStateFlow()

        snackbarConfig = _snackbarConfig.asStateFlow()

        snackbarConfigLiveData = snackbarConfig.asLiveData()

        relatedEtfSortBy = _relatedEtfSortBy.asStateFlow()
        // Re-sorts the latest ETF list whenever either the sort choice or the list changes. A null
        // list stays null, and with SharingStarted.Lazily the combine starts on the first
        // collector and then runs until viewModelScope ends.
        relatedEtfSymbols = combine(_relatedEtfSortBy, _relatedEtfSymbols) { sortBy, symbols ->
            symbols?.sort(sortBy)
        }
            .stateIn(viewModelScope, SharingStarted.Lazily, null)

        // Both this collector and the registry callback write _coviewTickers, so whichever runs
        // last decides the shown list.
        viewModelScope.launch {
            coViewTickersDelegate.coviewTickers
                .collect {
                    _coviewTickers.value = it
                }
        }

        smAd = _smAd.asStateFlow()
        taboolaPencilAd = _taboolaPencilAd.asStateFlow()
        taboolaPencilSecondAd = _taboolaPencilSecondAd.asStateFlow()

        // Two fetchers serve ad slots 0 and 1 of the Overview tab. Their list index matches the
        // index argument of refreshTaboolaPencilAds.
        taboolaPencilAdFetcherList = listOf(
                TaboolaPencilAdFetcher(
                        type = TaboolaConfig.TaboolaAdsConfig.CATEGORY_PENCIL,
                        tabIndex = QspFragment.Tab.entries.indexOf(QspFragment.Tab.Overview),
                        orderIndex = 0
                ),
                TaboolaPencilAdFetcher(
                        type = TaboolaConfig.TaboolaAdsConfig.CATEGORY_PENCIL,
                        tabIndex = QspFragment.Tab.entries.indexOf(QspFragment.Tab.Overview),
                        orderIndex = 1
                )
        )

        // Null quotes are ignored, so the lists keep their last values.
        quoteObserver = Observer {
            it?.let {
                updateListThrottle(it)
            }
        }
        streamList = _streamList
        // distinctUntilChanged always lets the first value through, so the stream is rebuilt once
        // at start. After that, a value is dropped only when both the previous and the new
        // less-ads flag are known and equal.
        observeAdsFreeStatusJob = viewModelScope.launch {
            // an unknown previous "less ads" flag never counts as unchanged
            subscriptionManager.userFeature.distinctUntilChanged { old, new ->
                old?.advance?.lessAds?.let { it == new?.advance?.lessAds } ?: false
            }.collect {
                // Adds or removes the ad items in the news stream; nothing happens while no news
                // has loaded.
                submitStream()
            }
        }
        // Registered last, after updateListThrottle and quoteObserver are assigned, because
        // observeForever can deliver the current quote at once. onCleared removes the observer.
        quoteLiveData.observeForever(quoteObserver)
    }

    /**
     * The news constants drive both paging (loadNews, loadMoreNews) and ad placement
     * (updateStreamList).
     */
    companion object{

        internal val TAG = QspOverviewViewModel::class.java.simpleName
        const val MAX_NEWS_COUNT = 100
        const val NEWS_FIRST_BATCH_COUNT = 20
        const val NEWS_BATCH_COUNT = 20
        const val NEWS_COUNT_BETWEEN_AD = 4
        const val NEWS_COUNT_BEFORE_FIRST_AD = 1
    }

    private val ysSymbol: YSSymbol
    private val repository: QspOverviewRepository
    private val calendarRepository: CalendarRepository
    private val communityRepository: CommunityRepository
    private val fundamentalRepository: QspFundamentalRepository
    private val subscriptionManager: SubscriptionManager
    private val smAdFetcher: SMAdFetcher
    /**
     * Written only by updateStreamList.
     */
    private val _streamList = MutableLiveData<List<QspOverviewListItem>>()
    private val quoteService: QuoteService

    private val coViewTickersDelegate: QspCoViewTickersDelegate

    /**
     * Null until loadNews completes, and submitStream does nothing while it is null. loadMoreNews
     * appends to it only when it is a Success.
     */
    private var newsResult: Result<List<NcpContentData>>? = null

    internal val quoteLiveData: QuoteService.QuoteLiveData

    /**
     * Keeps only the latest chart collector, so repeated starts do not stack collectors.
     */
    private var observingChartJob: Job? = null

    private var observingTickPriceVolumeJob: Job? = null
    private var loadMoreNewsJob: Job? = null

    private val updateListThrottle: (Quote) -> Unit

    internal val cacheLiveData: LiveData<TickerEntity?>

    internal val stats: LiveData<List<StatsItem>>

    private val _stats = MutableLiveData<List<StatsItem>>()

    internal val bestFiveDeals: LiveData<List<BestFiveDealListItem>>

    private val _bestFiveDeals = MutableLiveData<List<BestFiveDealListItem>>()

    internal val dealSummaries: LiveData<List<DealSummaryListItem>>

    private val _dealSummaries = MutableLiveData<List<DealSummaryListItem>>()

    internal val priceVolumeListState: StateFlow<State<List<TickPriceVolumeListItem>>>

    /**
     * Starts as Loading and becomes Success once the first price-volume emission has been
     * converted.
     */
    internal val _priceVolumeListState = MutableStateFlow<State<List<TickPriceVolumeListItem>>>(State.Loading)

    internal val wisdomPerformance: LiveData<SymbolWisdomPerformance?>

    private val _wisdomPerformance = MutableLiveData<SymbolWisdomPerformance?>()

    internal val sectorMarketPk: StateFlow<SymbolSectorMarketPK?>

    private val _sectorMarketPk = MutableStateFlow<SymbolSectorMarketPK?>( null)

    internal val quoteChartData: StateFlow<QuoteChartData?>

    /**
     * Stored non-null with a placeholder, but exposed as a nullable StateFlow.
     */
    private val _quoteChartData: MutableStateFlow<QuoteChartData?>

    private val quoteRegistryManager: QuoteRegistryManager

    internal val coviewTickers: StateFlow<List<QspCoViewTickersListAdapter.Ticker>>

    private val _coviewTickers = MutableStateFlow(emptyList<QspCoViewTickersListAdapter.Ticker>())

    internal val calendar: StateFlow<List<QspCalendarEvent>>

    private val _calendar = MutableStateFlow<List<QspCalendarEvent>>(emptyList())

    internal val voteStatus: StateFlow<QspCommunityUiModel.VoteUiModel.VoteStatus>

    private val _voteStatus = MutableStateFlow<QspCommunityUiModel.VoteUiModel.VoteStatus>(QspCommunityUiModel.VoteUiModel.VoteStatus.None)

    private val communityTrendBadges: StateFlow<List<CommunityTrendBadge>>

    private val _communityTrendBadges = MutableStateFlow<List<CommunityTrendBadge>>(emptyList())

    private val snackbarConfig: StateFlow<StockSnackbarConfig?>

    internal val snackbarConfigLiveData: LiveData<StockSnackbarConfig?>

    internal val _snackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)

    internal val relatedEtfSortBy: StateFlow<SortBy>

    /**
     * Related ETFs start sorted by invest rate, highest first, until sort is called.
     */
    private val _relatedEtfSortBy = MutableStateFlow(SortBy(SortBy.Field.InvestRate, SortBy.Order.Descending))

    internal val relatedEtfSymbols: StateFlow<List<RelatedEtfSymbol>?>

    /**
     * Stays null until loadRelatedEtfSymbols finds at least one ETF; an empty result is stored as
     * null.
     */
    private val _relatedEtfSymbols = MutableStateFlow<List<RelatedEtfSymbol>?>(null)

    internal var smAd: StateFlow<SMAdPlacement?>

    private var _smAd = MutableStateFlow<SMAdPlacement?>(null)

    internal var taboolaPencilAd: StateFlow<SMAdPlacement?>

    internal var taboolaPencilSecondAd: StateFlow<SMAdPlacement?>

    private var _taboolaPencilAd = MutableStateFlow<SMAdPlacement?>(null)

    private var _taboolaPencilSecondAd = MutableStateFlow<SMAdPlacement?>(null)

    private var taboolaPencilAdFetcherList: List<TaboolaPencilAdFetcher>

    /**
     * Kept in a field so that onCleared removes the same instance that observeForever registered.
     */
    private val quoteObserver: Observer<Quote>

    /**
     * Ids of news items not fetched yet. The LoadMore item is shown while this is non-empty, and
     * loadMoreNews removes ids once their content arrives.
     */
    private var remainNews : List<GqlStream.More> = emptyList()
    internal val streamList: LiveData<List<QspOverviewListItem>>

    private val observeAdsFreeStatusJob: Job

    fun getBestFiveDeals(): LiveData<List<BestFiveDealListItem>> {
        return bestFiveDeals
    }

    fun getCacheLiveData(): LiveData<TickerEntity?> {
        return cacheLiveData
    }

    fun getCalendar(): StateFlow<List<QspCalendarEvent>> {
        return calendar
    }

    fun getCommunityTrendBadges(): StateFlow<List<CommunityTrendBadge>> {
        return communityTrendBadges
    }

    fun getCoviewTickers(): StateFlow<List<QspCoViewTickersListAdapter.Ticker>> {
        return coviewTickers
    }

    fun getDealSummaries(): LiveData<List<DealSummaryListItem>> {
        return dealSummaries
    }

    fun getPriceVolumeListState(): StateFlow<State<List<TickPriceVolumeListItem>>> {
        return priceVolumeListState
    }

    fun getQuoteChartData(): StateFlow<QuoteChartData?> {
        return quoteChartData
    }

    fun getQuoteLiveData(): QuoteService.QuoteLiveData {
        return quoteLiveData
    }

    fun getRelatedEtfSortBy(): StateFlow<SortBy> {
        return relatedEtfSortBy
    }

    fun getRelatedEtfSymbols(): StateFlow<List<RelatedEtfSymbol>?> {
        return relatedEtfSymbols
    }

    fun getSectorMarketPk(): StateFlow<SymbolSectorMarketPK?> {
        return sectorMarketPk
    }

    fun getSmAd(): StateFlow<SMAdPlacement?>{
        return smAd
    }

    fun getSnackbarConfigLiveData(): LiveData<StockSnackbarConfig?> {
        return snackbarConfigLiveData
    }

    fun getStats(): LiveData<List<StatsItem>> {
        return stats
    }

    fun getStreamList(): LiveData<List<QspOverviewListItem>> {
        return streamList
    }

    fun getTaboolaPencilAd(): StateFlow<SMAdPlacement?>{
        return taboolaPencilAd
    }

    fun getTaboolaPencilSecondAd(): StateFlow<SMAdPlacement?>{
        return taboolaPencilSecondAd
    }

    fun getVoteStatus(): StateFlow<QspCommunityUiModel.VoteUiModel.VoteStatus> {
        return voteStatus
    }

    fun getWisdomPerformance(): LiveData<SymbolWisdomPerformance?> {
        return wisdomPerformance
    }

    /**
     * Must run before refreshSmAd has any effect. Every placement the fetcher reports, including
     * null, replaces the current ad.
     */
    fun initSmAdFetcher(activity: Activity){
        smAdFetcher.init(
            activity = activity,
            onAdHide = {},
            onAdFetched = { placement ->
                _smAd.value = placement
            }
        )
    }

    /**
     * Each fetcher is wired to its own slot holder: index 0 to the first pencil ad and index 1 to
     * the second.
     */
    fun initTaboolaPencilAdFetcher(activity: Activity){
        taboolaPencilAdFetcherList[0].init(
            activity = activity,
            onAdHide = {},
            onAdFetched = { placement ->
                _taboolaPencilAd.value = placement
            }
        )
        taboolaPencilAdFetcherList[1].init(
            activity = activity,
            onAdHide = {},
            onAdFetched = { placement ->
                _taboolaPencilSecondAd.value = placement
            }
        )
    }


    /**
     * Loads the current week's events for the symbol, skips any event missing a date or type name,
     * and replaces the calendar list. Failures are logged and the previous list stays.
     */
    fun loadCalendar() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, "loadCalendar failed: ${exception.message}", exception)
            }
        ) {
            val yahooId = ysSymbol.yahooId ?: return@launch
            val startTime: String
            val endTime: String

            // the current week, from Sunday to Saturday
            Calendar.getInstance().apply {
                timeZone = TimeZone.getDefault()
                set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                // The range runs from midnight on Sunday to the last second of Saturday, both in
                // seconds.
                val startSeconds = timeInMillis / 1000L
                startTime = getFormattedTimeFromLongSecond(startSeconds)
                set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 59)
                set(Calendar.SECOND, 59)
                val endSeconds = timeInMillis / 1000L
                endTime = getFormattedTimeFromLongSecond(endSeconds)
            }

            // Skipping on a null yahooId above means symbols without one never query the calendar.
            val data = calendarRepository.getCalendars(yahooId, startTime, endTime)

            val events = mutableListOf<QspCalendarEvent>()
            data.calendars?.forEach {
                val date = it.date ?: return@forEach
                // compareToday returns a nullable result. A null result marks the event as neither
                // today nor future, because null is not equal to 0 and the fallback of 0 is not
                // above 0.
                val event = QspCalendarEvent(
                    year = getFormattedTimeFromUtcString(date, "yyyy"),
                    date = getFormattedTimeFromUtcString(date, "MM/dd"),
                    dayOfTheWeek = getDayOfWeekFromUtcString(date),
                    eventName = it.eventTypeName ?: return@forEach,
                    isToday = date.compareToday() == 0,
                    isFuture = (date.compareToday() ?: 0) > 0,
                    calendar = it
                )

                events.add(event)
            }
            // Replaces the whole list, so an empty response clears earlier events.
            _calendar.value = events
        }
    }

    /**
     * The delegate publishes its result through the collector set up in the constructor; failures
     * are only logged.
     */
    fun loadCoViewTickers() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.d(TAG, "failed to load CoViewTickers: ${exception.message}", exception)
            }
        ) {
            coViewTickersDelegate.loadCoViewTickers(ysSymbol)
        }
    }

    /**
     * Shows only TaiTwo badges, ordered by rank. A badge without display text or rank, or of an
     * unmapped type, is dropped.
     */
    fun loadCommunityTrendBadges() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, "Failed to load community trend badges", exception)
            }
        ) {
            // A symbol without a yahooId throws here. The handler logs the error and the badges
            // keep their previous value.
            val yahooId = requireNotNull(ysSymbol.yahooId)
            _communityTrendBadges.value = fundamentalRepository
                .getCommunityTrendsBadges(yahooId)
                .filter {
                    it.category == Fundamental.CommunityTrendBadge.Category.TaiTwo
                }
                .sortedBy { it.rank }
                .mapNotNull { originUiModel ->
                    val text = originUiModel.displayText ?: return@mapNotNull null
                    val rank = originUiModel.rank ?: return@mapNotNull null
                    // Maps the four known badge types to TrendType; any other type drops the
                    // badge.
                    val type = when (originUiModel.type) {
                        Fundamental.CommunityTrendBadge.Type.PageView -> TrendType.PageView
                        Fundamental.CommunityTrendBadge.Type.PageViewWow -> TrendType.PageViewWow
                        Fundamental.CommunityTrendBadge.Type.HotFollow -> TrendType.HotFollow
                        Fundamental.CommunityTrendBadge.Type.HotSearch -> TrendType.HotSearch
                        else -> return@mapNotNull null
                    }

                    CommunityTrendBadge(text, rank, type)
                }
        }
    }

    /**
     * Reads the current prediction from the repository. A suspended prediction disables voting;
     * otherwise the existing vote sets Up or Down, and no vote gives None.
     */
    fun loadCommunityVoteStatus() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, "Failed to load vote status", exception)
            }
        ) {
            val predictionModel = communityRepository.getPredictionStatus(ysSymbol)

            _voteStatus.value = if (predictionModel.isSuspend == true) {
                QspCommunityUiModel.VoteUiModel.VoteStatus.Disabled
            } else {
                when (predictionModel.currentPrediction?.vote) {
                    Vote.Up -> QspCommunityUiModel.VoteUiModel.VoteStatus.Up
                    Vote.Down -> QspCommunityUiModel.VoteUiModel.VoteStatus.Down
                    else -> QspCommunityUiModel.VoteUiModel.VoteStatus.None
                }
            }
        }
    }

    /**
     * Fetches the next batch of up to NEWS_BATCH_COUNT remaining news ids, appends the new items
     * after the current ones and rebuilds the stream. It does nothing when no ids remain.
     */
    fun loadMoreNews() {
        if (loadMoreNewsJob?.isActive == true) return
        loadMoreNewsJob = viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, "Failed to load more news", exception)
            }
        ) {
            // For example, with 35 remaining ids this call requests 20 and the next call the
            // remaining 15.
            val newsCount = minOf(remainNews.size, NEWS_BATCH_COUNT)
            if (newsCount <= 0) {
                return@launch
            }
            val ids : MutableList<String> = mutableListOf()
            // Items with a null id still count toward the batch size but are not requested.
            remainNews.toTypedArray().take(newsCount).forEach {
                it.id?.let { id ->
                    ids.add(id)
                }
            }

            val content = repository.getNcpContentSummary(ids)
            val uuidList : List<String>? = content.newsIdList
            // Only ids returned in the content leave remainNews. Ids the server did not return
            // stay at the front and are requested again by the next call.
            remainNews = remainNews.filterNot { more ->
                uuidList?.contains(more.id) == true
            }

            // If the earlier result was missing or an Error, the new batch becomes the whole list.
            val oldNewsList = (newsResult as? Result.Success<List<NcpContentData>>)?.result ?: emptyList()
            val newNewsList = content.newsList ?: emptyList()
            newsResult = Result.Success(oldNewsList + newNewsList)
            submitStream()
        }
    }

    /**
     * Loads the first news batch and the list of remaining ids in one request, then rebuilds the
     * stream. Symbols without a yahooId are only logged.
     */
    fun loadNews() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, "Error when loading news for id = ${ysSymbol.canonicalId}", exception)
            }
        ) {
            val yahooId = ysSymbol.yahooId
            if (yahooId == null) {
                Log.d(TAG, "$ysSymbol does't have yahoo id, can't load news")
                return@launch
            }

            // count asks for 20 * (100 / 20) = 100 ids of more news beyond the first 20.
            val stockGqlStream = repository.getStockGqlStream(
                    symbol = yahooId,
                    snippetLimit = NEWS_FIRST_BATCH_COUNT,
                    limit = NEWS_BATCH_COUNT * (MAX_NEWS_COUNT / NEWS_FIRST_BATCH_COUNT)
            )
            // Replaces any news loaded before, including batches appended by loadMoreNews.
            newsResult = Result.Success(stockGqlStream.news ?: emptyList())
            // A response without more ids leaves remainNews unchanged rather than clearing it.
            stockGqlStream.more?.let {
                remainNews =  it
            }
            submitStream()
        }
    }

    /**
     * Turns the symbol's 5, 20 and 60 day moving-average trends into buy, correction or sell
     * types; a missing trend becomes null.
     */
    fun loadPerformance() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.d(TAG, "failed to load performance: ${exception.message}", exception)
            }
        ) {
            val yahooId = ysSymbol.yahooId ?: return@launch
            val trends = repository.getTrends(yahooId)
            _wisdomPerformance.value = SymbolWisdomPerformance(
                    trends.ma5Trend.toPerformanceType(),
                    trends.ma20Trend.toPerformanceType(),
                    trends.ma60Trend.toPerformanceType()
            )
        }
    }

    /**
     * Runs only when the current quote has both a name and a canonical id. The name only gates the
     * call, and the quote's canonical id is what the repository receives.
     */
    fun loadRelatedEtfSymbols() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, "Error when loading related etf for id = ${ysSymbol.canonicalId}", exception)
            }
        ) {

            // Reads the quote LiveData's current value, so calling this before the first quote
            // arrives does nothing.
            val name = getQuoteLiveData().value?.name
            val canonicalId = ysSymbol.canonicalId
            name?.let {
                canonicalId?.let {
                    val etfs = repository.getRelatedEtf(it)
                    _relatedEtfSymbols.value = etfs.takeIf { etfs.isNotEmpty() }
                }
            }
        }
    }

    /**
     * Symbols without a yahooId leave the value null; failures are only logged.
     */
    fun loadSectorMarketPk() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.d(TAG, "failed to load sector market pk: ${exception.message}", exception)
            }
        ) {
            val yahooId = ysSymbol.yahooId ?: return@launch
            _sectorMarketPk.value = repository.getSymbolSectorMarketPK(yahooId)
        }
    }

    /**
     * Undoes the observeForever call and the price-volume registration, and cancels the less-ads
     * watcher and the chart collector.
     */
    override fun onCleared() {
        quoteLiveData.removeObserver(quoteObserver)
        stopObservingTickPriceVolume()
        observeAdsFreeStatusJob.cancel()
        observingChartJob?.cancel()
        super.onCleared()
    }

    /**
     * Clears the shown ad first. The refresh is delayed only when an ad had been shown, so a first
     * load goes out at once.
     */
    fun refreshSmAd() {
        // only delay the refresh when an ad was being shown
        val withDelay = _smAd.value != null
        _smAd.value = null
        viewModelScope.launch {
            smAdFetcher.refresh(withDelay)
        }
    }

    /**
     * Works like refreshSmAd for pencil slot 0 or 1. Any other index clears nothing, and getOrNull
     * returns null, so no refresh starts.
     */
    fun refreshTaboolaPencilAds(
        index: Int
    ){
        val withDelay = (index == 0 && _taboolaPencilAd.value != null)
            || (index == 1 && _taboolaPencilSecondAd.value != null)
        when (index){
            0 -> _taboolaPencilAd.value = null
            1 -> _taboolaPencilSecondAd.value = null
            else -> Unit
        }
        viewModelScope.launch {
            taboolaPencilAdFetcherList.getOrNull(index)?.refresh(
                withDelay
            )
        }
    }

    /**
     * relatedEtfSymbols re-sorts the current list through its combine, so no reload is needed.
     */
    fun sort(sortBy: SortBy) {
        _relatedEtfSortBy.value = sortBy
    }

    /**
     * Cancels the previous collector, then collects minute ticks into the chart state, registers
     * the chart with the quote service and starts the co-view registry. stopObservingChart undoes
     * each step.
     */
    fun startObservingChart() {
        observingChartJob?.cancel()
        observingChartJob = viewModelScope.launch {
            quoteService.getMinTickFlow(ysSymbol).collect { chartData ->
                _quoteChartData.value = chartData
            }
        }
        quoteService.registerChart(ysSymbol)

        quoteRegistryManager.startObserving()
    }

    /**
     * Registers interest first, then collects the price-volume flow, rebuilding the list state on
     * every emission.
     */
    fun startObservingTickPriceVolume() {
        quoteService.registerPriceVolume(ysSymbol)
        observingTickPriceVolumeJob?.cancel()
        observingTickPriceVolumeJob = viewModelScope.launch {
            quoteService.getPriceVolumeFlow(ysSymbol).collect { priceVolume ->
                updateTickPriceVolume(priceVolume)
            }
        }
    }

    fun stopObservingChart() {
        observingChartJob?.cancel()
        quoteService.unregisterChart(ysSymbol)

        quoteRegistryManager.stopObserving()
    }

    /**
     * Unregisters with the quote service and cancels the collector. onCleared calls it as well.
     */
    fun stopObservingTickPriceVolume() {
        quoteService.unregisterPriceVolume(ysSymbol)
        observingTickPriceVolumeJob?.cancel()
    }

    /**
     * Passes the star change to the delegate, whose list reaches the screen through the
     * constructor's collector.
     */
    fun updateCoViewTickersStarStatus(ysSymbol: YSSymbol, added: Boolean) {
        coViewTickersDelegate.updateCoViewTickersStarStatus(ysSymbol, added)
    }

    /**
     * Rebuilds the three quote lists at once, without the throttle. With no quote yet, a bare
     * Quote for the symbol stands in.
     */
    fun updateQuoteData() {
        val quote = quoteLiveData.value ?: Quote(ysSymbol)
        _bestFiveDeals.value = quote.getDealListItems()
        _dealSummaries.value = quote.getDealSummaryListItem()
        _stats.value = quote.getQuoteStatsListItems()
    }

    /**
     * Looks up the current prediction and sets the new vote status before sending the vote, so the
     * UI shows the choice while the request runs. Any failure posts the vote-failed snackbar.
     */
    fun vote(vote: Vote) {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, "Failed to vote: (ysSymbol=${ysSymbol} )", exception)
                _snackbarConfig.value = StockSnackbarConfig(StockSnackbarStyle.Warning, string(R.string.vote_failed_snackbar_text))
            }
        ) {
            // If this lookup fails, the vote status is left unchanged and only the snackbar
            // appears.
            val predictionModel = communityRepository.getPredictionStatus(ysSymbol)

            _voteStatus.value = when (vote) {
                Vote.Up -> QspCommunityUiModel.VoteUiModel.VoteStatus.Up
                Vote.Down -> QspCommunityUiModel.VoteUiModel.VoteStatus.Down
            }

            // The vote carries the current prediction's date, which is null when there is no
            // prediction yet.
            communityRepository.vote(
                ysSymbol,
                vote,
                predictionModel.currentPrediction?.date
            )
        }
    }

    // trend value: 1 = up, 0 = flat, -1 = down
    private fun Trends.Trend?.toPerformanceType(): SymbolWisdomPerformance.Type? {
        // A null trend, or any value other than 1, 0 or -1, gives null.
        return when (this?.value) {
            1 -> SymbolWisdomPerformance.Type.BUY
            0 -> SymbolWisdomPerformance.Type.CORRECTION
            -1 -> SymbolWisdomPerformance.Type.SELL
            else -> null
        }
    }

    /**
     * Every rebuild reads newsResult and remainNews, so callers update both before calling this.
     */
    private fun submitStream() {
        updateStreamList(newsResult)
    }

    /**
     * A null result leaves the stream untouched; an Error result clears it. A Success becomes news
     * items with ads in between, then a LoadMore item while ids remain, then a header in front.
     */
    private fun updateStreamList(result: Result<List<NcpContentData>>?) {

        if (result == null) {
            return
        }

        _streamList.value = when (result) {
            is Result.Success -> mutableListOf<QspOverviewListItem>(
                *result.result.map { QspOverviewListItem.News(it) }.toTypedArray()
            ).apply {
                // With 9 news items this gives ceil((9 - 1) / 4) = 2 ads. A single item, or an
                // ads-free user, gets none.
                val adCount = if (size > 1 && !subscriptionManager.isAdsFreeEnabled()) {
                    ceil((size - NEWS_COUNT_BEFORE_FIRST_AD).toFloat() / NEWS_COUNT_BETWEEN_AD).toInt()
                } else {
                    0
                }

                repeat(adCount) {
                    // first ad after the first news, then one after every NEWS_COUNT_BETWEEN_AD news
                    val pos = if (it == 0) {
                        NEWS_COUNT_BEFORE_FIRST_AD
                    } else {
                        // Insert positions 1, 6, 11, and so on, each counted after the earlier
                        // inserts. With 9 items the list becomes N0, Ad, N1 to N4, Ad, N5 to N8,
                        // and a position is never past the end.
                        it * (NEWS_COUNT_BETWEEN_AD + 1) + 1
                    }
                    add(pos, QspOverviewListItem.TabooLaAd(pos))
                }

                // LoadMore always comes after the last news item and after any ads.
                if (remainNews.isNotEmpty()) {
                    add(QspOverviewListItem.LoadMore)
                }
                //add header as last since we are adding to position 0
                if (isNotEmpty()) {
                    // The header shifts every item by one, while each ad item keeps the position
                    // it was inserted at. A list that is still empty gets no header.
                    add(0, QspOverviewListItem.Header(
                            string(R.string.qsp_news_header_title)))
                }
            }
            is Result.Error -> {
                // Any Error replaces earlier news with an empty stream.
                emptyList<QspOverviewListItem>()
            }
        }

    }

    /**
     * Callers in this class use the default false, so the Loading state appears only once, at
     * start.
     */
    private suspend fun updateTickPriceVolume(priceByVolume: PriceByVolume?, needUpdateUiState: Boolean = false) {
        if (needUpdateUiState) {
            _priceVolumeListState.value = State.Loading
        }
        updateTickPriceVolume(priceByVolume, this)
    }

    /**
     * Builds the view model from a symbol only, so every other dependency takes its default value.
     */
    class Factory : ViewModelProvider.Factory {

        internal var ysSymbol: YSSymbol

        constructor(ysSymbol: YSSymbol) : super() {
            this.ysSymbol = ysSymbol
        }

        /**
         * Ignores modelClass and always returns a QspOverviewViewModel, cast to the requested
         * type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = QspOverviewViewModel(ysSymbol) as T
    }
}
