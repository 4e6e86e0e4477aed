/*
 * Applies a pending page request once: it scrolls only if the pager is on another page, then
 * clears the request. A null request is ignored.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State

internal suspend fun scrollToPagerIndex(
    pagerIndexSetter: State<Int?>,
    pagerState: PagerState,
    viewModel: ScreenerViewModel,
) {
    pagerIndexSetter.value?.let { index ->
        if (pagerState.currentPage != index) {
            pagerState.scrollToPage(index)
        }
        viewModel.clearPagerIndexSetter()
    }
}
