/*
 * Collects the view model's screener UI state and invalidates the activity menu on every emission.
 */
package com.yahoo.mobile.client.android.twstock.screener

internal suspend fun ScreenerSymbolsFragment.collectMenuUiState() {
    viewModel.screenerSymbolsUiState.collect(MenuInvalidCollector(this))
}
