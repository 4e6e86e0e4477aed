/*
 * Builds the newly launched ETF list for display and keeps it current, exposing it through
 * uiState. refresh loads ETFs from the repository, matches each one to a ticker entity, picks a
 * quote and star status, and publishes a Success list. It then gives those symbols to the quote
 * registry, whose callback patches the matching row when a live quote arrives. A collector started
 * in init rewrites star status whenever portfolio membership changes. The UI must call
 * startObserving, stopObserving and updateScrollPosition to drive the live updates.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuote
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.util.TimeUtils
import com.yahoo.mobile.client.android.twstock.util.formatDate
import com.yahoo.mobile.client.android.twstock.view.UiState
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class NewlyLaunchedListViewModel @Inject constructor(
    private val quoteService: QuoteService,
    private val repository: NewlyLaunchedRepository,
    private val tickerListManager: TickerListManager,
    private val portfolioManager: PortfolioManager
) : ViewModel() {

    /**
     * Runs for each incoming quote and does nothing while the state holds no list, so quotes that
     * arrive before the first load are dropped.
     */
    private val quoteRegistryManager = QuoteRegistryManager { quote ->
        val currentState = _uiState.value.getOrNull() ?: return@QuoteRegistryManager
        // Ignore for unavailable quotes
        val updatedQuote = quote?.takeIf { it.lastPrice != null } ?: return@QuoteRegistryManager
        // Only the row with the same symbol is replaced; if the symbol is not in the list,
        // indexOfFirst gives -1 and the state is left as it was.
        val updatedState = currentState.toMutableList()
        val index = updatedState.indexOfFirst {
            it.ysSymbol == updatedQuote.ysSymbol
        }
        if (index >= 0) {
            updatedState[index] = updatedState[index].copy(quoteBasic = updatedQuote.toQuoteBasic())
            _uiState.value = UiState.Success(updatedState.toList())
        }
    }

    internal val _uiState = MutableStateFlow<UiState<List<NewlyLaunchedListUiModel>>>(UiState.Loading)

    val uiState = _uiState.asStateFlow()

    init {
        refresh()
        viewModelScope.launch {
            // The map is keyed by symbol. A symbol with a null or empty ID list becomes Empty and
            // any other symbol becomes Filled, so removing the last portfolio clears the star.
            portfolioManager.symbolToPortfolioIdsStateFlow.collect {
                val currentState = _uiState.value.getOrNull() ?: return@collect
                val updatedState = currentState.map { uiModel ->
                    uiModel.copy(
                        starStatus = if (it[uiModel.ysSymbol].isNullOrEmpty()) StarStatus.Empty else StarStatus.Filled
                    )
                }
                _uiState.value = UiState.Success(updatedState)
            }
        }
    }

    fun refresh() {
        // Any exception thrown while loading replaces the whole state with an error empty view, so
        // no partial list is published.
        viewModelScope.launch(CoroutineExceptionHandler { _, ex ->
            Log.e(TAG, ex)
            _uiState.value = UiState.createEmptyViewFromError(ex)
        }) {
            val etfList = repository.getNewlyLaunchedEtfs()
            val symbolList = etfList.mapNotNull { it.symbol }
            val tickerEntities = tickerListManager.getTickerEntitiesByIds(symbolList)
            // ETFs with no symbol, or with no matching ticker entity, are skipped; for example,
            // three ETFs where one has no entity produce two rows.
            val uiModelList = etfList.mapNotNull { etf ->
                val tickerEntity = tickerEntities.find { it.id == etf.symbol } ?: return@mapNotNull null
                val symbol = YSSymbol.create(tickerEntity)
                val quote = etf.quote?.toQuote(tickerEntity)
                val quoteBasic = quote?.toQuoteBasic()
                // Prefer the live quote when it has a price, otherwise fall back to the ETF's own quote
                val updatedQuote = quoteService.getQuoteLiveData(ysSymbol = symbol).value
                    ?.takeIf { it.lastPrice != null }
                val updatedQuoteBasic = updatedQuote?.toQuoteBasic()
                // A row is kept only if the live quote has a price or the ETF carries its own
                // quote; otherwise it is dropped.
                val finalQuoteBasic = updatedQuoteBasic ?: quoteBasic ?: return@mapNotNull null
                // Reformats the ISO local listing date into the default display format, and the
                // date stays null if the ETF has none.
                val listingDate = etf.listingDate?.formatDate(TimeUtils.DateFormat.IsoLocal, TimeUtils.DateFormat.Default)
                // Sets the initial star here because the portfolio collector skips emissions made
                // before a list exists.
                val starStatus = if (portfolioManager.isInPortfolios(ysSymbol = symbol)) {
                    StarStatus.Filled
                } else {
                    StarStatus.Empty
                }

                NewlyLaunchedListUiModel(
                    listingDate = listingDate,
                    ysSymbol = symbol,
                    quoteBasic = finalQuoteBasic,
                    starStatus = starStatus
                )
            }
            _uiState.value = UiState.Success(uiModelList)
            // Symbols are registered after the list is published, so that incoming quotes can find
            // their rows.
            quoteRegistryManager.setSymbolProviders(uiModelList)
        }
    }

    fun startObserving() {
        quoteRegistryManager.startObserving()
    }

    fun stopObserving() {
        quoteRegistryManager.stopObserving()
    }

    fun updateScrollPosition(scrollPosition: Int) {
        quoteRegistryManager.updateObservePosition(scrollPosition)
    }

    companion object {
        internal val TAG = NewlyLaunchedListViewModel::class.java.simpleName
    }
}
