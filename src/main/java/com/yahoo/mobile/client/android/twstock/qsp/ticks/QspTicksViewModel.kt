/*
 * Turns a symbol's tick stream from QuoteService into a StateFlow of display rows for the ticks
 * screen. At construction it collects the service's tick flow for the view model's whole lifetime.
 * It maps each matching emission into TickListItem rows, taking change values and the price
 * formatter from the live quote as it stands at that moment. startObserving and stopObserving only
 * register and unregister the symbol with the service and do not touch the collection.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ticks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.view.State
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Hilt builds this through Factory, so the symbol is passed in when the view model is created
 * rather than taken from the dependency graph.
 */
@HiltViewModel(assistedFactory = QspTicksViewModel.Factory::class)
class QspTicksViewModel @AssistedInject constructor(
    @Assisted internal val symbol: YSSymbol,
    private val quoteService: QuoteService
) : ViewModel() {

    @AssistedFactory
    interface Factory {
        fun create(symbol: YSSymbol): QspTicksViewModel
    }

    /**
     * Stays Loading until the first non-null tick data for this symbol arrives.
     */
    private val _ticksState: MutableStateFlow<State<List<TickListItem>>> = MutableStateFlow(State.Loading)
    val ticksState: StateFlow<State<List<TickListItem>>> = _ticksState.asStateFlow()

    init {
        viewModelScope.launch {
            quoteService.getTicksDataFlow(symbol)
                .collectLatest { ticksData ->
                    if (ticksData == null || ticksData.symbol != symbol) return@collectLatest

                    // quoteBasic and priceFormatter are getters, so they are read again for each
                    // tick; if no quote has loaded yet, the change fields and formatter are null.
                    val ticksList = ticksData.ticks.asSequence()
                        .map {
                            TickListItem(
                                time = it.time,
                                bidPrice = it.bidPrice,
                                bidPriceChange = quoteBasic?.getChange(it.bidPrice),
                                askPrice = it.askPrice,
                                askPriceChange = quoteBasic?.getChange(it.askPrice),
                                price = it.price,
                                priceChange = quoteBasic?.getChange(it.price),
                                singleVolume = it.singleVolume,
                                bidAskType = it.bidAskType,
                                formatter = priceFormatter,
                            )
                        }
                        .toList()

                    // Don't change to empty state if there's already data.
                    if (ticksList.isEmpty() && _ticksState.value.getOrNull() != null) {
                        return@collectLatest
                    }

                    // An empty list reaches here only when nothing was shown before. For example,
                    // Loading plus an empty list becomes Error(EmptyTicks), while Success plus an
                    // empty list was already returned above.
                    _ticksState.value = if (ticksList.isNotEmpty()) {
                        State.Success(ticksList)
                    } else {
                        State.Error(QspTicksFragment.EmptyTicks)
                    }
                }
        }
    }

    /**
     * The current value of the quote LiveData for this symbol; it is null until a quote has
     * loaded.
     */
    private val quote: Quote?
        get() = quoteService.getQuoteLiveData(symbol).value

    private val quoteBasic: QuoteBasic?
        get() = quote?.toQuoteBasic()

    private val priceFormatter: ((Double) -> String)?
        get() = quote?.formatType?.getFormat

    /**
     * Registers [symbol] for tick data updates in [QuoteService].
     */
    fun startObserving() {
        quoteService.registerTicksData(symbol)
    }

    /**
     * Unregisters [symbol] from tick data updates in [QuoteService].
     */
    fun stopObserving() {
        quoteService.unregisterTicksData(symbol)
    }
}
