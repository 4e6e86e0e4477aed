/*
 * Copy-based update helpers for ranking sections: each returns a new Ranking or list, replacing a
 * section's load state, refreshing one quote or marking portfolio membership.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections.ranking

import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.view.UiState

fun List<Ranking>.updateState(
    index: Int,
    state: UiState<List<QuoteListItem.Quote>>,
): List<Ranking> =
    getOrNull(index)?.let {
        toMutableList().apply {
            set(index, it.copy(symbols = state))
        }.toList()
    } ?: this

fun Ranking.updateSymbols(quote: Quote): Ranking {
    // Only a loaded list is patched; otherwise the Ranking comes back as it is. A quote whose
    // symbol isn't listed still yields a fresh Success copy.
    val currentList = symbols.getOrNull() ?: return this
    val mutableList = currentList.toMutableList()
    mutableList.indexOfFirst { it.symbol == quote.ysSymbol }
        .takeIf { it >= 0 }
        ?.let { index ->
            mutableList[index] = currentList[index].copy(
                quoteBasic = quote.toQuoteBasic()
            )
        }
    return copy(symbols = UiState.Success(mutableList.toList()))
}

fun Ranking.updateSymbols(portfolio: Map<YSSymbol, Set<Int>>): Ranking {
    val currentList = symbols.getOrNull() ?: return this
    val newList = currentList.map {
        // A symbol counts as held whenever it is a key, even if its set is empty.
        it.copy(isAdded = portfolio.containsKey(it.symbol))
    }
    return copy(symbols = UiState.Success(newList))
}
