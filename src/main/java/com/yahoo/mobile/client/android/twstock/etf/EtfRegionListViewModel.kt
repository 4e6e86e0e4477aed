/*
 * Holds a paged list of ETF quotes for one category and publishes it as a StateFlow of loading,
 * success or error states. updateEtfList fetches the first page, and loadMore appends later pages
 * starting at startIndex. The QuoteUpdateStrategy builds the list items and pushes live quotes
 * back through a callback. That callback batches quotes for 500 ms before merging them into the
 * current list. onResume starts observing and either loads the list or refreshes star flags from
 * PortfolioManager, while refresh resets paging and loads again.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.model.EtfRegionSymbol
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class EtfRegionListViewModel(
    private val category: EtfCategory,
    private val quoteUpdateStrategy: QuoteUpdateStrategy,
    private val repository: EtfListRepository = EtfListRepository()
) : ViewModel() {

    /**
     * True while fewer items have been fetched than the server reports. For example, total 50 with
     * 20 fetched appends a LoadMore row, and total 0 with start 0 (after refresh or a missing
     * total) disables paging.
     */
    private val shouldLoadMore: Boolean
        get() = startIndex < totalCount

    private var startIndex = 0
    private var totalCount = 0
    private var loadMoreJob: Job? = null

    private val _uiState = MutableStateFlow<State<List<QuoteListItem>>>(State.Loading)
    val uiState: StateFlow<State<List<QuoteListItem>>> = _uiState

    /**
     * Replaces the items of the current list with the updated quotes.
     * The [QuoteListItem.LoadMore] item is kept at the end when more items can be loaded.
     */
    private fun submitQuotesUpdate() {
        // Nothing is merged unless the state currently holds a list.
        val currentList = _uiState.value.getOrNull() ?: return
        // LoadMore is stripped first so that it can be re-added at the end only if more pages
        // remain.
        val updatedList = currentList
                .filterNot { it is QuoteListItem.LoadMore }
                .toMutableList()

        // Quotes are applied in arrival order, so a later quote for the same symbol overwrites an
        // earlier one. Quotes whose symbol is not in the list are dropped.
        updateQuoteList.forEach { quote ->
            val index = updatedList.indexOfFirst { it.symbol == quote.symbol }
            if (index >= 0) {
                updatedList[index] = quote
            }
        }

        if (shouldLoadMore) {
            updatedList.add(QuoteListItem.LoadMore)
        }
        _uiState.value = State.Success(updatedList)
    }

    // Quotes received since the last submitted update
    private val updateQuoteList = mutableListOf<QuoteListItem>()

    /**
     * The first quote into an empty buffer schedules a single flush 500 ms later, and quotes
     * arriving inside that window only join the buffer. Clearing after the submit lets the next
     * quote open a new window.
     */
    private val quoteUpdateCallback: (QuoteListItem) -> Unit = {
        if (updateQuoteList.isEmpty()) {
            val exceptionHandler = CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
            }
            viewModelScope.launch(exceptionHandler) {
                // Limit the update frequency
                delay(QUOTE_UPDATE_THROTTLE_DURATION)
                submitQuotesUpdate()
                updateQuoteList.clear()
            }
        }
        updateQuoteList.add(it)
    }

    /**
     * The strategy receives the callback and scope at construction, before onResume can call
     * startObserving.
     */
    init {
        quoteUpdateStrategy.setQuoteUpdateCallback(quoteUpdateCallback)
        quoteUpdateStrategy.setCoroutineScope(viewModelScope)
    }

    private fun updateEtfList() {
        // A connectivity failure maps to NetworkUnavailable and any other exception to Default.
        // Symbol providers are cleared so the strategy no longer tracks the previous list.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            var error: Error = Error.Default

            if (exception is NoConnectivityException) {
                error = Error.NetworkUnavailable
            }

            _uiState.value = State.Error(error = error)
            quoteUpdateStrategy.clearSymbolProviders()
            Log.e(TAG, exception)
        }

        viewModelScope.launch(exceptionHandler) {
            // The first page is requested without an offset. Its count becomes the offset for the
            // next page, and a null total or count counts as 0.
            val region = repository.getEtfListByRegion(category.id)
            totalCount = region.total ?: 0
            startIndex = region.count ?: 0
            val items = quoteUpdateStrategy.getQuoteListItems(region.symbols)
            quoteUpdateStrategy.setSymbolProviders(items)

            _uiState.value = State.Success(
                if (shouldLoadMore) items + QuoteListItem.LoadMore else items
            )
        }
    }

    fun loadMore() {
        // Returns without doing anything when no pages remain or a page load is still running, so
        // repeated scroll triggers fetch each page once.
        if (!shouldLoadMore || loadMoreJob?.isActive == true) return

        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            Log.e(TAG, exception)
        }

        loadMoreJob = viewModelScope.launch(exceptionHandler) {
            // A page with a null count leaves startIndex unchanged, so the same offset is
            // requested again on the next call.
            val region = repository.getEtfListByRegion(category.id, startIndex)
            startIndex += region.count ?: 0

            // The new page is appended to the current items without LoadMore, and the whole
            // combined list is handed to the strategy. A failure is only logged and leaves the
            // state as it was.
            _uiState.value.getOrNull().orEmpty()
                    .filter { it !is QuoteListItem.LoadMore }
                    .let { currentList ->
                        val addedList = quoteUpdateStrategy.getQuoteListItems(region.symbols)
                        currentList + addedList
                    }
                    .also { updatedSectorList ->
                        quoteUpdateStrategy.setSymbolProviders(updatedSectorList)

                        _uiState.value =
                                State.Success(
                                        if (shouldLoadMore) updatedSectorList + QuoteListItem.LoadMore
                                        else
                                                updatedSectorList
                                )
                    }
        }
    }

    override fun onCleared() {
        // Stops the strategy's observation before the ViewModel is torn down.
        stopObserving()
        super.onCleared()
    }

    fun onResume() {
        quoteUpdateStrategy.startObserving()

        // In the Loading state this starts the initial fetch. In the Success state only the star
        // flags are re-read.
        when (_uiState.value) {
            is State.Loading -> {
                updateEtfList()
            }
            is State.Success -> {
                updateAllStarStatus()
            }
            is State.Error -> {
                // Do nothing.
            }
        }
    }

    fun refresh() {
        // Resetting both counters makes shouldLoadMore false until the new first page sets them.
        _uiState.value = State.Loading
        totalCount = 0
        startIndex = 0
        updateEtfList()
    }

    fun stopObserving() {
        quoteUpdateStrategy.stopObserving()
    }

    /**
     * Each Quote item that has a symbol gets isAdded from PortfolioManager, and all other items
     * pass through unchanged.
     */
    fun updateAllStarStatus() {
        _uiState.value.getOrNull()?.let { quoteListItem ->
            quoteListItem.map { listQuoteItem ->
                listQuoteItem.symbol?.let { symbolItem ->
                    if (listQuoteItem is QuoteListItem.Quote) {
                        listQuoteItem.copy(isAdded = PortfolioManager.isInPortfolios(symbolItem))
                    } else {
                        listQuoteItem
                    }
                } ?: listQuoteItem
            }.let { updatedQuoteItem ->
                _uiState.value = State.Success(updatedQuoteItem)
            }
        }
    }

    fun updateObservePosition(scrollPosition: Int) {
        quoteUpdateStrategy.updateObservePosition(scrollPosition)
    }

    /**
     * Only the first item with a matching symbol is changed. If there is no match, or the match is
     * not a Quote, the state is left untouched.
     */
    fun updateStarStatus(item: YSSymbol, isAdded: Boolean) {
        _uiState.value.getOrNull()?.let { quoteListItem ->
            val index = quoteListItem.indexOfFirst { it.symbol == item }.takeIf { it >= 0 } ?: return
            (quoteListItem[index] as? QuoteListItem.Quote)?.let {
                val updatedQuoteListItem = quoteListItem.toMutableList().also { currentList ->
                    currentList[index] = it.copy(isAdded = isAdded)
                }
                _uiState.value = State.Success(updatedQuoteListItem)
            }
        }
    }

    /**
     * Only getQuoteListItems must be implemented. Every other member defaults to a no-op, so a
     * strategy without live quotes still works.
     */
    interface QuoteUpdateStrategy {
        suspend fun getQuoteListItems(symbols: List<EtfRegionSymbol>): List<QuoteListItem>

        fun setSymbolProviders(symbolProviders: List<QuoteListItem>) {}

        fun clearSymbolProviders() {}

        fun setQuoteUpdateCallback(callback: (QuoteListItem) -> Unit) {}

        fun updateObservePosition(position: Int) {}

        fun startObserving() {}

        fun stopObserving() {}

        fun setCoroutineScope(scope: CoroutineScope) {}
    }

    companion object {
        private val TAG = EtfRegionListViewModel::class.java.simpleName

        /**
         * A throttle window of 500 milliseconds.
         */
        private val QUOTE_UPDATE_THROTTLE_DURATION = TimeUnit.MILLISECONDS.toMillis(500)
    }

    class Factory(val category: EtfCategory) : ViewModelProvider.Factory {
        /**
         * Builds the ViewModel with TwEtfRegionListStrategy and a new repository whatever
         * modelClass is requested, relying on an unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return EtfRegionListViewModel(
                category,
                TwEtfRegionListStrategy(),
                repository = EtfListRepository()
            ) as T
        }
    }
}
