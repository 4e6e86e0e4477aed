/*
 * Suspends while it collects the view model's UI state, passing each state to a UiStateCollector.
 */
package com.yahoo.mobile.client.android.twstock.newslist

class UiStateObserver(private val fragment: NewsListFragment) {
    suspend fun observe() {
        fragment.viewModel.uiState.collect(UiStateCollector(fragment))
    }
}
