/*
 * Draws one quote page tab in its full-size form. The tab is marked selected when its fixed index
 * equals the fragment's selected tab index.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle

internal class TabItem(
    private val fragment: QspFragment,
    private val tab: QspFragment.Tab,
    private val index: Int
) {

    @Composable
    operator fun invoke() {
        val selectedIndex = fragment.selectedTabIndex.collectAsStateWithLifecycle()

        Tab(
            tab = tab,
            isSelected = index == selectedIndex.value,
            isCompact = false
        )
    }

}
