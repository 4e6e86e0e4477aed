/*
 * Builds the list of newly launched ETF cards and keeps it current. loadData fetches the ETFs,
 * pairs each one with a ticker entity by id and publishes a Success list through the state flow.
 * After that, the quote callback patches change percentages and the portfolio collector rewrites
 * star status. Both updaters only touch an existing Success list, so they do nothing until a load
 * succeeds.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.twstock.compose.ui.SymbolCardUiModel
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.view.UiState
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class NewlyLaunchedDataProvider(
    coroutineScope: CoroutineScope,
    private val repository: NewlyLaunchedRepository,
    private val portfolioManager: PortfolioManager,
    private val tickerListManager: TickerListManager
) : DataProvider<List<SymbolCardUiModel>>() {

    companion object {
        private val TAG = NewlyLaunchedDataProvider::class.java.simpleName
    }

    /**
     * Only the card whose symbol matches the quote is replaced, and quotes without a last price
     * are ignored.
     */
    private val quoteRegistryManager = QuoteRegistryManager { quote ->
        if (quote?.lastPrice == null) return@QuoteRegistryManager

        // While loading or after an error there is no list to patch, so the quote is dropped
        // rather than creating a list.
        val currentState = _uiState.value.getOrNull() ?: return@QuoteRegistryManager
        val updatedList = currentState.map { model ->
            if (model.ysSymbol == quote.ysSymbol) {
                // Live quotes use netChangePercentage, while the initial value comes from the
                // repository's string field.
                model.copy(changePercentage = quote.netChangePercentage)
            } else {
                model
            }
        }
        _uiState.value = UiState.Success(updatedList)
    }

    private val _uiState = MutableStateFlow<UiState<List<SymbolCardUiModel>>>(UiState.Loading)
    override val uiState: StateFlow<UiState<List<SymbolCardUiModel>>> = _uiState.asStateFlow()

    init {
        // Keep each card's star status in sync with portfolio membership
        coroutineScope.launch {
            // Each emission recomputes every card's star from the full map, so a symbol that is
            // absent or maps to an empty set becomes Empty.
            portfolioManager.symbolToPortfolioIdsStateFlow.collect { symbolToPortfolios ->
                val currentState = _uiState.value.getOrNull() ?: return@collect
                val updatedList = currentState.map { model ->
                    val isInPortfolio = symbolToPortfolios[model.ysSymbol]?.isNotEmpty() == true
                    model.copy(
                        starStatus = if (isInPortfolio) StarStatus.Filled else StarStatus.Empty
                    )
                }
                _uiState.value = UiState.Success(updatedList)
            }
        }
    }

    override suspend fun loadData() {
        try {
            val etfList = repository.getNewlyLaunchedEtfs()
            val symbolIds = etfList.mapNotNull { it.symbol }
            val tickerEntities = tickerListManager.getTickerEntitiesByIds(symbolIds)
            // An ETF is dropped when it has no symbol, no matching ticker entity or an entity
            // without a name. For example, three ETFs where one has no entity yield two cards.
            val mappedCards = etfList.mapNotNull { model ->
                tickerEntities.firstOrNull { it.id == model.symbol }?.let { entity ->
                    val ysSymbol = YSSymbol.create(entity)
                    val name = entity.name ?: return@let null
                    SymbolCardUiModel(
                        ysSymbol = ysSymbol,
                        name = name,
                        changePercentage = model.quote?.changePercent?.toDoubleOrNull(),
                        starStatus = if (portfolioManager.isInPortfolios(ysSymbol)) StarStatus.Filled else StarStatus.Empty
                    )
                }
            }

            // Registers the loaded cards before publishing them, so live quotes for their symbols
            // reach the callback above.
            quoteRegistryManager.setSymbolProviders(
                symbolProviders = mappedCards
            )

            _uiState.value = UiState.Success(mappedCards)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failure in fetching or mapping replaces any earlier list with an error view. The
            // quote and portfolio updaters then stay idle until a later load succeeds.
            _uiState.value = UiState.createEmptyViewFromError(e)
            Log.e(TAG, "loadData: $e")
        }
    }

    override fun startObserving() {
        quoteRegistryManager.startObserving()
    }

    override fun stopObserving() {
        quoteRegistryManager.stopObserving()
    }
}
