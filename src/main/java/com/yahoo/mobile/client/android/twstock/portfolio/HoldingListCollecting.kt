/*
 * Suspends until cancelled, handing every holding-list state to a HoldingListCollector.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

internal suspend fun CloudPortfolioListFragment.collectHoldingList(): Nothing =
    viewModel.holdingListState.collect(HoldingListCollector(this))
