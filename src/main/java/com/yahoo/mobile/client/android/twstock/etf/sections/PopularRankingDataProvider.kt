/*
 * Supplies the ETF popular-ranking section as a list of ranking tabs, each holding its own state
 * of up to five quotes. loadData fetches the categories and sets every tab to Loading.
 * loadPopularRanking then fills one tab when asked, reusing results it already has unless told to
 * reload. It passes the tab's quotes to a QuoteRegistryManager. Live quote updates and portfolio
 * changes feed back by rewriting the shared uiState, but only while it holds a Success list.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.etf.EtfCategory
import com.yahoo.mobile.client.android.twstock.etf.EtfCategoryRepository
import com.yahoo.mobile.client.android.twstock.etf.sections.ranking.GetEtfRankingResultUseCase
import com.yahoo.mobile.client.android.twstock.etf.sections.ranking.Ranking
import com.yahoo.mobile.client.android.twstock.etf.sections.ranking.updateState
import com.yahoo.mobile.client.android.twstock.etf.sections.ranking.updateSymbols
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toEtfCategory
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.view.UiState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PopularRankingDataProvider(
    coroutineScope: CoroutineScope,
    private val etfCategoryRepository: EtfCategoryRepository = EtfCategoryRepository(),
    private val createEtfRankingTableRowDataUseCase: GetEtfRankingResultUseCase =
        GetEtfRankingResultUseCase(),
    private val quoteService: QuoteService = QuoteManager.service,
    val portfolioManager: PortfolioManager = PortfolioManager,
) : DataProvider<List<Ranking>>() {

    /**
     * Single source of state. Loading, the init collector, the quote callback and both load paths
     * all write here, so the last writer wins.
     */
    private val _uiState: MutableStateFlow<UiState<List<Ranking>>> = MutableStateFlow(UiState.Loading)
    override val uiState: StateFlow<UiState<List<Ranking>>> = _uiState.asStateFlow()

    init {
        coroutineScope.launch {
            // Portfolio changes are applied only when the whole list is in Success; otherwise they
            // are dropped. A later load gets portfolio flags from isInPortfolios instead.
            portfolioManager.symbolToPortfolioIdsStateFlow.collect { symbolsToPortfolioIds ->
                _uiState.value.getOrNull()?.let { state ->
                    _uiState.value =
                        UiState.Success(state.map { it.updateSymbols(symbolsToPortfolioIds) })
                }
            }
        }
    }

    private val quoteRegistryManager =
        QuoteRegistryManager { quote ->
            // Only quotes carrying a last price update the rankings
            if (quote?.lastPrice != null) {
                // A priced quote that arrives while the list is Loading or EmptyView is ignored
                // rather than queued.
                _uiState.value.getOrNull()?.let { state ->
                    _uiState.value = UiState.Success(state.map { it.updateSymbols(quote) })
                }
            }
        }

    override suspend fun loadData() {
        // Rankings that fail to convert to a category are dropped by mapNotNull. If none remain,
        // an empty view with a refresh action is shown instead of an empty tab row.
        _uiState.value = UiState.Loading
        _uiState.value = try {
            val categories = etfCategoryRepository.getRankings().mapNotNull { it.toEtfCategory() }
            if (categories.isNotEmpty()) {
                UiState.Success(categories.map { Ranking(it, UiState.Loading) })
            } else {
                UiState.EmptyView(
                    EmptyViewConfig.createEmptyDataConfig(
                        titleRes = R.string.error_other,
                        actionTextRes = R.string.error_action_refresh
                    )
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            UiState.createEmptyViewFromError(e)
        }
    }

    /**
     * Returns the loaded quotes so the caller can register them for live updates. Returns an empty
     * list when the result is an empty view or an error.
     */
    private suspend fun load(
        index: Int,
        currentState: List<Ranking>,
        currentRankingTab: Ranking,
    ): List<QuoteListItem.Quote> {
        // This write rebuilds the list from the snapshot passed in; the one after the fetch
        // rebuilds the current uiState value, so other tabs loaded meanwhile are kept.
        _uiState.value = UiState.Success(currentState.updateState(index, UiState.Loading))
        val state = try {
            // If no RankType id matches the tab's category, first throws. The catch below turns
            // that into an empty view.
            val rankResult = createEtfRankingTableRowDataUseCase(
                null,
                EtfCategory.RankType.entries.first { it.id == currentRankingTab.category.id },
                currentRankingTab.category
            )
            // Falls back to a bare quote when no priced live quote is available
            val quotes = rankResult.symbols.mapNotNull { symbol ->
                symbol.id?.let { id ->
                    val ysSymbol = YSSymbol.create(id)
                    // Uses the cached live value only if it has a price. A missing or unpriced
                    // value falls back to a bare QuoteBasic.
                    quoteService.getQuoteLiveData(ysSymbol).value?.takeIf { it.lastPrice != null }
                        ?.toQuoteBasic() ?: QuoteBasic(YSSymbol.create(id))
                }
            }
            // Symbols without an id are already skipped. Of the rest only the first five become
            // rows, e.g. 12 symbols give 5 rows.
            val list = quotes.take(5).map {
                QuoteListItem.Quote(
                    quoteBasic = it,
                    isAdded = portfolioManager.isInPortfolios(it.symbol)
                )
            }
            if (list.isNotEmpty()) {
                UiState.Success(list)
            } else {
                UiState.EmptyView(
                    EmptyViewConfig.createEmptyDataConfig(
                        titleRes = R.string.error_other,
                        actionTextRes = R.string.error_action_refresh
                    )
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            UiState.createEmptyViewFromError(e)
        }
        _uiState.value.getOrNull()?.let {
            _uiState.value = UiState.Success(it.updateState(index, state))
        }
        return state.getOrNull() ?: emptyList()
    }

    suspend fun loadPopularRanking(index: Int, forceReload: Boolean) {
        // Does nothing if the categories are not loaded yet or the index is out of range.
        val currentState = _uiState.value.getOrNull() ?: return
        val currentRankingTab = currentState.getOrNull(index) ?: return

        // Stops the previous tab's live feed before the symbols are swapped.
        quoteRegistryManager.stopObserving()
        val quotes = if (forceReload) {
            load(index, currentState, currentRankingTab)
        } else {
            // Without forceReload, a cached EmptyView registers no symbols, Loading triggers a
            // fetch, and Success reuses the stored rows.
            when (val rankDataState = currentRankingTab.symbols) {
                is UiState.EmptyView ->
                    emptyList()
                is UiState.Loading ->
                    load(index, currentState, currentRankingTab)
                is UiState.Success ->
                    rankDataState.data
            }
        }
        // The tab's quotes become the symbols whose live updates reach the callback above.
        quoteRegistryManager.setSymbolProviders(quotes)
    }

    /**
     * Only the quote feed is toggled here; the portfolio collector started in init keeps running
     * for the scope's lifetime.
     */
    override fun startObserving() {
        quoteRegistryManager.startObserving()
    }

    override fun stopObserving() {
        quoteRegistryManager.stopObserving()
    }
}
