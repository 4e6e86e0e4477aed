/*
 * Drives the ETF sections screen by building a fixed, ordered list of section modules, each
 * wrapping a data provider whose uiState flow the screen reads. On creation it loads the first
 * module and every module marked preload. The other modules load one at a time, in list order, as
 * updateLazyLoadModule is told which module the user has reached. lazyLoadLatestModule is the
 * shared state that keeps those lazy loads moving forward only. All loads run in viewModelScope,
 * and startObserving and stopObserving are passed on to every provider.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.etf.EtfCategoryRepository
import com.yahoo.mobile.client.android.twstock.etf.sections.theme.ThemeRepository
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.newslist.NewsListRepository
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.qsp.community.CommunityRepository
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

@HiltViewModel
class EtfSectionsViewModel @Inject constructor(
    newlyLaunchedRepository: NewlyLaunchedRepository,
    portfolioManager: PortfolioManager,
    tickerListManager: TickerListManager,
    trendRepository: CommunityRepository =
        CommunityRepository(ApiClient, StockPreferenceManager),
    newsListRepository: NewsListRepository,
    themeRepository: ThemeRepository,
    etfCategoryRepository: EtfCategoryRepository,
) : ViewModel() {

    companion object {
        private val TAG = EtfSectionsViewModel::class.java.simpleName
    }

    // modules
    private val popularRankingModule = PopularRankingModule(viewModelScope)
    private val themeModule = ThemeModule(themeRepository)
    /**
     * Unlike most modules, this one also receives viewModelScope and the portfolio and ticker list
     * managers.
     */
    private val newlyLaunchedModule = NewlyLaunchedModule(
        viewModelScope,
        newlyLaunchedRepository,
        portfolioManager,
        tickerListManager,
    )
    private val investRegionModule = InvestRegionModule(etfCategoryRepository)
    private val newsModule = NewsModule(newsListRepository)
    private val communityTrendsModule = CommunityTrendsModule(trendRepository)
    private val beginnerModule = BeginnerModule(newsListRepository)

    // An ordered list of all modules.
    // Modules that are not preloaded are lazy loaded one after another in this order.
    val modules: List<Module<out Any>> = listOf(
        popularRankingModule, // manual reload
        themeModule,
        newlyLaunchedModule,
        investRegionModule,
        newsModule,
        communityTrendsModule,
        beginnerModule,
    )

    /**
     * Starts at the first module. If that module is preloaded, it is not among the lazy-load
     * modules, so its indexOf there is -1 and any next module passes the check in
     * updateLazyLoadModule.
     */
    private var lazyLoadLatestModule =
        modules.first() // latest module triggered by lazy loading

    // UI states
    val newlyLaunchedUiState = newlyLaunchedModule.dataProvider.uiState
    val communityTrendsUiState = communityTrendsModule.dataProvider.uiState
    val themeUiState = themeModule.dataProvider.uiState
    val popularRankingState = popularRankingModule.dataProvider.uiState
    val newsUiState = newsModule.dataProvider.uiState
    val beginnerUiState = beginnerModule.dataProvider.uiState
    val investRegionUiState = investRegionModule.dataProvider.uiState

    /**
     * The first module is loaded even if it is not marked preload, so the screen's top section
     * always gets data without waiting for a lazy-load trigger.
     */
    init {
        // load first module
        loadModule(modules.first())

        // load modules which need to be preloaded
        modules.filter { it.preload }.forEach { module ->
            loadModule(module)
        }
    }

    /**
     * Each call launches its own coroutine, and the handler only logs failures. Because
     * viewModelScope is supervised, one module failing does not cancel the others, and its uiState
     * stays at whatever its provider last set.
     */
    fun <T> loadModule(module: Module<T>) {
        val errorHandler = CoroutineExceptionHandler { _, exception ->
            Log.d(TAG, "load $module failed: $exception")
        }

        viewModelScope.launch(errorHandler) {
            module.dataProvider.loadData()
        }
    }

    /**
     * No exception handler is attached here, unlike in loadModule.
     */
    fun loadPopularRanking(index: Int, forceReload: Boolean) {
        viewModelScope.launch {
            popularRankingModule.loadPopularRanking(index, forceReload)
        }
    }

    /**
     * The outer coroutine only calls loadModule, which launches a second coroutine where loadData
     * actually runs.
     */
    fun reloadPopularRanking() {
        viewModelScope.launch {
            loadModule(popularRankingModule)
        }
    }

    /**
     * Starts observing in the data provider of every module.
     */
    fun startObserving() {
        modules.forEach {
            it.dataProvider.startObserving()
        }
    }

    /**
     * Stops observing in the data provider of every module.
     */
    fun stopObserving() {
        modules.forEach {
            it.dataProvider.stopObserving()
        }
    }

    /**
     * LazyLoadLatestModule: the lazy-loaded module that follows currentModule
     *  - e.g. previous LazyLoadLatestModule=Level3, currentModule=Level2
     *         -> next LazyLoadLatestModule=Level3
     *  - e.g. previous LazyLoadLatestModule=Level1, currentModule=Level3
     *         -> next LazyLoadLatestModule=Level4
     *
     *  When LazyLoadLatestModule is updated, call loadData to load next module
     */
    fun <T> updateLazyLoadModule(currentModule: Module<T>) {
        // The lazy-load list is recomputed from the preload flags on every call, and modules are
        // matched by tag rather than by identity.
        val lazyLoadModules = modules.filter { !it.preload }
        // The index is -1 when currentModule is preloaded or its tag is not found, and then
        // nothing is loaded.
        val currentModuleIndex = lazyLoadModules.indexOfFirst { it.tag == currentModule.tag }
        if (currentModuleIndex >= 0) {
            val nextModule = lazyLoadModules.getOrNull(currentModuleIndex + 1)
            // With lazy modules [A,B,C,D] and latest=C (index 2), a current of A gives next=B
            // (index 1), and 2<1 fails, so there is no reload. A current of C gives next=D (index
            // 3), so D loads and becomes latest. getOrNull returns null past the last module.
            if (nextModule != null &&
                lazyLoadModules.indexOf(lazyLoadLatestModule) < lazyLoadModules.indexOf(nextModule)
            ) {
                lazyLoadLatestModule = nextModule
                loadModule(nextModule)
            }
        }
    }
}
