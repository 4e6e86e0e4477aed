/*
 * Draws one lazy-list row for the item at the given index, then a divider, and passes that item to
 * onClick when the row is clicked.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider

class SavedScreenerItemContent(
    private val items: List<ScreenerItem>,
    private val onClick: (ScreenerItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        ScreenerItem(items[index], onClick)

        // The divider comes after every row, the last one included.
        StockDivider()
    }
}
