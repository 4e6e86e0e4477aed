/*
 * Loads up to five co-viewed tickers for a symbol from the repository and publishes them as a
 * StateFlow of list rows. It can also flip the star state of one row afterwards. loadCoViewTickers
 * replaces the whole list. updateCoViewTickersStarStatus emits a copy with just the first matching
 * row changed, so it only affects tickers already loaded.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@ViewModelScoped
class QspCoViewTickersDelegate @Inject constructor(val repository: QspOverviewRepository) {

    private val _coviewTickers = MutableStateFlow(listOf<QspCoViewTickersListAdapter.Ticker>())
    val coviewTickers: StateFlow<List<QspCoViewTickersListAdapter.Ticker>> = _coviewTickers

    suspend fun loadCoViewTickers(ysSymbol: YSSymbol) {
        val symbols = repository.getCoViewTickers(ysSymbol).symbols
            ?.take(5)
            ?: emptyList()

        // Entries without an id map to null instead of being dropped, so the list keeps the same
        // length and order for the zip below.
        val ysSymbols = symbols.map { symbol -> symbol.id?.let { YSSymbol.create(it) } }

        _coviewTickers.value = symbols.zip(ysSymbols)
            .mapNotNull { (coviewSymbol, symbol) ->
                val name = coviewSymbol.quote?.symbolName
                // Entries lacking a parsed symbol, a quote or a name are skipped, so the result
                // can hold fewer than five rows.
                if (symbol != null && coviewSymbol.quote != null && name != null) {
                    QspCoViewTickersListAdapter.Ticker(
                        title = name,
                        symbol = symbol,
                        changePercentage = coviewSymbol.quote.changePercent?.toDoubleOrNull(),
                        containedInPortfolios = PortfolioManager.isInPortfolios(symbol)
                    )
                } else {
                    null
                }
            }
    }

    fun updateCoViewTickersStarStatus(ysSymbol: YSSymbol, added: Boolean) {
        val coviewTickers = _coviewTickers.value
        val index = coviewTickers.indexOfFirst { it.symbol == ysSymbol }
        // A symbol that is not in the current list leaves the flow untouched and emits nothing.
        if (index < 0) {
            return
        }

        _coviewTickers.value = coviewTickers.mapIndexed { tickerIndex, it ->
            if (tickerIndex == index) {
                it.copy(containedInPortfolios = added)
            } else {
                it
            }
        }
    }
}
