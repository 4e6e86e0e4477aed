package com.yahoo.mobile.client.android.twstock.portfolio

internal suspend fun CloudPortfolioListFragment.collectHoldingList() =
    viewModel.holdingListState.collect(HoldingListCollector(this))
