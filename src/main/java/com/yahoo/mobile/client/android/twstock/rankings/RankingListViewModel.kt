/*
 * Loads one ranking from the repository, turns each ranked entry into a quote list item and
 * publishes the list through a state flow that starts as Loading. After the list is shown, the
 * quote registry is given it and reports quote changes. These changes are gathered for 500 ms and
 * then merged into the published list by symbol. The star flags can be patched for one symbol or
 * recomputed for all. Clearing the view model stops the registry.
 */
package com.yahoo.mobile.client.android.twstock.rankings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuote
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RankingListViewModel(
    private val rankingType: RankingsFragment.RankingType,
    private val repository: RankingListRepository = RankingListRepository()
) : ViewModel() {

    companion object {
        private val TAG = RankingListViewModel::class.java.simpleName
    }

    /**
     * Invoked once per loadRankings run, after the state is set, on success and on error alike.
     */
    var refreshCompleteCallback: (() -> Unit)? = null

    private val _uiState: MutableStateFlow<State<List<QuoteListItem>>> =
        MutableStateFlow(State.Loading)
    val uiState: StateFlow<State<List<QuoteListItem>>> = _uiState

    /**
     * Pending quote changes waiting for the next batched merge; while it is empty, no merge is
     * scheduled.
     */
    private val updateQuoteList = mutableListOf<QuoteListItem>()
    private val quoteRegistryManager: QuoteRegistryManager =
        QuoteRegistryManager(::onQuoteChanged)

    override fun onCleared() {
        // Stops the registry so it no longer calls onQuoteChanged after the view model is gone.
        stopObserving()
        super.onCleared()
    }

    fun loadRankings() {
        // Any throw from the repository call or the mapping sets an Error state and still runs the
        // refresh callback.
        viewModelScope.launch(CoroutineExceptionHandler { coroutineContext, throwable ->
            Log.e(TAG, throwable)
            _uiState.value = State.createError(throwable)
            refreshCompleteCallback?.invoke()
        }) {
            val rankResult = repository.getRanking(rankingType)
            val ysSymbols = mutableListOf<YSSymbol>()
            // A null rank list gives an empty Success list, and entries whose toQuote returns null
            // are dropped.
            val quotes = rankResult.rank
                .orEmpty()
                .mapNotNull { rankQuote ->
                    rankQuote.toQuote()?.let { preQuote ->
                        val quote = QuoteManager.service.getQuoteLiveData(preQuote.ysSymbol).value?.takeIf { it.lastPrice != null } ?: preQuote
                        ysSymbols.add(quote.ysSymbol)
                        quote
                    }
                }
                .map { quote ->
                    QuoteListItem.Quote(quote.toQuoteBasic(), isAdded = PortfolioManager.isInPortfolios(quote.ysSymbol))
                }

            // display quotes
            _uiState.value = State.Success(quotes.toList())
            refreshCompleteCallback?.invoke()
            // Registration comes after the list is published, so change callbacks always find a
            // Success list to merge into.
            quoteRegistryManager.setSymbolProviders(quotes, false)
        }
    }

    private fun onQuoteChanged(targetQuote: Quote?) {
        targetQuote?.takeIf { it.lastPrice != null }?.let { quote ->
            val quoteListItem = QuoteListItem.Quote(quote.toQuoteBasic(), PortfolioManager.isInPortfolios(quote.ysSymbol))

            // The first change after an empty buffer schedules a single merge. For changes at 0,
            // 100 and 300 ms, one merge near 500 ms applies all three. The item is added below
            // before the delayed coroutine reads the buffer.
            if (updateQuoteList.isEmpty()) {
                viewModelScope.launch(CoroutineExceptionHandler { line, throwable ->
                    Log.e(TAG, throwable)
                }) {
                    // batch quotes update
                    delay(500)
                    submitQuotesUpdate()
                    updateQuoteList.clear()
                }
            }

            updateQuoteList.add(quoteListItem)
        }
    }

    private fun submitQuotesUpdate() {
        // Does nothing unless the state holds a list, and LoadMore items are removed from the
        // merged result.
        _uiState.value.getOrNull()
            ?.filter { it !is QuoteListItem.LoadMore }
            ?.toMutableList()
            ?.let { list ->
                updateQuoteList.forEach { quoteListItem ->
                    val index = list.indexOfFirst { it.symbol == quoteListItem.symbol }
                    // Updates for symbols not in the list are ignored, and a later update for the
                    // same symbol overwrites an earlier one.
                    if (index >= 0) {
                        list[index] = quoteListItem
                    }
                }
                _uiState.value = State.Success(list)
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

    fun updateStarStatus(item: YSSymbol, isAdded: Boolean) {
        val currState = _uiState.value
        // Changes only the first item with this symbol, and only if it is a Quote; otherwise the
        // state is left unchanged.
        val currList = currState.getOrNull() ?: return
        val index = currList.indexOfFirst { it.symbol == item }
        if (index < 0) return

        val updateItem = currList[index]
        if (updateItem is QuoteListItem.Quote) {
            _uiState.value = State.Success(
                currList.toMutableList().apply {
                    this[index] = updateItem.copy(isAdded = isAdded)
                }
            )
        }
    }

    fun updateAllStarStatus() {
        val currState = _uiState.value
        val currList = currState.getOrNull() ?: return
        // Rereads portfolio membership for every Quote that has a symbol, and keeps all other
        // items as they are.
        val updateList = currList.map { item ->
            item.symbol?.let { symbol ->
                (item as? QuoteListItem.Quote)?.copy(isAdded = PortfolioManager.isInPortfolios(symbol)) ?: item
            } ?: item
        }

        _uiState.value = State.Success(updateList)
    }

    class Factory(private val rankingType: RankingsFragment.RankingType) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not checked, and the result is cast to whatever type the caller asks
            // for.
            return RankingListViewModel(rankingType) as T
        }
    }
}
