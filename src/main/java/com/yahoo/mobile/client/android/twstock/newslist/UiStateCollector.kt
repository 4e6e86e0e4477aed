/*
 * Applies each list UI state to the news list fragment's views: it stops the refresh indicator,
 * switches between the list and the empty view, and gives the adapter either the loaded items or
 * the view model's loading list.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.flow.FlowCollector

class UiStateCollector(private val fragment: NewsListFragment) : FlowCollector<State<List<NewsListItem>>> {
    override suspend fun emit(uiState: State<List<NewsListItem>>) {
        // Every new state ends a pull-to-refresh, whether it succeeded or failed.
        fragment.refreshLayout.isRefreshing = false
        // The list stays visible while loading so that the loading list submitted below can be
        // shown, and errors swap it for the empty view.
        fragment.recyclerView.isVisible = uiState is State.Loading || uiState is State.Success
        fragment.emptyView.isVisible = uiState is State.Error

        when (uiState) {
            // Retry action: without a portfolio the user is sent to the portfolio tab, otherwise the news are reloaded
            is State.Error -> fragment.emptyView.applyError(uiState.error) {
                when (uiState.error) {
                    // The when branch compares the error with NoPortfolio by equality.
                    NewsListFragment.NoPortfolio -> fragment.gotoPortfolioTab()
                    else -> fragment.viewModel.tryLoadNews(true, true, true)
                }
            }
            is State.Success -> fragment.newsListAdapter.submitList(uiState.data)
            is State.Loading -> fragment.newsListAdapter.submitList(fragment.viewModel.loadingList)
        }
    }
}
