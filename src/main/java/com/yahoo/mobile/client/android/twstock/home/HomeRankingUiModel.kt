/*
 * Describes the home ranking section as a list of titled tabs, each carrying its own quote-list
 * state.
 */
package com.yahoo.mobile.client.android.twstock.home

import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.view.UiState

data class HomeRankingUiModel(
    val tabs: List<Tab>,
) {
    /**
     * A tab's quote list is in Loading until a state is passed in.
     */
    data class Tab(
        val title: String,
        val state: UiState<List<QuoteBasic>> = UiState.Loading,
    )
}
