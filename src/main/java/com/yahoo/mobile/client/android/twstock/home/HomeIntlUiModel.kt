/*
 * Holds the international module's tabs, each pairing a title with its quote-list state, which is
 * Loading by default.
 */
package com.yahoo.mobile.client.android.twstock.home

import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.view.UiState

data class HomeIntlUiModel(
    val tabs: List<Tab>
) {
    data class Tab(
        val title: String,
        val state: UiState<List<QuoteBasic>> = UiState.Loading,
    )
}
