/*
 * Draws the title cell of one table row: it looks up the row's quote by index and shows its name
 * with its display id. Nothing is drawn when the index is out of range or either value is null.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal class RowTitleContent(
    private val uiModel: EtfFilterUiModel,
) : @Composable (BoxScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope, index: Int) {
        // Both lookups use the same index, so the name and the id always come from one entry.
        uiModel.symbolList.getOrNull(index)?.quoteBasic?.let { quoteBasic ->
            quoteBasic.name?.let { name ->
                uiModel.symbolList.getOrNull(index)?.quoteBasic?.symbol?.displayId?.let { displayId ->
                    EtfFilterTableRowTitleText(name, displayId)
                }
            }
        }
    }
}
