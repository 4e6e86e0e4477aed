/*
 * Draws a grid item that stacks a thick divider above the recommended header in a column, aligned
 * to the top and start.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

@Composable
fun LazyGridItemScope.RecommendedHeaderItem() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The divider is drawn first, so the 8dp divider in the module divider colour sits
        // directly above the header.
        HorizontalDivider(
            thickness = 8.dp,
            color = StockTheme.colors.dividerModule
        )
        RecommendedHeader()
    }
}
