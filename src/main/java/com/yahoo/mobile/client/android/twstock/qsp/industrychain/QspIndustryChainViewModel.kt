/*
 * Loads the industry chain for the symbol passed in through saved state and publishes it as
 * upstream, midstream and downstream lists through uiState. refresh fetches the chain and turns
 * each usable entry into a Quote. It prefers the live quote when that has a last price, and
 * records whether each symbol is in a portfolio. After a successful load, every listed symbol is
 * registered with the quote registry, whose updates are buffered and merged in batches. The screen
 * drives observation through startObserving, stopObserving and updateScrollPosition, and onCleared
 * stops it.
 */
package com.yahoo.mobile.client.android.twstock.qsp.industrychain

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.IndustryChain
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.getFormatType
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.view.Error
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
class QspIndustryChainViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val repository: IndustryChainRepository,
    private val quoteService: QuoteService,
    private val portfolioManager: PortfolioManager
) : ViewModel() {
    companion object {
        private val TAG = QspIndustryChainViewModel::class.java.simpleName
    }

    /**
     * Shown when refresh finds no usable entry in any of the three lists, as an empty view rather
     * than a failure.
     */
    object Empty : Error(
        Error.PresentType.EmptyView(
            R.drawable.img_empty_list,
            string(R.string.industry_chain_empty)
        )
    )

    /**
     * Read from the "YSSYMBOL" key; requireNotNull throws at construction when the key is absent,
     * so the view model cannot exist without a symbol.
     */
    private val symbol = requireNotNull(handle.get<YSSymbol>("YSSYMBOL"))

    /**
     * Starts as Loading and stays there until the first refresh finishes, when it becomes Success
     * or Error.
     */
    private val _uiState = MutableStateFlow<State<IndustryChainUiModel>>(State.Loading)
    internal val uiState = _uiState.asStateFlow()
    /**
     * Quotes waiting to be merged into the ui state; the registry callback adds to it and the
     * delayed flush coroutine empties it.
     */
    private val updateItemList = mutableListOf<IndustryChainUiModel.Symbol>()
    /**
     * Quotes that are null or have no last price are ignored, so a live update never blanks a
     * price already on screen.
     */
    private val quoteRegistryManager = QuoteRegistryManager { quote ->
        if (quote?.lastPrice == null) return@QuoteRegistryManager
        val symbol = IndustryChainUiModel.Symbol(
            quoteBasic = quote.toQuoteBasic(),
            isAdded = portfolioManager.isInPortfolios(quote.ysSymbol)
        )
        // Batch quote updates arriving within a short window into one UI update
        if (updateItemList.isEmpty()) {
            // Only the quote that arrives on an empty buffer launches a flush; quotes arriving in
            // the next 500 ms only append. Example: A arrives at 0 ms and B at 200 ms, which gives
            // one launch and one ui update carrying both at about 500 ms.
            viewModelScope.launch(CoroutineExceptionHandler { _, error ->
                Log.e(TAG, error)
            }) {
                delay(500)
                submitQuotesUpdate()
                // Emptying the buffer after the merge lets the next arriving quote start a new
                // batch.
                updateItemList.clear()
            }
        }
        updateItemList.add(symbol)
    }

    init {
        refresh()
    }

    /**
     * Does nothing while the state holds no model (getOrNull returns null). Each buffered item
     * replaces the first entry with the same symbol in every list that contains it, and items for
     * unlisted symbols are dropped. Items are applied in arrival order, so the later of two quotes
     * for one symbol wins.
     */
    private fun submitQuotesUpdate() {
        val currentUiModel = _uiState.value.getOrNull() ?: return
        val updatedUpstreamSymbols = currentUiModel.upstreamSymbols.toMutableList()
        val updatedMidstreamSymbols = currentUiModel.midstreamSymbols.toMutableList()
        val updatedDownstreamSymbols = currentUiModel.downstreamSymbols.toMutableList()
        updateItemList.forEach { updateItem ->
            val upstreamIndex =
                updatedUpstreamSymbols.indexOfFirst { it.quoteBasic.symbol == updateItem.quoteBasic.symbol }
                    .takeIf { it >= 0 }
            val midstreamIndex =
                updatedMidstreamSymbols.indexOfFirst { it.quoteBasic.symbol == updateItem.quoteBasic.symbol }
                    .takeIf { it >= 0 }
            val downstreamIndex =
                updatedDownstreamSymbols.indexOfFirst { it.quoteBasic.symbol == updateItem.quoteBasic.symbol }
                    .takeIf { it >= 0 }
            upstreamIndex?.let { updatedUpstreamSymbols[it] = updateItem }
            midstreamIndex?.let { updatedMidstreamSymbols[it] = updateItem }
            downstreamIndex?.let { updatedDownstreamSymbols[it] = updateItem }
        }
        // All three lists are always written back, including those no update touched.
        _uiState.value = State.Success(
            IndustryChainUiModel(
                upstreamSymbols = updatedUpstreamSymbols,
                midstreamSymbols = updatedMidstreamSymbols,
                downstreamSymbols = updatedDownstreamSymbols,
            )
        )
    }

    /**
     * Returns the same flow as uiState, for callers that use a method instead of the property.
     */
    fun getUiState(): StateFlow<State<IndustryChainUiModel>> = uiState

    override fun onCleared() {
        // Stops quote observation before the base class finishes clearing the view model.
        stopObserving()
        super.onCleared()
    }

    /**
     * Can be called again to reload. The state is not reset to Loading first, so the previous
     * result stays visible until this run finishes. Any exception in the coroutine becomes
     * State.createError and is logged.
     */
    fun refresh() {
        viewModelScope.launch(CoroutineExceptionHandler { _, error ->
            _uiState.value = State.createError(error)
            Log.e(TAG, error)
        }) {
            // A null chain is treated as three empty lists, which leads to the Empty state.
            val industryChain = repository.getIndustryChain(symbol)
            // Entries that toQuote rejects are dropped. A cached live quote replaces the chain's
            // own figures only when it carries a last price.
            val upstreamQuotes = industryChain?.upstream.orEmpty()
                .mapNotNull { toQuote(it) }
                .map { quote ->
                    quoteService.getQuoteLiveData(quote.ysSymbol).value
                        ?.takeIf { it.lastPrice != null }
                        ?: quote
                }
            val midstreamQuotes = industryChain?.midstream.orEmpty()
                .mapNotNull { toQuote(it) }
                .map { quote ->
                    quoteService.getQuoteLiveData(quote.ysSymbol).value
                        ?.takeIf { it.lastPrice != null }
                        ?: quote
                }
            val downstreamQuotes = industryChain?.downstream.orEmpty()
                .mapNotNull { toQuote(it) }
                .map { quote ->
                    quoteService.getQuoteLiveData(quote.ysSymbol).value
                        ?.takeIf { it.lastPrice != null }
                        ?: quote
                }
            // Portfolio membership is read once here; later changes reach the list only through
            // updateStarStatus.
            val upstreamSymbols = upstreamQuotes.map { quote ->
                IndustryChainUiModel.Symbol(
                    quoteBasic = quote.toQuoteBasic(),
                    isAdded = portfolioManager.isInPortfolios(quote.ysSymbol)
                )
            }
            val midstreamSymbols = midstreamQuotes.map { quote ->
                IndustryChainUiModel.Symbol(
                    quoteBasic = quote.toQuoteBasic(),
                    isAdded = portfolioManager.isInPortfolios(quote.ysSymbol)
                )
            }
            val downstreamSymbols = downstreamQuotes.map { quote ->
                IndustryChainUiModel.Symbol(
                    quoteBasic = quote.toQuoteBasic(),
                    isAdded = portfolioManager.isInPortfolios(quote.ysSymbol)
                )
            }
            // No symbols are registered for live quotes in this branch.
            if (upstreamSymbols.isEmpty() && midstreamSymbols.isEmpty() && downstreamSymbols.isEmpty()) {
                _uiState.value = State.Error(Empty)
            } else {
                val uiModel = IndustryChainUiModel(
                    upstreamSymbols = upstreamSymbols,
                    midstreamSymbols = midstreamSymbols,
                    downstreamSymbols = downstreamSymbols,
                )
                _uiState.value = State.Success(uiModel)
                // All three lists are registered as one list in upstream, midstream, downstream
                // order.
                quoteRegistryManager.setSymbolProviders(
                    upstreamSymbols + midstreamSymbols + downstreamSymbols,
                    false
                )
            }
        }
    }

    fun startObserving() {
        quoteRegistryManager.startObserving()
    }

    fun stopObserving() {
        quoteRegistryManager.stopObserving()
    }

    /**
     * Forwards the scroll position unchanged to the registry.
     */
    fun updateScrollPosition(scrollPosition: Int) {
        quoteRegistryManager.updateObservePosition(scrollPosition)
    }

    /**
     * Only the first list holding the symbol is changed, checked in the order upstream, midstream,
     * downstream. A symbol listed in both upstream and downstream has only its upstream entry
     * updated. If there is no model or no match, nothing happens.
     */
    fun updateStarStatus(ysSymbol: YSSymbol, isAdded: Boolean) {
        val currentUiModel = _uiState.value.getOrNull() ?: return
        val updatedUpstreamSymbols = currentUiModel.upstreamSymbols.toMutableList()
        val upstreamIndex =
            updatedUpstreamSymbols.indexOfFirst { it.quoteBasic.symbol == ysSymbol }.takeIf { it >= 0 }
        if (upstreamIndex != null) {
            val symbol = updatedUpstreamSymbols[upstreamIndex].copy(isAdded = isAdded)
            updatedUpstreamSymbols[upstreamIndex] = symbol
            _uiState.value = State.Success(currentUiModel.copy(upstreamSymbols = updatedUpstreamSymbols))
            return
        }
        val updatedMidstreamSymbols = currentUiModel.midstreamSymbols.toMutableList()
        val midstreamIndex =
            updatedMidstreamSymbols.indexOfFirst { it.quoteBasic.symbol == ysSymbol }.takeIf { it >= 0 }
        if (midstreamIndex != null) {
            val symbol = updatedMidstreamSymbols[midstreamIndex].copy(isAdded = isAdded)
            updatedMidstreamSymbols[midstreamIndex] = symbol
            _uiState.value = State.Success(currentUiModel.copy(midstreamSymbols = updatedMidstreamSymbols))
            return
        }
        val updatedDownstreamSymbols = currentUiModel.downstreamSymbols.toMutableList()
        val downstreamIndex =
            updatedDownstreamSymbols.indexOfFirst { it.quoteBasic.symbol == ysSymbol }.takeIf { it >= 0 }
        if (downstreamIndex != null) {
            val symbol = updatedDownstreamSymbols[downstreamIndex].copy(isAdded = isAdded)
            updatedDownstreamSymbols[downstreamIndex] = symbol
            _uiState.value = State.Success(currentUiModel.copy(downstreamSymbols = updatedDownstreamSymbols))
        }
    }

    /**
     * Returns null when the entry has no id or no name, or when TickerListManager knows no ticker
     * for the id. Price, change and percentage are parsed from their raw strings; a missing or
     * unparseable value becomes null.
     */
    private suspend fun toQuote(chainSymbol: IndustryChain.Symbol): Quote? {
        val id = chainSymbol.id ?: return null
        val name = chainSymbol.name ?: return null
        val tickerEntity = TickerListManager.getTickerEntityById(id) ?: return null
        return Quote(
            ysSymbol = YSSymbol.create(tickerEntity),
            name = name,
            lastPrice = chainSymbol.quote?.price?.raw?.toDoubleOrNull(),
            priceFluctuation = chainSymbol.quote?.change?.raw?.toDoubleOrNull(),
            netChangePercentage = chainSymbol.quote?.changePercent?.raw?.toDoubleOrNull(),
            flag = chainSymbol.quote?.change?.raw?.toDoubleOrNull()?.let {
                // The flag follows the sign of the raw change: "1.5" gives Up, "-0.2" gives Down,
                // and "0" or a missing value gives Even.
                when {
                    it > 0 -> Quote.Change.Up
                    it < 0 -> Quote.Change.Down
                    else -> Quote.Change.Even
                }
            } ?: Quote.Change.Even,
            formatType = tickerEntity.getFormatType(),
        )
    }
}
