/*
 * One ranking section: its ETF category and the quote list's load state, which starts as Loading.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections.ranking

import com.yahoo.mobile.client.android.twstock.etf.EtfCategory
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.view.UiState

data class Ranking(
    val category: EtfCategory,
    val symbols: UiState<List<QuoteListItem.Quote>> = UiState.Loading,
)
