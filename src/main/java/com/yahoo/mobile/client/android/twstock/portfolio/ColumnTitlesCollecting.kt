/*
 * Suspends until cancelled, passing each column-title list from the view model to a
 * HoldingTableColumnTitlesCollector.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

internal suspend fun CloudPortfolioListFragment.collectHoldingTableColumnTitles(): Nothing =
    viewModel.holdingTableColumnTitles.collect(HoldingTableColumnTitlesCollector(this))
