/*
 * Builds the compact, expandable tab menu from the fragment's tab list. It highlights the tab
 * whose index equals the fragment's selected index and hands a user's pick back to the fragment.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTabLayoutExpandableMenu

internal class TabLayoutContent(
    private val fragment: QspFragment,
) {

    @Composable
    operator fun invoke() {
        val selectedIndex = fragment.selectedTabIndex.collectAsStateWithLifecycle()

        // Selection is reported by tab, not by index. The highlight follows only the collected
        // index, so it moves once the fragment updates selectedTabIndex.
        com.yahoo.mobile.client.android.twstock.compose.ui.StockTabLayoutExpandableMenu(
            items = fragment.tabs,
            onItemSelect = { tab -> fragment.selectTab(tab) },
            expandedTitle = stringResource(R.string.qsp_tab_expanded_title)
        ) { index, tab ->
            Tab(
                tab = tab,
                isSelected = index == selectedIndex.value,
                isCompact = true
            )
        }
    }

}
