/*
 * Draws one header cell of the comparison table for a column position. Positions at or beyond the
 * number of symbols become a clickable add-symbol placeholder. The other positions pass that
 * symbol's color, id and name to TableHeader.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

internal class ScreenTableCell(
    private val data: SymbolPkUiModel,
    private val onAddSymbolClick: () -> Unit,
    private val colorList: List<Color>,
) {

    @Composable
    fun Content(
        scope: BoxScope,
        position: Int,
    ) {
        // Positions past the last symbol are free slots: with symbolSize 2, positions 0 and 1 show
        // symbols and position 2 shows the add icon. colorList, symbolIds and symbolNames need an
        // entry for every position below symbolSize.
        if (position >= data.symbolSize) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(onClick = onAddSymbolClick),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_add),
                    contentDescription = "Add symbol",
                    modifier = Modifier.size(20.dp),
                    tint = StockTheme.colors.iconSecondary,
                )
            }
            // Returning here keeps the placeholder from being drawn together with a TableHeader.
            return
        }

        TableHeader(
            color = colorList[position],
            subtitle = data.symbolIds[position],
            title = data.symbolNames[position],
        )
    }
}
