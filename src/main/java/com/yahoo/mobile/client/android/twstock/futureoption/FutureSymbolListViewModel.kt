/*
 * Loads the future symbols of one sector, turns them into QuoteBasic rows and exposes them through
 * a StateFlow that starts as Loading. refresh, which runs from init, fetches the symbols through
 * the repository. For each symbol it prefers a live quote with a last price and otherwise falls
 * back to the symbol's own name, then passes the list to the quote registry. Registry callbacks
 * are buffered and merged into the current list in one batch, about 500 ms after the first
 * callback arrives.
 */
package com.yahoo.mobile.client.android.twstock.futureoption

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.SymbolWithQuote
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class FutureSymbolListViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val repository: FutureOptionRepository,
    private val quoteService: QuoteService,
) : ViewModel() {
    companion object {
        private val TAG = FutureSymbolListViewModel::class.java.simpleName
    }

    /**
     * The sector id comes from the saved state key; requireNotNull throws when it is absent, so
     * the model cannot be built without it.
     */
    private val sectorId: String =
        requireNotNull(handle["ARG_SECTOR_ID"])

    private val _uiState = MutableStateFlow<State<List<QuoteBasic>>>(State.Loading)
    val uiState: StateFlow<State<List<QuoteBasic>>> = _uiState.asStateFlow()

    // buffered quotes with updates from quoteRegistry.
    private val updateItemList = ArrayList<QuoteBasic>()
    private val quoteRegistryManager =
        QuoteRegistryManager {
            // Null quotes and quotes without a last price are skipped and never buffered.
            val basic = it?.takeIf { q -> q.lastPrice != null }?.toQuoteBasic() ?: return@QuoteRegistryManager

            // An empty buffer marks the first update of a batch, so only one delayed flush is
            // scheduled per batch; later updates only append.
            if (updateItemList.isEmpty()) {
                viewModelScope.launch(
                    CoroutineExceptionHandler { _, t ->
                        Log.e(TAG, t)
                    },
                ) {
                    // Updates gather for 500 ms. Clearing the buffer after the flush lets the next
                    // update schedule a new flush.
                    delay(500)
                    submitQuotesUpdate()
                    updateItemList.clear()
                }
            }

            updateItemList.add(basic)
        }

    init {
        refresh()
    }

    private fun submitQuotesUpdate() {
        // When the current state yields no list, nothing is applied, yet the caller still clears
        // the buffer.
        val itemList = _uiState.value.getOrNull()?.toMutableList() ?: return

        updateItemList.forEach {
            itemList.apply {
                // Each buffered quote replaces the row with the same symbol, applied in order, so
                // a later update wins. Symbols not in the list are ignored.
                indexOfFirst { o -> o.symbol == it.symbol }.takeIf { i -> i >= 0 }
                    ?.let { i -> set(i, it) }
            }
        }

        _uiState.value = State.Success(itemList.toList())
    }

    /**
     * Builds a name-only row; returns null if the id, the name or the ticker entity is missing.
     */
    private suspend fun SymbolWithQuote.toQuoteBasic(): QuoteBasic? {
        val symbol = id ?: return null
        val symbolName = name ?: return null
        val ticker = TickerListManager.getTickerEntityById(symbol) ?: return null
        val ysSymbol = YSSymbol.create(ticker)
        return QuoteBasic(ysSymbol, symbolName)
    }

    override fun onCleared() {
        super.onCleared()
        stopObserving()
    }

    fun refresh() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, t ->
                _uiState.value = State.createError(t)
                Log.e(TAG, t)
            },
        ) {
            // mapNotNull drops entries with a null id, no ticker, or neither a quote nor a
            // fallback row.
            val data = repository.getFutureSymbols(sectorId)
                .mapNotNull { s ->
                    s?.id?.let { symbolId ->
                        val ysSymbol = TickerListManager.getTickerEntityById(symbolId)?.let { YSSymbol.create(it) }
                        ysSymbol?.let { ys ->
                            val quote = quoteService.getQuoteLiveData(ys).value?.takeIf { q -> q.lastPrice != null }

                            quote?.toQuoteBasic() ?: s?.toQuoteBasic()
                        }
                    }
                }

            _uiState.value = State.Success(data)
            // The registry is fed only after the list is published, so its updates land on rows
            // that already exist.
            quoteRegistryManager.setSymbolProviders(data, false)
        }
    }

    fun startObserving() {
        quoteRegistryManager.startObserving()
    }

    fun stopObserving() {
        quoteRegistryManager.stopObserving()
    }
}
