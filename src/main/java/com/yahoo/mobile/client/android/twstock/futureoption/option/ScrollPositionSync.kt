package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

/**
 * Collects the latest visible row index so the view model can track scroll progress.
 */
internal suspend fun collectScrollPosition(
    listState: LazyListState,
    viewModel: OptionTableViewModel,
) {
    // snapshotFlow emits only when the last visible index changes, and collect suspends until the
    // caller's scope is cancelled.
    snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
        .collect(ScrollPositionCollector(viewModel))
}
