/*
 * Draws a scrollable table column header, using the first element of the column spec entry at the
 * given index as its title text.
 */
package com.yahoo.mobile.client.android.twstock.community

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableColumnTitleText

internal class TrendsColumnTitleContent(
    private val columnSpec: List<Pair<String, Int>>,
) {
    @Composable
    operator fun BoxScope.invoke(index: Int) {
        // An index past the end of columnSpec throws.
        StockScrollableTableColumnTitleText(columnSpec[index].first)
    }
}
