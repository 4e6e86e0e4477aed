/*
 * Drives a stock search screen. On creation it shows recent search history and, in a portfolio
 * scenario, the portfolio's name and holding count. Searching a keyword replaces that list with
 * ranked TW and international results. Every list reaches the UI through uiState as a State of
 * SearchUiModel, and each row carries a star status looked up on the IO dispatcher by the
 * SearchStarHelper chosen from the scenario. Star changes and portfolio adds or removes patch the
 * current state in place and report back through snackbarConfig, while non-null banner ads reach
 * bannerAdFlow only through the callback that initBannerAdFetcher registers.
 */
package com.yahoo.mobile.client.android.twstock.search

import android.app.Activity
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ads.SMAdFetcher
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.database.DatabaseHelper
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.Result
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.SymbolType
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Every dependency has a default, so Factory can build an instance from a scenario alone.
 * smAdFetcher is null unless StockConfigManager.isInGamRosBucket is true, and when it is null both
 * banner methods do nothing with it.
 */
class SearchViewModel(
    private val scenario: SearchScenario = SearchScenario.Global,
    internal val searchRepository: SearchRepository =
        SearchRepository(DatabaseHelper.historyDao),
    internal val quoteService: QuoteService = QuoteManager.service,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val smAdFetcher: SMAdFetcher? = if (StockConfigManager.isInGamRosBucket) SMAdFetcher(SMAdFetcher.Type.Banner) else null,
    private val portfolioManager: PortfolioManager = com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager,
    internal val configManager: StockConfigManager = com.yahoo.mobile.client.android.twstock.manager.StockConfigManager,
) : ViewModel() {
    companion object {
        internal val TAG = SearchViewModel::class.java.simpleName
    }

    /**
     * Global and SymbolTypes share the global helper, while InCloudPortfolio gets a helper bound
     * to its portfolioId; the portfolio add and remove methods act only when this is a
     * PortfolioSearchStarHelper.
     */
    internal val searchStarHelper: SearchStarHelper = when (scenario) {
        is SearchScenario.Global, is SearchScenario.SymbolTypes -> GlobalSearchStarHelper()
        is SearchScenario.InCloudPortfolio -> PortfolioSearchStarHelper(scenario.portfolioId)
    }

    private val _bannerAdFlow = MutableStateFlow<SMAdPlacement?>(null)
    val bannerAdFlow: StateFlow<SMAdPlacement?> = _bannerAdFlow.asStateFlow()

    /**
     * Starts as Loading until showHistory finishes. Error states carry either a screen-specific
     * reason (NoHistory, NoResult) or a view Error.
     */
    internal val _uiState = MutableStateFlow<State<SearchUiModel>>(State.Loading)
    val uiState: StateFlow<State<SearchUiModel>> = _uiState

    private val _portfolioInfo = MutableStateFlow<PortfolioInfo?>(null)
    val portfolioInfo: StateFlow<PortfolioInfo?> = _portfolioInfo

    internal val _snackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)
    val snackbarConfig: StateFlow<StockSnackbarConfig?> = _snackbarConfig.asStateFlow()

    /**
     * Invoked only from showHistory's failure handler.
     */
    var onAccountInvalid: (() -> Unit)? = null

    /**
     * Holds the latest search so that a new keyword cancels the previous one before stale results
     * can overwrite uiState.
     */
    private var searchJob: Job? = null

    /**
     * History loading and portfolio info both start at construction; history runs in a coroutine,
     * while updatePortfolioInfo completes synchronously.
     */
    init {
        showHistory()
        updatePortfolioInfo()
    }

    /**
     * The first callback is ignored; the second pushes each delivered placement into bannerAdFlow,
     * replacing any earlier one.
     */
    fun initBannerAdFetcher(activity: Activity) {
        smAdFetcher?.init(
            activity,
            {
                // do nothing
            },
            { adPlacement ->
                _bannerAdFlow.value = adPlacement
            }
        )
    }

    fun refreshBannerAd() {
        // Delay the refresh only when an ad is currently shown
        val withDelay = _bannerAdFlow.value != null
        // Clearing the flow hides the current ad at once, while the fetcher's refresh runs in the
        // coroutine below.
        _bannerAdFlow.value = null
        viewModelScope.launch {
            smAdFetcher?.refresh(withDelay)
        }
    }

    fun insertHistory(searchItem: YSSearchItem) {
        // A failed insert is only logged; uiState is not touched.
        viewModelScope.launch(CoroutineExceptionHandler { _, err ->
            Log.e(TAG, "insertRecentSearch failed. $err")
        }) {
            searchRepository.insertSearchHistory(searchItem)
        }
    }

    fun showHistory() {
        // On failure the error is logged and onAccountInvalid is called, and uiState keeps its
        // previous value.
        viewModelScope.launch(CoroutineExceptionHandler { _, err ->
            Log.e(TAG, "loadSearchHistory failed. $err")
            onAccountInvalid?.invoke()
        }) {
            // At most 20 entries are requested; an empty history shows NoHistory and stops here.
            val historyList = searchRepository.getHistory(20)
            if (historyList.isEmpty()) {
                _uiState.value = State.Error(SearchActivity.NoHistory)
                return@launch
            }

            val ysSymbolList = arrayListOf<YSSymbol>()
            val symbolNameList = arrayListOf<String>()
            // Non-TW services need a yahooId and TW services need a systexId; an entry lacking its
            // id is skipped whole. Because the name is added only after its symbol, both lists
            // keep the same length and order for the zip below. If every entry is skipped, the
            // result is a Success with an empty list rather than NoHistory.
            historyList.forEach { history ->
                if (history.serviceType !in ServiceType.twServices) {
                    val yahooId = history.yahooId ?: return@forEach
                    ysSymbolList.add(YSSymbol.create(yahooId, history.serviceType, history.quoteType))
                } else {
                    val systexId = history.systexId ?: return@forEach
                    ysSymbolList.add(YSSymbol.createFromSystexAndCache(systexId, history.serviceType))
                }
                symbolNameList.add(history.name)
            }

            // Star statuses are loaded on ioDispatcher in one call; a symbol missing from the map
            // gets a null starStatus.
            val searchListItems = withContext(ioDispatcher) {
                searchStarHelper.getStarStatusMap(ysSymbolList)
            }.let { starStatusMap ->
                ysSymbolList.zip(symbolNameList).map { (ysSymbol, name) ->
                    SearchUiModel.SearchListItem(
                        ysSearchItem = YSSearchItem(
                            ysSymbol = ysSymbol,
                            name = name
                        ),
                        starStatus = starStatusMap[ysSymbol]
                    )
                }
            }

            _uiState.value = State.Success(
                SearchUiModel(
                    items = searchListItems,
                    mode = SearchUiModel.Mode.History
                )
            )
        }
    }

    fun clearHistory() {
        // NoHistory is set only after the delete returns; if it throws, the error is logged and
        // the shown list stays.
        viewModelScope.launch(CoroutineExceptionHandler { _, err ->
            Log.w(TAG, "deleteSearchHistory failed. error: $err")
        }) {
            searchRepository.clearSearchHistory()
            _uiState.value = State.Error(SearchActivity.NoHistory)
        }
    }

    /**
     * Search Keyword
     *
     * @param keyword the symbol or name that user input.
     * @param intlSymbolOnly whether to search international symbols only.
     * @param excludeWarrantFusaTwop whether need to filter special symbols from the TW result.
     */
    fun searchKeyword(keyword: String, intlSymbolOnly: Boolean, excludeWarrantFusaTwop: Boolean = false) {
        searchJob?.cancel()
        // If either lookup throws, the failure propagates to this job and is only logged, so
        // uiState keeps its previous value.
        searchJob = viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.w(TAG, "searchKeyword error: $throwable")
        }) {
            // The TW and international lookups run concurrently. When intlSymbolOnly is set, the
            // TW side short-circuits to an empty Success, which counts as a success in the error
            // choice later, so searchTwDeferred is only reached with intlSymbolOnly false.
            val deferredTwResult = async {
                if (intlSymbolOnly) return@async Result.Success(emptyList<YSSearchItem>())

                searchTwDeferred(intlSymbolOnly, keyword, excludeWarrantFusaTwop)
            }

            val deferredIntlResult = async {
                searchIntlDeferred(keyword)
            }

            val twResult = deferredTwResult.await()
            val intlResult = deferredIntlResult.await()

            updateDisplayListForSearch(
                keyword = keyword,
                twResult = twResult,
                intlResult = intlResult
            )
        }
    }

    private suspend fun updateDisplayListForSearch(
        keyword: String,
        twResult: Result<List<YSSearchItem>>,
        intlResult: Result<List<YSSearchItem>>,
    ) {
        // An Error result becomes a null list, which getCombinedSearchResult treats as empty;
        // Success lists are narrowed to the scenario's offered types first.
        val twItems = (twResult as? Result.Success<List<YSSearchItem>>)?.result?.filter(::isOfferedType)
        val intlItems = (intlResult as? Result.Success<List<YSSearchItem>>)?.result?.filter(::isOfferedType)
        val combinedList = getCombinedSearchResult(keyword, twItems, intlItems)

        _uiState.value = when {
            combinedList.isNotEmpty() -> {
                State.Success(
                    SearchUiModel(
                        items = combinedList,
                        mode = SearchUiModel.Mode.Result
                    )
                )
            }

            else -> {
                // Reached when nothing is left to show. A connectivity failure on either side
                // wins; two successes, even if filtering emptied them, mean NoResult; any other
                // failure gives Default. For example, an empty TW Success plus an international
                // Error with a non-connectivity exception yields Error.Default.
                val errorType = when {
                    twResult is Result.Error && twResult.throwable is NoConnectivityException ||
                        intlResult is Result.Error && intlResult.throwable is NoConnectivityException -> Error.NetworkUnavailable
                    twResult is Result.Success && intlResult is Result.Success -> SearchActivity.NoResult
                    else -> Error.Default
                }
                State.Error(errorType)
            }
        }
    }

    /**
     * A SymbolTypes scenario offers only results of its listed types; the other scenarios offer all.
     */
    private fun isOfferedType(item: YSSearchItem): Boolean {
        // Every scenario other than SymbolTypes accepts all items.
        val symbolTypes = scenario as? SearchScenario.SymbolTypes ?: return true
        val symbol = item.ysSymbol
        // International symbols are typed by quote type. TW symbols are matched by enum name from
        // twSymbolType to SymbolType, falling back to Undefined, which passes only if the scenario
        // lists it.
        val symbolType = if (symbol.isIntl) {
            when (symbol.quoteType) {
                QuoteType.Index -> SymbolType.IntlIndex
                QuoteType.Currency -> SymbolType.ForeignExchange
                else -> SymbolType.Intl
            }
        } else {
            SymbolType.entries.find { it.name == symbol.twSymbolType?.name } ?: SymbolType.Undefined
        }
        return symbolType in symbolTypes.twTypes || symbolType in symbolTypes.intlTypes
    }

    /**
     * Combine search result
     * 1. Items starting with the keyword come before the others.
     * 2. Within each of these groups: TWSE/Emerging items, then INTL items, then the remaining TW items.
     */
    private suspend fun getCombinedSearchResult(
        keyword: String,
        twItems: List<YSSearchItem>?,
        intlItems: List<YSSearchItem>?,
    ): List<SearchUiModel.SearchListItem> {
        // Helper function to check if YSSearchItem starts with keyword
        fun isStartWithKeyword(keyword: String, item: YSSearchItem): Boolean {
            // The prefix match ignores case and checks the name or the originalId; a null
            // originalId counts as no match.
            return item.name.startsWith(keyword, true) ||
                item.ysSymbol.originalId?.startsWith(keyword, true) == true
        }

        // Helper function to check if YSSearchItem is TWSE or EMERGING service type
        fun isHighPriorityForTwItem(item: YSSearchItem): Boolean {
            return item.ysSymbol.serviceType == ServiceType.Twse ||
                item.ysSymbol.serviceType == ServiceType.Emerging
        }

        // partition keeps the source order inside each bucket. Example with keyword "23": TW a
        // (Twse, id 2330), b (another service, id 2399), c (Twse, id 1234); international d (name
        // starting "23") and e (no match). The final order is a, d, b, c, e.
        val (twStartWithKeyword, twOthers) = (twItems ?: emptyList()).partition { item ->
            isStartWithKeyword(keyword, item)
        }
        val (preferedTwStartWithKeyword, restTwStartWithKeyword) = twStartWithKeyword.partition {
            isHighPriorityForTwItem(it)
        }
        val (preferedTwOthers, restTwOthers) = twOthers.partition {
            isHighPriorityForTwItem(it)
        }

        val (intlStartWithKeyword, intlOthers) = (intlItems ?: emptyList()).partition { item ->
            isStartWithKeyword(keyword, item)
        }

        val finalList = listOf(
            preferedTwStartWithKeyword,
            intlStartWithKeyword,
            restTwStartWithKeyword
        ).flatten() + listOf(
            preferedTwOthers,
            intlOthers,
            restTwOthers
        ).flatten()

        // One star lookup covers the whole combined list, run on ioDispatcher.
        val starStatusMap = withContext(ioDispatcher) {
            finalList.map { it.ysSymbol }.let { ysSymbols ->
                searchStarHelper.getStarStatusMap(ysSymbols)
            }
        }

        val finalSearchListItems = finalList.map { model ->
            SearchUiModel.SearchListItem(
                ysSearchItem = model,
                starStatus = starStatusMap[model.ysSymbol]
            )
        }
        return finalSearchListItems
    }

    fun updateAllStarStatus() {
        // Failures are only logged and leave the list as it was.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.w(TAG, "updateAllStarStatus failed. error: $throwable")
        }) {
            // Does nothing unless getOrNull yields a model, so an Error or Loading state is never
            // turned into a list here.
            val currentState = _uiState.value.getOrNull() ?: return@launch
            val items = currentState.items

            // Get all symbols from current list
            val ysSymbols = items.map { it.ysSearchItem.ysSymbol }

            // Load all star status
            val starStatusMap = withContext(ioDispatcher) {
                searchStarHelper.getStarStatusMap(ysSymbols)
            }

            // Update all items with new star status
            val updatedItems = items.map { item ->
                val status = starStatusMap[item.ysSearchItem.ysSymbol]
                // Only starStatus changes; the mode and every other field of each row are kept,
                // and a symbol missing from the map becomes null.
                item.copy(starStatus = status)
            }

            // Update the entire list
            _uiState.value = State.Success(
                currentState.copy(items = updatedItems)
            )
        }
    }

    /**
     * Update star status for a specific search item
     */
    fun updateStarStatus(ysSymbol: YSSymbol, isSaved: Boolean) {
        // Runs synchronously on the caller's thread and does nothing unless the current state
        // yields a model containing the symbol.
        val currentState = _uiState.value.getOrNull() ?: return
        val currentItems = currentState.items

        // Find the first item with the symbol
        val index = currentItems.indexOfFirst { it.ysSearchItem.ysSymbol == ysSymbol }
            .takeIf { it >= 0 } ?: return

        val newStatus = if (isSaved) StarStatus.Filled else StarStatus.Empty
        val updatedItem = currentItems[index].copy(starStatus = newStatus)
        val updatedItems = currentItems.toMutableList().apply {
            set(index, updatedItem)
        }.toList()

        _uiState.value = State.Success(
            currentState.copy(items = updatedItems)
        )
    }

    /**
     * Only InCloudPortfolio has a portfolio, and the manager lookup by id may still return null.
     */
    private fun getPortfolio(): Portfolio? {
        return when (scenario) {
            is SearchScenario.Global, is SearchScenario.SymbolTypes -> null
            is SearchScenario.InCloudPortfolio -> portfolioManager.getPortfolio(scenario.portfolioId)
        }
    }

    /**
     * Both a name and a holding list are required; otherwise the previous portfolioInfo value is
     * left in place. The capacity text is formatted from the holding count and MAX_HOLDING, for
     * example 3 of that maximum.
     */
    private fun updatePortfolioInfo() {
        val portfolio = getPortfolio()?.takeIf {
            it.portfolioName != null && it.holding != null
        } ?: return

        _portfolioInfo.value = PortfolioInfo(
            name = portfolio.portfolioName!!,
            holdingCapacity = string(
                resId = R.string.portfolio_holding_capacity,
                portfolio.holding!!.size,
                portfolioManager.MAX_HOLDING
            )
        )
    }

    fun addPortfolioHolding(item: SearchUiModel.SearchListItem) {
        // Returns silently when there is no portfolio or its holding list is null.
        val portfolio = getPortfolio()?.takeIf {
            it.holding != null
        } ?: return
        // The limit is checked on the portfolio as read at call time; with holding size equal to
        // MAX_HOLDING the add is refused and a warning snackbar is shown.
        if (portfolio.holding!!.size >= portfolioManager.MAX_HOLDING) {
            _snackbarConfig.value = StockSnackbarConfig(StockSnackbarStyle.Warning, string(R.string.portfolio_add_full))
            return
        }

        // The type check lets searchStarHelper be used as a PortfolioSearchStarHelper inside the
        // coroutine.
        if (scenario is SearchScenario.InCloudPortfolio && searchStarHelper is PortfolioSearchStarHelper) {
            viewModelScope.launch(CoroutineExceptionHandler { _, _ ->
                _snackbarConfig.value = StockSnackbarConfig(
                    style = StockSnackbarStyle.Warning,
                    message = string(R.string.common_something_wrong)
                )
            }) {
                // The holding is added first; the star flip, success snackbar and info refresh
                // follow only if that call returns, and an exception instead shows the generic
                // warning.
                searchStarHelper.addPortfolioHolding(item.ysSearchItem.ysSymbol)
                updateStarStatus(item.ysSearchItem.ysSymbol, true)
                _snackbarConfig.value = StockSnackbarConfig(
                    style = StockSnackbarStyle.Success,
                    message = string(R.string.portfolio_add_success, item.ysSearchItem.name)
                )
                updatePortfolioInfo()
            }
        }
    }

    /**
     * Unlike adding, removal has no capacity or null-holding check before calling the helper.
     */
    fun removePortfolioHolding(item: SearchUiModel.SearchListItem) {
        if (scenario is SearchScenario.InCloudPortfolio && searchStarHelper is PortfolioSearchStarHelper) {
            viewModelScope.launch(CoroutineExceptionHandler { _, _ ->
                _snackbarConfig.value = StockSnackbarConfig(
                    style = StockSnackbarStyle.Warning,
                    message = string(R.string.common_something_wrong)
                )
            }) {
                // Same order as adding: the remove must succeed before the star is cleared, the
                // snackbar is shown with a trash icon, and portfolioInfo is refreshed.
                searchStarHelper.removePortfolioHolding(item.ysSearchItem.ysSymbol)
                updateStarStatus(item.ysSearchItem.ysSymbol, false)
                _snackbarConfig.value = StockSnackbarConfig(
                    style = StockSnackbarStyle.Warning,
                    message = string(R.string.portfolio_remove_success, item.ysSearchItem.name),
                    icon = R.drawable.ic_delete_trash_can,
                )
                updatePortfolioInfo()
            }
        }
    }

    fun showSnackbar(config: StockSnackbarConfig) {
        // Lets the screen post any config through the same flow the view model uses for its own
        // messages.
        _snackbarConfig.value = config
    }

    /**
     * Only the scenario is passed on; every other dependency uses its constructor default.
     */
    class Factory(private val scenario: SearchScenario = SearchScenario.Global) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked, so a SearchViewModel is returned whatever modelClass was
            // requested.
            return SearchViewModel(scenario) as T
        }
    }
}
