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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleHeader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSymbolCard
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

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

/*
 * Shows a horizontally scrolling section of newly launched ETF symbol cards under a divider and
 * titled header, reading its list from the view model's state flow. It draws nothing until a
 * non-empty list is available. Header taps, card taps and star taps all go to the caller's
 * callbacks.
 */
@Composable
fun NewlyLaunchedModule(
    viewModel: EtfSectionsViewModel, modifier: Modifier = Modifier,
    onDetailClick: () -> Unit, onSymbolClick: (YSSymbol) -> Unit, onStarClick: (YSSymbol) -> Unit
) {
    // When getOrNull yields null the whole section is skipped. collectAsStateWithLifecycle
    // collects only while the lifecycle is at least started, and each new value recomposes this
    // function.
    val items = viewModel.newlyLaunchedUiState.collectAsStateWithLifecycle().value.getOrNull() ?: return
    // An empty list also skips the section, so no lone divider and header appear.
    if (items.isEmpty()) {
        return
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel1),
        verticalArrangement = Arrangement.Top
    ) {
        StockModuleDivider()
        StockModuleHeader(
            stringResource(id = R.string.etf_sections_newly_launched_title),
            onDetailClick
        )
        LazyRow(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
            // A FullMarketItem sits at both ends of the row, around the cards.
            item(content = newlyLaunchedModuleLeadingSpacer)
            itemsIndexed(items) { index, model ->
                StockSymbolCard(model, onSymbolClick = onSymbolClick, onStarClick = onStarClick)
                // Spacers go only between cards. With three items, a gap follows index 0 and index
                // 1 but not index 2, so no extra gap comes before the closing item.
                if (index != items.lastIndex) {
                    Spacer(Modifier.width(12.dp))
                }
            }
            item(content = newlyLaunchedModuleTrailingSpacer)
        }
    }
}
