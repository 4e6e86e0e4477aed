/*
 * Maps each symbol type to a category string, so ETF stays "ETF" and TWSE becomes "TAI_TWO".
 */
package com.yahoo.mobile.client.android.twstock.community

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.getFormatType
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.qsp.community.CommunityRepository
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromLongSecond
import com.yahoo.mobile.client.android.twstock.view.UiState
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

fun SymbolType.toCategory(): String {
    return when(this) {
        SymbolType.ETF -> "ETF"
        SymbolType.TWSE -> "TAI_TWO"
    }
}

/*
 * Loads a ranked list of community-trending symbols for the selected trend type and symbol
 * category, and keeps their prices current. Both selections start from values in the
 * SavedStateHandle. fetchCommunityTrends calls the repository, turns each ranking into a
 * TrendItem, publishes UiState.Success and registers the list with quoteRegistryManager. Live
 * quote callbacks are buffered and merged into the same uiState after 500 ms. Changing a selection
 * refetches the list, and updateStarStatus changes the portfolio flag of one item without a
 * network call.
 */
@HiltViewModel
@StabilityInferred(parameters = 0)
class CommunityTrendsViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val repository: CommunityRepository
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException when the navigation argument is missing, so the
     * view model cannot be built without a landing trend type; the same holds for the landing
     * category below.
     */
    private val _selectedTrendType = MutableStateFlow(
        checkNotNull(handle.get<TrendType>("landing_trend_type")) {
            "Required value was null."
        }
    )
    val selectedTrendType: StateFlow<TrendType> = _selectedTrendType.asStateFlow()

    private val _updateTimeFlow = MutableStateFlow<String?>(null)
    val updateTimeFlow: StateFlow<String?> = _updateTimeFlow.asStateFlow()

    private val _uiState = MutableStateFlow<UiState<CommunityTrendsUiModel>>(UiState.Loading)
    val uiState: StateFlow<UiState<CommunityTrendsUiModel>> = _uiState

    private val _selectedSymbolCategory = MutableStateFlow(
        checkNotNull(handle.get<SymbolType>("landing_category")) {
            "Required value was null."
        }
    )
    val selectedSymbolCategory: StateFlow<SymbolType> = _selectedSymbolCategory.asStateFlow()

    private var fetchJob: Job? = null

    init {
        // Load with the landing trend type and category
        fetchCommunityTrends()
    }

    fun fetchCommunityTrends() {
        // Any exception thrown in the coroutine, including a repository failure, is logged and
        // replaces the list with an error empty view.
        val errorHandler = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _uiState.value = UiState.createEmptyViewFromError(throwable)
        }
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch(errorHandler) {
            // TrendType and symbol type are the same under this page
            val trendType = StockGqlConst.TrendType.valueOf(_selectedTrendType.value.name)
            val category = _selectedSymbolCategory.value.toCategory()

            val response = repository.getCommunityTrends(trendType, category)
            // updatedTs is in seconds; when it is null the update time becomes null.
            _updateTimeFlow.value = response.updatedTs?.getFormattedTimeFromLongSecond("yyyy/MM/dd")
            // Only the first communityTrends entry is used; any later entries are ignored.
            val apiTrendsList = response.communityTrends?.firstOrNull()?.rankings

            // When rankings are null or empty, the empty-data view is shown, but the update time
            // set above still stands.
            if (apiTrendsList.isNullOrEmpty()) {
                _uiState.value = UiState.EmptyView(emptyData)
                return@launch
            }

            // mapNotNull drops any ranking whose symbol lacks an id or name, or whose id
            // TickerListManager cannot resolve, so the list can be shorter than rankings.
            val uiModelTrendsList = apiTrendsList.mapNotNull { api ->
                val id = api.symbol?.id
                val name = api.symbol?.name
                val entity = if (id != null && name != null) {
                    TickerListManager.getTickerEntityById(id)
                } else null
                val symbol = entity?.let {
                    YSSymbol.create(
                        tickerEntity = it
                    )
                }
                val quote = api.symbol?.quote
                val change = quote?.change?.toDoubleOrNull()
                // The sign of change picks the type, and a missing or unparsable change counts as
                // 0. For example, "1.5" with limitUp true gives UpLimit, "-0.3" with limitDown
                // false gives Down, and null gives Even.
                val changeType = when {
                    (change ?: 0.0) > 0 -> if (quote?.limitUp == true) {
                        Quote.Change.UpLimit
                    } else Quote.Change.Up

                    (change ?: 0.0) < 0 -> if (quote?.limitDown == true) {
                        Quote.Change.DownLimit
                    } else Quote.Change.Down

                    else -> Quote.Change.Even
                }
                val price = quote?.price?.toDoubleOrNull()
                val changePercent = quote?.changePercent?.toDoubleOrNull()

                // Construct with api data, replaced by live data when available
                val quoteFromApi = if (symbol != null && entity != null && name != null) {
                    Quote(
                        ysSymbol = symbol,
                        name = name,
                        lastPrice = price,
                        priceFluctuation = change,
                        netChangePercentage = changePercent,
                        flag = changeType,
                        formatType = entity.getFormatType()
                    )
                } else null

                if (quoteFromApi == null) null
                else {
                    // A cached live quote is used only if it has a lastPrice; otherwise the values
                    // parsed from the API are shown.
                    val liveDataQuote =
                        QuoteManager.service.getQuoteLiveData(quoteFromApi.ysSymbol).value?.takeIf {
                            it.lastPrice != null
                        }

                    val quote = liveDataQuote ?: quoteFromApi

                    val pe = api.symbol?.symbolData?.per?.toDoubleOrNull()
                    val pb = api.symbol?.symbolData?.pbr?.toDoubleOrNull()
                    val fans = api.ratio
                    val basic = quote.toQuoteBasic()

                    // A rankChange of "-" sets isNew with rankChange 0, and "3" gives rankChange 3.
                    // Any other non-numeric text gives rankChange 0 with isNew false.
                    CommunityTrendsUiModel.TrendItem(
                        quoteBasic = basic,
                        rankChange = CommunityTrendsUiModel.TrendItem.RankChange(
                            isNew = api.rankChange == "-",
                            rankChange = api.rankChange?.toIntOrNull() ?: 0
                        ),
                        itemPercentage = fans,
                        pbr = pb,
                        per = pe,
                        isAdded = PortfolioManager.isInPortfolios(quote.ysSymbol)
                    )
                }
            }

            _uiState.value = UiState.Success(
                CommunityTrendsUiModel(
                    trendList = uiModelTrendsList
                )
            )

            // The new list is registered as the set of symbol providers with a non-strong
            // subscription; price changes then arrive through the observer defined below.
            quoteRegistryManager.setSymbolProviders(
                uiModelTrendsList,
                observeAll = false
            )
        }
    }

    fun selectSegmentControlItem(index: Int) {
        // An index outside SymbolType.entries is ignored, and no fetch starts.
        val category = SymbolType.entries.getOrNull(index) ?: return
        _selectedSymbolCategory.value = category
        fetchCommunityTrends()
    }

    fun selectTrendType(trendType: TrendType) {
        _selectedTrendType.value = trendType
        // HotFollow and HotSearch always switch the category to TWSE; other trend types keep the
        // current category.
        _selectedSymbolCategory.value = if (listOf(
                TrendType.HotFollow, TrendType.HotSearch
            ).contains(_selectedTrendType.value)
        ) {
            // 熱門追蹤, 熱門搜尋 are only apply at TWSE
            SymbolType.TWSE
        } else _selectedSymbolCategory.value
        fetchCommunityTrends()
    }

    // ---- Quote update and flush every 0.5s ----
    private val updateQuoteList = mutableListOf<QuoteBasic>()

    private val quoteRegistryManager =
        QuoteRegistryManager(quoteObserver = object : Observer<Quote> {
            override fun onChanged(newQuote: Quote) {
                // Quotes without a lastPrice are discarded, so only priced quotes can overwrite
                // list items.
                newQuote?.takeIf { it.lastPrice != null }?.let { quote ->
                    val newQuoteBasic = quote.toQuoteBasic()
                    // Only the first quote added to an empty buffer schedules a flush 500 ms
                    // later; later quotes are simply added to the buffer. For example, quotes
                    // arriving at 0, 100 and 300 ms are all applied together at 500 ms.
                    if (updateQuoteList.isEmpty()) {
                        viewModelScope.launch(
                            CoroutineExceptionHandler { _, throwable ->
                                Log.e(TAG, throwable)
                            }) {
                            delay(500)
                            submitQuotesUpdate()
                            // Clearing the buffer after the submit means the next quote finds it
                            // empty and starts a new 500 ms window.
                            updateQuoteList.clear()
                        }
                    }
                    updateQuoteList.add(newQuoteBasic)
                }
            }
        })

    private fun submitQuotesUpdate() {
        // Buffered quotes are applied only while the state is Success with a list; otherwise
        // nothing changes and the clear that follows drops them.
        _uiState.value.getOrNull()?.trendList?.toMutableList()?.let { trendList ->
            updateQuoteList.forEach { quoteBasic ->
                val targetIndex = trendList.indexOfFirst {
                    // Matching is by symbol, and only the first matching item is replaced; a quote
                    // for a symbol not in the list is skipped.
                    it.symbol == quoteBasic.symbol
                }.takeIf { it >= 0 } ?: return@forEach
                val target = trendList[targetIndex]
                // Only quoteBasic is replaced, so rank change, fans, PE, PB and the portfolio flag
                // stay as they were loaded.
                trendList[targetIndex] = target.copy(quoteBasic = quoteBasic)
            }
            _uiState.value = UiState.Success(
                CommunityTrendsUiModel(
                    trendList = trendList
                )
            )
        }
    }

    fun startObserving() {
        // Starts the quote observation for the symbols registered in fetchCommunityTrends, which
        // feeds the buffered updates above.
        quoteRegistryManager.startObserving()
    }

    fun stopObserving() {
        // Stops that observation; the list keeps whatever prices it last received.
        quoteRegistryManager.stopObserving()
    }

    // Update the Star status of specific symbol only
    fun updateStarStatus(ysSymbol: YSSymbol, isAdded: Boolean) {
        val current = _uiState.value.getOrNull() ?: return
        val trendList = current.trendList ?: return
        // If the symbol is not in the list, the state is left unchanged.
        val targetIndex = trendList.indexOfFirst { it.symbol == ysSymbol }.takeIf { it >= 0 } ?: return

        // Update state if target is found
        val target = trendList.getOrNull(targetIndex) ?: return
        val newList = trendList.toMutableList()
        // Only isAdded changes; the item keeps its current quote and ranking data.
        newList[targetIndex] = target.copy(isAdded = isAdded)
        _uiState.value = UiState.Success(
            CommunityTrendsUiModel(
                trendList = newList
            )
        )
    }

    companion object {
        private val TAG = CommunityTrendsViewModel::class.java.simpleName

        // ---- UI related constants ----
        val emptyData = EmptyViewConfig.createEmptyDataConfig(
            R.string.community_trends_no_data
        )
    }
}
