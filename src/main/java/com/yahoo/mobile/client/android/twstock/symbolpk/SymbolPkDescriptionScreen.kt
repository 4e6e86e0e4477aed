/*
 * Shows a vertically scrolling explanation of four comparison measures: PBR, short-term revenue
 * YoY, long-term revenue YoY and main holder percentage. The measures appear in a fixed order.
 * Each one is a title Text in the title style, followed by a description Text in the normal style.
 * Every text takes its content from a string resource and uses the theme's primary text colour.
 * Fixed spacers set the vertical rhythm, and each Text has 20.dp horizontal padding.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

@Composable
fun SymbolPkDescriptionScreen() {
    // The Column scrolls itself, so the full text stays reachable on short screens without a
    // scrolling parent.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // There is 20.dp of space above each title block, separating it from the previous
        // description or the top edge.
        Spacer(modifier = Modifier.height(20.dp))

        Text(
            text = stringResource(R.string.symbol_pk_title_pbr),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = StockTheme.colors.textPrimary,
            style = StockTheme.typography.title
        )

        // Only 8.dp separates a title from its own description, so each pair reads as one block.
        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(R.string.symbol_pk_desc_pbr),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = StockTheme.colors.textPrimary,
            style = StockTheme.typography.normal
        )

        Spacer(modifier = Modifier.height(20.dp))

        // This title uses the short-term revenue YoY string and follows the same
        // title-gap-description pattern as the PBR block above.
        Text(
            text = stringResource(R.string.symbol_pk_title_short_revenue_yoy),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = StockTheme.colors.textPrimary,
            style = StockTheme.typography.title
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(R.string.symbol_pk_desc_short_revenue_yoy),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = StockTheme.colors.textPrimary,
            style = StockTheme.typography.normal
        )

        Spacer(modifier = Modifier.height(20.dp))

        // This title uses the long-term revenue YoY string and is laid out the same way as the
        // short-term block.
        Text(
            text = stringResource(R.string.symbol_pk_title_long_revenue_yoy),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = StockTheme.colors.textPrimary,
            style = StockTheme.typography.title
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(R.string.symbol_pk_desc_long_revenue_yoy),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = StockTheme.colors.textPrimary,
            style = StockTheme.typography.normal
        )

        Spacer(modifier = Modifier.height(20.dp))

        // The main holder percentage block is the last pair and is styled like the earlier ones.
        Text(
            text = stringResource(R.string.symbol_pk_title_main_hold_percent),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = StockTheme.colors.textPrimary,
            style = StockTheme.typography.title
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(R.string.symbol_pk_desc_main_hold_percent),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = StockTheme.colors.textPrimary,
            style = StockTheme.typography.normal
        )

        // The bottom gap is twice the 20.dp block spacing, leaving room after the last description
        // at the end of the scroll.
        Spacer(modifier = Modifier.height(40.dp))
    }
}
