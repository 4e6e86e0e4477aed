/*
 * Feeds the home screen's screener module by loading predefined and saved screener lists from the
 * repository into a StateFlow UI model and keeping each card's quotes current. loadScreeners and
 * onPageDisplayed start coroutines that turn repository results into cards with up to three quoted
 * symbols, publish them as State.Success, and then register those symbols with a quote registry.
 * Incoming quotes are buffered in a map and merged into both lists about one second after the
 * first quote of a batch arrives. The saved list is only requested once page index 1 has been
 * displayed, and onReset clears that flag.
 */
package com.yahoo.mobile.client.android.twstock.home.dataprovider

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.home.HomeScreenerCard
import com.yahoo.mobile.client.android.twstock.home.HomeScreenerUiModel
import com.yahoo.mobile.client.android.twstock.home.HomeViewModel
import com.yahoo.mobile.client.android.twstock.home.QuoteSymbolProvider
import com.yahoo.mobile.client.android.twstock.home.adapter.HomeListItem.Screeners
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.repository.ScreenerRepository
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ScreenersDataProvider constructor(
    private val viewModelScope: CoroutineScope,
    private val screenerRepository: ScreenerRepository,
) : DataProvider<Screeners>(viewModelScope) {
    /**
     * Stays false until onPageDisplayed sees index 1, so loadScreeners skips the saved list until
     * it has been shown; onReset sets it back to false.
     */
    private var shouldLoadSavedScreeners = false

    /**
     * Both lists start as Loading and both user flags as false until a load replaces them.
     */
    private val _uiModel = MutableStateFlow(
        HomeScreenerUiModel(
            isSubscribed = false,
            isUserLoggedIn = false,
            preList = State.Loading,
            savedList = State.Loading
        )
    )
    val uiModel: StateFlow<HomeScreenerUiModel> get() = _uiModel

    override val moduleData: MutableLiveData<Screeners> = MutableLiveData(Screeners)

    /**
     * Buffers the latest quote per symbol between flushes, so a second quote for the same symbol
     * within a batch overwrites the first.
     */
    private val updateQuoteMap = mutableMapOf<YSSymbol, Quote>()

    /**
     * Quotes without a lastPrice are ignored and never reach the buffer.
     */
    private val screenerQuoteRegManager = QuoteRegistryManager { quote ->
        if (quote?.lastPrice != null) {
            // An empty map means no flush is pending, so only the first quote of a batch schedules
            // one and later quotes just join the map. For example, quotes for A at 0 ms and B at
            // 300 ms are both applied by a single flush at about 1000 ms.
            if (updateQuoteMap.isEmpty()) {
                viewModelScope.launch(CoroutineExceptionHandler { _, e ->
                    Log.e(TAG, e)
                }) {
                    delay(1000L)
                    submitScreenerQuotesUpdate()
                    // Clearing after the submit lets the next incoming quote schedule a fresh
                    // flush.
                    updateQuoteMap.clear()
                }
            }
            updateQuoteMap[quote.ysSymbol] = quote
        }
    }

    /**
     * Only the lists go back to Loading; the subscription and login flags keep their values.
     */
    override fun onReset() {
        _uiModel.value = uiModel.value.copy(
            preList = State.Loading,
            savedList = State.Loading
        )
        shouldLoadSavedScreeners = false
    }

    override fun startObserving(observer: Observer<in Screeners>) {
        super.startObserving(observer)
    }

    /**
     * Also stops the quote registry, so no further quote updates are buffered or applied for this
     * module.
     */
    override fun stopObserving(observer: Observer<in Screeners>) {
        super.stopObserving(observer)
        screenerQuoteRegManager.stopObserving()
    }

    /**
     * With isRefresh false, the current cards stay visible while the reload runs instead of
     * switching to Loading.
     */
    fun loadScreeners(isRefresh: Boolean) {
        loadScreenerList(isPredefined = true, showLoader = isRefresh)
        if (shouldLoadSavedScreeners) {
            loadScreenerList(isPredefined = false, showLoader = isRefresh)
        }
    }

    fun onPageDisplayed(index: Int) {
        if (!shouldLoadSavedScreeners && index == 1) {
            shouldLoadSavedScreeners = true
            loadScreenerList(isPredefined = false, showLoader = true)
        }
    }

    private fun loadScreenerList(isPredefined: Boolean, showLoader: Boolean = false) {
        if (showLoader) {
            if (isPredefined) {
                _uiModel.value = uiModel.value.copy(preList = State.Loading)
            } else {
                _uiModel.value = uiModel.value.copy(savedList = State.Loading)
            }
        }
        // Failures are logged, and an error replaces a list only when it has no successful data,
        // so a failed refresh keeps the cards already shown.
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            Log.e(TAG, e)
            if (isPredefined) {
                // Only show the error if there is no cached data
                if (uiModel.value.preList.getOrNull() == null) {
                    _uiModel.value = uiModel.value.copy(preList = State.createError(e))
                }
            } else {
                if (uiModel.value.savedList.getOrNull() == null) {
                    _uiModel.value = uiModel.value.copy(savedList = State.createError(e))
                }
            }
        }) {
            val cards = arrayListOf<HomeScreenerCard>()
            val screenerResults = if (isPredefined) {
                screenerRepository.getScreenerPredefinedList()
            } else {
                // A logged-out user gets noLoginError on the saved list, and no request is made.
                if (AccountHelper.isUserLoggedIn()) {
                    screenerRepository.getScreenerSavedList()
                } else {
                    _uiModel.value = uiModel.value.copy(
                        savedList = State.Error(HomeViewModel.noLoginError)
                    )
                    return@launch
                }
            }
            // An empty repository result shows noDataError for that list and skips symbol
            // observation.
            if (screenerResults.isEmpty()) {
                if (isPredefined) {
                    _uiModel.value = uiModel.value.copy(preList = State.Error(HomeViewModel.noDataError))
                } else {
                    _uiModel.value = uiModel.value.copy(savedList = State.Error(HomeViewModel.noDataError))
                }
                return@launch
            }

            for (screener in screenerResults) {
                // Screeners without an id are skipped.
                val id = screener.screenerId ?: continue

                // Only the first three symbols are considered. A symbol is dropped when it is
                // null, when YSSymbol.create fails, or when QuoteManager has no quote for it, so a
                // card can end up with fewer than three. For example, if the second of five
                // symbols has no quote, the card gets providers for the first and third.
                val symbols = screener.fullSymbols?.take(3)?.let { symbols ->
                    val symbolProviders = arrayListOf<QuoteSymbolProvider>()
                    for (symbolProvider in symbols) {
                        val symbol = symbolProvider.symbol ?: continue
                        val ysSymbol = YSSymbol.create(symbol) ?: continue
                        val quote = QuoteManager.service.getQuote(ysSymbol) ?: continue
                        symbolProviders.add(
                            QuoteSymbolProvider(
                                quote.toQuoteBasic()
                            )
                        )
                    }

                    symbolProviders
                } ?: emptyList()

                // Don't show screener card if predefined screeners don't have symbols
                // Continue, and skip to next one
                if (symbols.isEmpty() && isPredefined) {
                    continue
                }

                // Checked after the symbol step, so a screener without a title is dropped even
                // when its symbols resolved.
                val title = screener.title ?: continue
                val screenerCard = HomeScreenerCard(
                    title = title,
                    desc = screener.description,
                    screenerId = id,
                    hasNotification = screener.hasNotification ?: false,
                    hasSubscribedCriteria = screener.hasSubscribedCriteria ?: false,
                    quoteSymbolProviders = symbols
                )
                cards.add(screenerCard)
            }

            // If every screener was skipped, this still publishes Success with an empty list
            // rather than noDataError.
            if (isPredefined) {
                _uiModel.value = uiModel.value.copy(preList = State.Success(cards))
            } else {
                _uiModel.value = uiModel.value.copy(savedList = State.Success(cards))
            }

            // Runs after publishing because observeScreenerSymbols reads the symbols back from
            // uiModel.
            observeScreenerSymbols(isPredefined)
        }
    }

    /**
     * Collects the symbol providers of every card in the chosen list; when that list holds no
     * successful data, an empty list is passed to the registry.
     */
    private fun observeScreenerSymbols(isPredefined: Boolean) {
        val symbolProviders = if (isPredefined) {
            uiModel.value.preList.getOrNull()?.flatMap { it.quoteSymbolProviders }
        } else {
            uiModel.value.savedList.getOrNull()?.flatMap { it.quoteSymbolProviders }
        } ?: emptyList()

        screenerQuoteRegManager.setSymbolProviders(symbolProviders)
    }

    /**
     * For each buffered quote, rebuilds every card that contains its symbol, replacing the
     * matching provider with a new QuoteSymbolProvider built from the quote. Each quote emits a
     * new uiModel value for each list that has data.
     */
    private fun submitScreenerQuotesUpdate() {
        var preList = uiModel.value.preList.getOrNull()
        var savedList = uiModel.value.savedList.getOrNull()
        for (updatedQuote in updateQuoteMap) {
            val quote = updatedQuote.value.toQuoteBasic()
            if (preList != null) {
                // Cards without the quote's symbol are reused unchanged.
                val updatedPreList = preList.map { cardUiModel ->
                    if (cardUiModel.quoteSymbolProviders.any { it.symbol == quote.symbol }) {
                        cardUiModel.copy(
                            quoteSymbolProviders = cardUiModel.quoteSymbolProviders.map { symbolProvider ->
                                if (symbolProvider.symbol == updatedQuote.key) {
                                    QuoteSymbolProvider(quote)
                                } else {
                                    symbolProvider
                                }
                            }
                        )
                    } else {
                        cardUiModel
                    }
                }
                _uiModel.value = uiModel.value.copy(preList = State.Success(updatedPreList))
                // Carrying the rebuilt list forward lets later quotes in this loop build on
                // earlier replacements instead of the snapshot taken at the start.
                preList = updatedPreList
            }
            if (savedList != null) {
                val updatedSavedList = savedList.map { cardUiModel ->
                    if (cardUiModel.quoteSymbolProviders.any { it.symbol == quote.symbol }) {
                        cardUiModel.copy(
                            quoteSymbolProviders = cardUiModel.quoteSymbolProviders.map { symbolProvider ->
                                if (symbolProvider.symbol == updatedQuote.key) {
                                    QuoteSymbolProvider(quote)
                                } else {
                                    symbolProvider
                                }
                            }
                        )
                    } else {
                        cardUiModel
                    }
                }
                _uiModel.value = uiModel.value.copy(savedList = State.Success(updatedSavedList))
                // Same carry-forward as for the predefined list, so each replacement in the saved
                // list is kept.
                savedList = updatedSavedList
            }
        }
    }

    companion object {
        private val TAG = ScreenersDataProvider::class.java.simpleName
    }
}
