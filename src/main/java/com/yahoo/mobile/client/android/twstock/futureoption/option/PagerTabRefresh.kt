package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.compose.foundation.pager.PagerState

/**
 * Refreshes the tab only when its page is the pager's current page.
 */
internal suspend fun refreshCurrentPageTab(
    pageIndex: Int,
    pagerState: PagerState,
    viewModel: OptionTableViewModel,
    tab: OptionTableUiModel.Tab,
) {
    // Pages other than the current one return without refreshing their tab.
    if (pageIndex == pagerState.currentPage) {
        viewModel.refreshTab(tab)
    }
}
