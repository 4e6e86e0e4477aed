/*
 * Keeps one composable lambda, created once and reused, that draws the trends table's corner text
 * from a string resource inside a BoxScope.
 */
package com.yahoo.mobile.client.android.twstock.community

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.yahoo.mobile.client.android.TWStock.R

object ComposableSingletonsCommunityTrendsScreen {
    internal val cornerContent: @Composable BoxScope.() -> Unit =
        { TrendsTableCornerText(stringResource(R.string.screener_symbols_table_corner)) }
}
