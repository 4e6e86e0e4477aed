/*
 * Lays out a compact quote summary: the name over the display id on the left, the price over the
 * price change on the right, and a star button at the far end. Every value comes from a single
 * QuoteBasic, and the star state and click callback come from the caller. No state is held here,
 * so the caller must supply a new starStatus for the star to change. Each text child shrinks from
 * its maximum sp size to fit its weighted share of the row.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.util.StringUtils

@Composable
fun StockSimpleSymbolQuote(
    quoteBasic: QuoteBasic,
    starStatus: StarStatus,
    onStarClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    // The outer row spaces the text column and the star 12dp apart and centres them vertically
    // against each other.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the column all width left after the fixed 24dp star and the 12dp gap, so
        // long names never push the star off screen.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Weights 0.7 and 0.3 split the width left after the 12dp gap; a 212dp row leaves
            // 200dp, so the name gets 140dp and the price 60dp.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The name is passed through StringUtils.orDataEmptyCompose before display and is
                // kept to one line at no more than 18sp.
                StockAutosizingText(
                    modifier = Modifier.weight(0.7f),
                    text = StringUtils.orDataEmptyCompose(quoteBasic.name),
                    color = StockTheme.colors.textPrimary,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    maxTextSizeInSp = 18
                )
                // End alignment puts the price on the same right edge as the change value in the
                // row below.
                StockAutosizingPriceText(
                    modifier = Modifier.weight(0.3f),
                    quoteBasic = quoteBasic,
                    maxTextSizeInSp = 22,
                    textAlign = TextAlign.End
                )
            }

            // The split here is 0.45 to 0.55, giving the change text more room than the price gets
            // above, since it can also carry a direction symbol.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                StockAutosizingText(
                    modifier = Modifier.weight(0.45f),
                    text = StringUtils.orDataEmptyCompose(quoteBasic.symbol.displayId),
                    color = StockTheme.colors.textSecondary,
                    maxLines = 1,
                    maxTextSizeInSp = 16
                )
                // showDirectionSymbol is true, so the change text includes a direction mark along
                // with its value.
                StockAutosizingPriceChangeText(
                    modifier = Modifier.weight(0.55f),
                    quoteBasic = quoteBasic,
                    showDirectionSymbol = true,
                    maxTextSizeInSp = 16,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.End
                )
            }
        }

        // The star has a fixed 24dp size, which the weighted column depends on to claim all the
        // remaining width.
        StockStarIconButton(
            modifier = Modifier.size(24.dp),
            starStatus = starStatus,
            onClick = onStarClick
        )
    }

}

/**
 * Renders the layout in the IDE with sample quote values and an empty star; the click callback
 * is a no-op.
 */
@Composable
@Preview(showBackground = true)
private fun StockSimpleSymbolQuotePreview() {
    StockTheme(true) {
        // The preview passes fixed sample values for price, previous close and change, so it shows
        // the layout with those numbers.
        StockSimpleSymbolQuote(
            quoteBasic = QuoteBasic(
                symbol = YSSymbol(ServiceType.Twse, systexId = "2310"),
                name = "奇美電",
                price = "20.00",
                fluctuation = "3.00",
                changePercentage = "15.00%",
                changeFlag = Quote.Change.Up,
            ),
            starStatus = StarStatus.Empty,
            onStarClick = {}
        )
    }
}
