/*
 * Collects the view model's screener UI state and refreshes the toolbar only when a state is a
 * success.
 */
package com.yahoo.mobile.client.android.twstock.screener

internal suspend fun ScreenerSymbolsFragment.collectScreenerUiState() {
    viewModel.screenerSymbolsUiState.collect(ToolbarInvalidCollector(this))
}
