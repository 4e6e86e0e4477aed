/*
 * Composable that shows a refresh hint while the view model's flag is true, and whose action calls
 * refresh on the view model.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

class RefreshHintContent(private val fragment: NewsListFragment) {
    @Composable
    fun invoke() {
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED and
        // recomposes when the flag changes.
        val shouldShowRefreshHint by fragment.viewModel.shouldShowRefreshHint.collectAsStateWithLifecycle()
        if (shouldShowRefreshHint) {
            RefreshHint { fragment.viewModel.refresh() }
        }
    }
}
