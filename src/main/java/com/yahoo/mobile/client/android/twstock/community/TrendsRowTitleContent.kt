/*
 * Draws the leading title cell of a trends row with name, display id, rank and rank change. Rows
 * with no trend item, name or display id draw nothing.
 */
package com.yahoo.mobile.client.android.twstock.community

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal class TrendsRowTitleContent(
    private val uiModel: CommunityTrendsUiModel,
) {
    @Composable
    operator fun BoxScope.invoke(index: Int) {
        val trendItem = uiModel.trendList.getOrNull(index) ?: return
        val name = trendItem.quoteBasic?.name ?: return
        val displayId = trendItem.quoteBasic?.symbol?.displayId ?: return
        // The shown rank is one-based, so row index 0 gives rank 1.
        TrendsTableRowTitleText(
            title = name,
            subtitle = displayId,
            rank = index + 1,
            rankChange = trendItem.rankChange,
        )
    }
}
