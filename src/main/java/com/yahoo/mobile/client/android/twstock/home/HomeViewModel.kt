/*
 * Drives the home screen by handing viewModelScope to several data providers and exposing their
 * module data, the TWSE index quote and chart, ads and system announcements as LiveData or
 * StateFlow. A lazy-load level (Module) decides when screeners and the news stream may load.
 * updateLazyLoadModuleState moves that level forward, and tryRefreshModules can reset it.
 * startObserving and stopObserving attach and detach a shared pair of observers, and any change
 * they see rebuilds listItem from the content stream. A subscription observer switches every ad
 * fetcher on or off, while tick updates feed the chart through a throttle or a backoff retry job.
 */
package com.yahoo.mobile.client.android.twstock.home

import android.app.Activity
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.flurry.android.internal.YahooNativeAdUnit
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.ads.SMAdFetcher
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcherV2
import com.yahoo.mobile.client.android.twstock.home.adapter.HomeListItem
import com.yahoo.mobile.client.android.twstock.home.dataprovider.CategoryIndiceDataProvider
import com.yahoo.mobile.client.android.twstock.home.dataprovider.ContentStreamProvider
import com.yahoo.mobile.client.android.twstock.home.dataprovider.IntlDataProvider
import com.yahoo.mobile.client.android.twstock.home.dataprovider.RankingsDataProvider
import com.yahoo.mobile.client.android.twstock.home.dataprovider.ScreenersDataProvider
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.getNewsList
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.repository.NcpRepository
import com.yahoo.mobile.client.android.twstock.repository.ScreenerRepository
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.util.throttleLatest
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * ymAdFetcher starts disabled and is switched on only by the ads-free observer below. smAdFetcher
 * reads StockConfigManager directly rather than the configManager parameter, and is null outside
 * the home GAM bucket, which makes every sponsored-moment call a no-op.
 */
class HomeViewModel(
    private val ncpRepository: NcpRepository = NcpRepository(),
    screenerRepository: ScreenerRepository = ScreenerRepository(),
    private val subscriptionManager: SubscriptionManager = SubscriptionManager,
    private val configManager: StockConfigManager = StockConfigManager,
    @VisibleForTesting
    internal val ymAdFetcher: YmadFetcherV2 = YmadFetcherV2("YOUR_PENCIL_AD_UNIT_ID").apply { setEnabled(false) },
    @VisibleForTesting
    internal val smAdFetcher: SMAdFetcher? = if (StockConfigManager.isInHomeGamBucket) {
        SMAdFetcher(SMAdFetcher.Type.Home)
    } else {
        null
    }

) : ViewModel() {

    // Ignores modelClass and always builds a HomeViewModel with all default dependencies, cast
    // unchecked to the requested type.
    class Factory : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HomeViewModel() as T
        }
    }

    companion object {
        private val TAG = HomeViewModel::class.java.simpleName

        /**
         * Shared Error values the screener module shows for logged-out users and for an empty
         * saved list.
         */
        val noLoginError = Error.NonLogin(string(R.string.screener_no_login))
        val noDataError = Error(
            Error.PresentType.EmptyView(
                R.drawable.img_empty_cloud_portfolio_add_symbol,
                string(R.string.screener_saved_empty_data),
                string(R.string.screener_add)
            )
        )
    }

    // Declaration order is the lazy-load order, so isAtLeast compares ordinals: IntlMarket <
    // Screeners < NewsStream. For example, Screeners.isAtLeast(IntlMarket) is true and
    // Screeners.isAtLeast(NewsStream) is false.
    enum class Module { IntlMarket, Screeners, NewsStream;
        fun isAtLeast(module: Module): Boolean {
            return this >= module
        }
    }

    // These are getters, not stored values, so each read reflects the current lazyLoadModuleState
    // even though that field is declared below.
    private val shouldLoadNewsStream: Boolean get() = lazyLoadModuleState.isAtLeast(Module.NewsStream)
    private val shouldLoadScreeners: Boolean get() = lazyLoadModuleState.isAtLeast(Module.Screeners)
    // With lazy load off the state starts at NewsStream, the highest level, so every module is
    // allowed to load at once.
    private var lazyLoadModuleState = if (configManager.enableHomeModuleLazyLoad) {
        Module.IntlMarket
    } else {
        Module.NewsStream
    }

    private val indicesDataProvider = CategoryIndiceDataProvider(viewModelScope)
    private val rankingsDataProvider = RankingsDataProvider(viewModelScope)
    private val intlDataProvider = IntlDataProvider(viewModelScope)
    internal val screenersDataProvider = ScreenersDataProvider(viewModelScope, screenerRepository)
    internal val contentStreamProvider = ContentStreamProvider(viewModelScope)

    // Only these three providers start and stop as a group; screeners and the content stream are
    // handled separately because they depend on the lazy-load level.
    private val modules = listOfNotNull(indicesDataProvider, rankingsDataProvider, intlDataProvider)

    val twseInfo: QuoteService.QuoteLiveData = QuoteManager.service.getQuoteLiveData(QuoteManager.YSSYMBOL_TWSE_INDEX)
    // A null index quote maps to a null QuoteBasic.
    private val quoteBasicLiveData = twseInfo.map {it?.toQuoteBasic() }

    // chart
    private val _selectChartQuoteLiveData = MutableLiveData<QuoteBasic?>(null)
    // A chart selection takes priority over the live index quote. While a point is selected,
    // incoming index updates keep showing the selection, and setting the selection back to null
    // falls back to the live quote.
    val displayQuoteLiveData = MediatorLiveData<QuoteBasic?>().apply {
        value = quoteBasicLiveData.value
        addSource(
            quoteBasicLiveData
        ) { value = _selectChartQuoteLiveData.value ?: it }

        addSource(
            _selectChartQuoteLiveData
        ) {
            value = if(it == null){
                quoteBasicLiveData.value
            }else{
                it
            }
        }
    }

    @VisibleForTesting
    internal val _smAd = MutableStateFlow<SMAdPlacement?>(null)
    val smAd = _smAd.asStateFlow()

    val indicesModuleData = indicesDataProvider.moduleData
    val rankingsModuleData = rankingsDataProvider.moduleData
    val intlModuleData = intlDataProvider.moduleData
    val screenersUiModel = screenersDataProvider.uiModel

    // Both observers ignore their payload and rebuild the list from the content stream alone.
    private val listItemObserver = Observer<HomeListItem> { updateListItem() }
    private val contentStreamObserver = Observer<List<HomeListItem>> { updateListItem() }
    private val _listItem = MutableLiveData<List<HomeListItem>>()
    val listItem: LiveData<List<HomeListItem>> = _listItem

    private val _announcements = MutableStateFlow<List<SystemAnnouncement>>(listOf())
    val announcements = _announcements as StateFlow<List<SystemAnnouncement>>

    private val _quoteChartData = MutableStateFlow(QuoteChartData.createEmptyWithMessage(
        QuoteManager.YSSYMBOL_TWSE_INDEX,
        StockGqlConst.ChartRange.OneDay,
        string(R.string.chart_loading)))
    val quoteChartData = _quoteChartData.asStateFlow()

    private var retryFetchingChartJob: Job? = null

    // The shouldLoadScreeners check runs once, at construction. If lazy load starts at IntlMarket,
    // this job ends without collecting. Otherwise every account event reloads screeners with reset
    // set to true, and collectLatest drops a reload that is still running.
    private var observeLoginStatusJob = viewModelScope.launch(
        CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "observeLoginStatus failed: $throwable")
        }) {
        if (shouldLoadScreeners) {
            AccountHelper.accountEventStateFlow.collectLatest {
                screenersDataProvider.loadScreeners(true)
            }
        }
    }

    // Tick-driven chart updates go through this throttle in viewModelScope; the retry and
    // first-load paths write _quoteChartData directly.
    private val updateChartThrottle: (QuoteChartData) -> Unit = throttleLatest<QuoteChartData>(coroutineScope = viewModelScope) {
        _quoteChartData.value = it
    }

    @VisibleForTesting
    internal val _pencilAd = MutableStateFlow<YahooNativeAdUnit?>(null)
    val pencilAd = _pencilAd as StateFlow<YahooNativeAdUnit?>

    private val observeAdsFreeStatusJob = viewModelScope.launch {
        // The comparator treats two values as equal only when the old lessAds is non-null and
        // matches the new one. So a null lessAds is never deduplicated, and two nulls in a row are
        // both collected.
        subscriptionManager.userFeature
            .distinctUntilChanged { old, new -> old?.advance?.lessAds?.let { it == new?.advance?.lessAds } ?: false }
            .collect { userFeature ->
                var isLessAdsUser = userFeature?.advance?.lessAds ?: false
                // A missing feature or a missing lessAds flag counts as not less-ads, so ads stay
                // enabled.
                val enableAd = !isLessAdsUser

                ymAdFetcher.setEnabled(enableAd)
                smAdFetcher?.isEnabled = enableAd
                contentStreamProvider.resetAdsFetchers(enableAd)

                // Less-ads users have any shown pencil and sponsored-moment ads cleared; everyone
                // else gets fresh requests for both.
                if (isLessAdsUser) {
                    _pencilAd.emit(null)
                    _smAd.emit(null)
                } else {
                    requestNextAd()
                    refreshSmAd()
                }
            }
    }

    // Needs an Activity. Each placement delivered through the second callback becomes the current
    // smAd, and nothing happens when smAdFetcher is null.
    fun initSmAdFetcher(activity: Activity) {
        smAdFetcher?.init(activity, { },
            { smAd -> _smAd.value = smAd })
    }

    @MainThread
    fun loadMore() = contentStreamProvider.loadMore()

    // Turns a scrubbed chart point into a quote relative to the index close. For example, close
    // 100.0 and selected 102.0 give diff 2.0, percent 2.0 and Up. A null point, a null close or a
    // zero close clears the selection, which also keeps the division below away from zero.
    fun onChartQuoteSelect(info: QuoteChartData.ChartQuote?){
        val stickyQuoteClose = twseInfo.value?.closePrice
        val selectClose = info?.close

        if( selectClose==null  || stickyQuoteClose == null || stickyQuoteClose==0.0) {
            _selectChartQuoteLiveData.value = null
            return
        }

        val diff = selectClose - stickyQuoteClose
        val percent = diff / stickyQuoteClose *100

        // Values are raw Double strings with no rounding. If no live QuoteBasic exists yet, copy
        // is skipped and the selection becomes null.
        _selectChartQuoteLiveData.value = quoteBasicLiveData.value?.copy(
            price = selectClose.toString(),
            fluctuation = diff.toString(),
            changePercentage = percent.toString(),
            changeFlag = when{
                selectClose > stickyQuoteClose -> Quote.Change.Up
                selectClose < stickyQuoteClose -> Quote.Change.Down
                else ->  Quote.Change.Even
            }
        )
    }

    override fun onCleared() {
        contentStreamProvider.clear()
        observeAdsFreeStatusJob.cancel()
        observeLoginStatusJob.cancel()
        super.onCleared()
    }

    @MainThread
    fun onRankingPageDisplayed(selectedPageIndex: Int) {
        // An index outside the categories list falls back to Volume ranking.
        val category = RankingsDataProvider.categories.getOrNull(selectedPageIndex)
            ?: StockGqlConst.RankingSortBy.Volume
        rankingsDataProvider.loadRankingList(category)
    }

    fun onScreenersPageDisplayed(selectedPageIndex: Int) {
        screenersDataProvider.onPageDisplayed(selectedPageIndex)
    }

    fun onTabRedisplayed() {
        // Detaches and then re-attaches the same observer on the rankings provider only.
        rankingsDataProvider.stopObserving(listItemObserver)
        rankingsDataProvider.startObserving(listItemObserver)
    }

    // Has three outcomes. With no live price and an empty chart, the empty chart is published as
    // is. With a chart that has data, it is published through the throttle or directly. Otherwise,
    // for a null chart or an empty chart while a price exists, nothing is written and false is
    // returned.
    private fun tryEmitQuoteChartData(inThrottle: Boolean) : Boolean{
        var isSuccess = false
        val quoteChart = QuoteManager.service.getMinTickFlow(QuoteManager.YSSYMBOL_TWSE_INDEX).value
        val quoteBasic = quoteBasicLiveData.value
        if(quoteBasic?.price == null && quoteChart !=null && quoteChart.isEmpty){
            isSuccess = true
            _quoteChartData.value = quoteChart
        }else if (quoteChart != null && !quoteChart.isEmpty) {
            isSuccess = true
            if(inThrottle) {
                updateChartThrottle(quoteChart)
            }else{
                _quoteChartData.value = quoteChart
            }
        }

        return isSuccess
    }

    fun onTickUpdate() {
        // Once real chart data is shown, ticks just push updates through the throttle.
        if(!_quoteChartData.value.isEmpty ){
            tryEmitQuoteChartData(true)
            return
        }

        // Only one retry job runs at a time; ticks during a retry are dropped.
        if(retryFetchingChartJob?.isActive == true)
            return

        retryFetchingChartJob = viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "retryFetchingChartJob $throwable")
        }) {
            if(tryEmitQuoteChartData(false))
                return@launch

            // delayTime doubles before each wait, so the three retries sleep 2, 4 and 8 seconds.
            // That is 14 seconds after the immediate attempt, and the job stops at the first
            // success.
            var delayTime = 1
            loop@ for (index in 1 until 4) {
                Log.i(TAG, "delay fetching chart data ${delayTime}s...")
                delayTime *= 2
                delay(delayTime * 1000L)

                if(tryEmitQuoteChartData(false))
                    break@loop
            }
        }
    }

    fun refreshSmAd() {
        // Asks for a delayed refresh only when an ad was already shown, and clears the current ad
        // first so the UI drops it.
        val withDelay = _smAd.value != null
        _smAd.value = null
        viewModelScope.launch {
            smAdFetcher?.refresh(withDelay)
        }
    }

    fun requestNextAd() {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "requestNextAds failed: $throwable")
        }) {
            val ad = ymAdFetcher.requestNext()
            // A null result keeps the previous pencil ad in place.
            if (ad != null) {
                _pencilAd.value = ad
            }
        }
    }

    fun startObserving() {
        modules.forEach { it.startObserving(listItemObserver) }
        // Screeners are observed and loaded without reset only when the lazy-load level allows.
        // The content stream is always observed, but its freshness check starts only at
        // NewsStream.
        if (shouldLoadScreeners) {
            screenersDataProvider.startObserving(listItemObserver)
            screenersDataProvider.loadScreeners(false)
        }
        contentStreamProvider.startObserving(contentStreamObserver)
        if (shouldLoadNewsStream)
            contentStreamProvider.startFreshnessCheckJob(false)

        requestNextAd()
        // Refreshes the sponsored-moment ad only when none is shown, so returning to the screen
        // keeps an existing ad.
        if (_smAd.value == null) {
            refreshSmAd()
        }
    }

    fun stopObserving() {
        modules.forEach { it.stopObserving(listItemObserver) }
        // Screeners are detached even if they were never attached, because startObserving may have
        // skipped them.
        screenersDataProvider.stopObserving(listItemObserver)
        contentStreamProvider.stopObserving(contentStreamObserver)
    }

    // A reset restores the starting lazy-load level and resets the screener and stream providers.
    // After that, only requested modules that the current level allows reload. For example, with
    // lazy load on, a reset drops the level to IntlMarket, so neither module reloads until
    // updateLazyLoadModuleState raises it.
    fun tryRefreshModules(modules: List<Module> = Module.entries.toList(), isReset: Boolean = false) {
        Log.d(TAG, "tryRefreshModules: $modules, isReset: $isReset")
        if (isReset) {
            lazyLoadModuleState = if (configManager.enableHomeModuleLazyLoad) {
                Module.IntlMarket
            } else {
                Module.NewsStream
            }
            screenersDataProvider.onReset()
            contentStreamProvider.onReset()
        }

        if (modules.contains(Module.Screeners) && shouldLoadScreeners) {
            screenersDataProvider.loadScreeners(isReset)
        }
        if (modules.contains(Module.NewsStream) && shouldLoadNewsStream) {
            contentStreamProvider.startFreshnessCheckJob(isReset)
        }
    }

    // Only moves forward. Jumping from IntlMarket straight to NewsStream refreshes only the news
    // stream in this call, even though screeners are now allowed too.
    fun updateLazyLoadModuleState(module: Module) {
        if (lazyLoadModuleState.isAtLeast(module))
            return
        Log.d(TAG, "updateLazyLoadModuleState: $module")
        lazyLoadModuleState = module
        when (module) {
            Module.NewsStream -> tryRefreshModules(listOf(Module.NewsStream))
            Module.Screeners -> tryRefreshModules(listOf(Module.Screeners))
            else -> {}
        }
    }

    private fun updateListItem() {
        val contentStream = contentStreamProvider.moduleData.value ?: emptyList()
        // The section header is added only when the stream has items, so an empty stream gives an
        // empty list rather than a lone header.
        val items = if (contentStream.isEmpty()) {
            listOf()
        } else {
            listOf(HomeListItem.Header(string(R.string.home_header_title_stream))) + contentStream
        }
        _listItem.value = items
    }

    fun updateSystemAnnouncement() {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
        }) {
            val stream = ncpRepository.getAnnouncement(5, 5)
            // Items without a title are dropped. The url comes from clickThroughUrl for STORY,
            // from providerContentUrl for WEBPAGE, and is null for any other type. A null news
            // list is published as an empty list.
            _announcements.emit(stream.getNewsList()?.mapNotNull { content ->
                SystemAnnouncement(
                    title = content.title ?: return@mapNotNull null,
                    url = when(content.contentType){
                        "STORY" -> content.clickThroughUrl?.url
                        "WEBPAGE" ->content.providerContentUrl
                        else -> null
                    }
                )
            } ?: emptyList())

        }
    }

}
