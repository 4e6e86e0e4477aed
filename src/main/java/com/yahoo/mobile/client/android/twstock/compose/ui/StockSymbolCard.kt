/*
 * A small card for one symbol in a horizontal list: name and id, the change percentage coloured
 * by its sign, and the follow star. Tapping the card opens the symbol; the star reports its own
 * tap.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.orDataEmptyCompose

/**
 * Draws from a SymbolCardUiModel and keeps no state of its own. Both callbacks receive
 * model.ysSymbol, so callers tell cards apart by their symbol.
 */
@Composable
fun StockSymbolCard(
    model: SymbolCardUiModel,
    onSymbolClick: (YSSymbol) -> Unit,
    onStarClick: (YSSymbol) -> Unit,
    modifier: Modifier = Modifier,
) {
    val change = model.changePercentage
    // A null change or an exact 0.0 uses priceEven. Only a positive value is up and any negative
    // value is down, so -0.001 is coloured down.
    val changeColor = when {
        change == null || change == 0.0 -> StockTheme.colors.priceEven
        change > 0 -> StockTheme.colors.priceUp
        else -> StockTheme.colors.priceDown
    }
    // The fixed 136dp width keeps cards in a row the same size. clip comes before background and
    // clickable, so the fill and the ripple follow the 8dp corners. clickable comes before
    // padding, so the whole card is tappable.
    Column(
        modifier = modifier
            .width(136.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(StockTheme.colors.backgroundLevel2)
            .clickable { onSymbolClick(model.ysSymbol) }
            .padding(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) leaves the star button its own width; the name is cut with an ellipsis
            // after one line.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = model.name, color = StockTheme.colors.textPrimary, fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // A null originalId shows as an empty line.
                Text(
                    text = model.ysSymbol.originalId.orEmpty(),
                    color = StockTheme.colors.textSecondary,
                    fontSize = 12.sp,
                )
            }
            StockStarIconButton(starStatus = model.starStatus, onClick = { onStarClick(model.ysSymbol) })
        }
        // Only a non-null change is formatted with roundTwoDecimalWithSign and a "%" suffix; a
        // null change reaches orDataEmptyCompose as null.
        Text(
            text = (change?.let { StringUtils.roundTwoDecimalWithSign(it) + "%" }).orDataEmptyCompose(),
            color = changeColor,
            fontSize = 16.sp,
        )
    }
}
