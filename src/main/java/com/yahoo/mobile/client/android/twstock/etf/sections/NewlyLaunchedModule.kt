/*
 * Declares the newly launched ETF section as a module of symbol cards, tagged NewlyLaunched,
 * preloaded, and drawing its own dividers. Its data comes from a NewlyLaunchedDataProvider built
 * from the scope, repository, portfolio manager and ticker manager passed to the constructor.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.compose.ui.SymbolCardUiModel
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import kotlinx.coroutines.CoroutineScope

class NewlyLaunchedModule(
    coroutineScope: CoroutineScope,
    repository: NewlyLaunchedRepository,
    portfolioManager: PortfolioManager,
    tickerListManager: TickerListManager
) : Module<List<SymbolCardUiModel>>() {
    override val tag: Tag
        get() = Tag.NewlyLaunched

    override val preload: Boolean
        get() = true

    override val selfHandleDivider: Boolean
        get() = true

    /**
     * Created once when the module is constructed rather than on each read, so every access
     * returns the same provider.
     */
    override val dataProvider: DataProvider<List<SymbolCardUiModel>> = NewlyLaunchedDataProvider(
        coroutineScope = coroutineScope, repository = repository,
        portfolioManager = portfolioManager, tickerListManager = tickerListManager
    )
}
