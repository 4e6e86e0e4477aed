/*
 * Applies each holding-list state from the view model to the fragment's UI. An Error goes to the
 * empty view together with an action: for a NoPortfolioSymbol error the action opens search, and
 * for any other error it shows the loader and reloads the data and ads. A Success sends rows to
 * the table or the list, depending on the fragment's mode, and Loading changes nothing here. Every
 * state ends with updateVisibility, so visibility matches whatever was just applied.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import android.view.View

import com.yahoo.mobile.client.android.twstock.view.State

import kotlinx.coroutines.flow.FlowCollector

internal class HoldingListCollector(
    private val fragment: CloudPortfolioListFragment,
) : FlowCollector<State<HoldingTableRowData>> {
    override suspend fun emit(value: State<HoldingTableRowData>) {
        when (value) {
            is State.Error -> {
                fragment.emptyView.applyError(value.error) {
                    if (value.error is CloudPortfolioListFragment.NoPortfolioSymbol) {
                        fragment.showSearchActivity()
                    } else {
                        // The loader is shown and the error hidden before the reload starts, so
                        // progress replaces the error message.
                        fragment.loader.visibility = View.VISIBLE
                        fragment.emptyView.visibility = View.GONE
                        fragment.refresh()
                        fragment.refreshAds(true)
                    }
                }
                // An empty portfolio offers the ranking's symbols; they are fetched when first needed.
                if (value.error is CloudPortfolioListFragment.NoPortfolioSymbol) {
                    (fragment.parentFragment as? CloudPortfolioFragment)?.takeIf { it.onboardingQuoteList.value == null }?.reloadOnboardingQuoteList()
                }
            }
            is State.Success -> {
                val success = value.data
                if (fragment.isTableMode()) {
                    fragment.setTableData(success.holdings, success.reset)
                } else {
                    // List mode takes list items rather than rows, so the view model converts each
                    // holding's quoteBasic.
                    fragment.setListData(success.holdings.map { fragment.viewModel.toListItem(it.quoteBasic) })
                }
            }
            is State.Loading -> {
            }
        }
        fragment.updateVisibility()
    }
}
