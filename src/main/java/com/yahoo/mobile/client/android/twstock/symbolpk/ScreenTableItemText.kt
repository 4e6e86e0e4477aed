/*
 * Renders the text of one table body cell, shown left-aligned with vertical padding and at most
 * two lines. It finds the section by row index and the item by column index in the table model.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.util.StringUtils

internal class ScreenTableItemText(
    private val data: SymbolPkUiModel,
) {

    @Composable
    fun Content(
        scope: BoxScope,
        rowIndex: Int,
        columnIndex: Int,
    ) {
        val title = kotlin.run {
            // Rows follow the iteration order of tableUiModel's keys, and the key list is rebuilt
            // on every composition. rowIndex must be below the key count, or the indexed lookup
            // throws.
            val sectionTitle = data.tableUiModel.keys.toList()[rowIndex]
            val rowUiModels = data.tableUiModel[sectionTitle]
            // The column index is shifted by one, so column 0 reads the row list's second entry. A
            // missing entry, or one that is not a RowItem, gives a null title.
            val rowUiModel = rowUiModels?.getOrNull(columnIndex + 1) as? SymbolPkUiModel.RowItem
            rowUiModel?.title
        }
        Text(
            text = StringUtils.orDataEmpty(title),
            modifier = with(scope) {
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterStart)
            }.padding(
                horizontal = 0.dp,
                vertical = 8.dp,
            ),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.toDpTextUnit(),
            maxLines = 2,
        )
    }
}
