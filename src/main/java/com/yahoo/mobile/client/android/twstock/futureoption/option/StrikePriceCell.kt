/*
 * Draws a row's strike price as centered, single-line autosizing text whose size comes from a
 * shared MutableIntState, and writes the size the text laid out at back into that state. Reading
 * intValue during composition makes every cell built on the same state recompose when any cell
 * changes it.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit

/**
 * Renders the strike price text of a row.
 */
internal class StrikePriceCell(
    private val rows: List<OptionTableUiModel.Row>,
    private val strikePriceTextSize: MutableIntState,
) {
    @Composable
    fun invoke(
        boxScope: BoxScope,
        rowIndex: Int,
    ) {
        // An index past the list, or a null strike price, draws nothing.
        val strikePrice = rows.getOrNull(rowIndex)?.strikePrice ?: return
        val textSize = strikePriceTextSize.intValue
        // Captured during composition because onTextLayout cannot read LocalDensity; it converts
        // the laid-out font size to dp, and toInt truncates, so 13.6 dp is stored as 13.
        val density = LocalDensity.current
        StockAutosizingText(
            text = strikePrice,
            modifier = with(boxScope) { Modifier.fillMaxWidth().align(Alignment.Center) },
            color = StockTheme.colors.textPrimary,
            fontSize = textSize,
            fontSizeUnit = TextSizeUnit.Dp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            // Keeps the size the text settled on so other strike price cells use it too
            onTextLayout = { result ->
                strikePriceTextSize.intValue = with(density) { result.layoutInput.style.fontSize.toDp().value.toInt() }
            },
        )
    }
}
