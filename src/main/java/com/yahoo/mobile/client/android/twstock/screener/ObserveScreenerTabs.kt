/*
 * Collects the pager's currentPage through snapshotFlow and hands each new page index to
 * onTabSelected via ScreenerTabCollector, suspending until cancelled.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow

suspend fun PagerState.observeScreenerTabs(
    onTabSelected: (Int) -> Unit
) {
    snapshotFlow { currentPage }.collect(
        ScreenerTabCollector(
            onTabSelected = onTabSelected
        )
    )
}
