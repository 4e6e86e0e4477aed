/*
 * Draws full-width horizontal lines in the theme's divider colors: two overloads give thin
 * indented separators, and a third gives a thicker line between modules.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * 1dp horizontal separator
 */
@Composable
fun StockDivider(
    modifier: Modifier = Modifier,
    startIndent: Dp = 20.dp,
    endIndent: Dp = 20.dp,
    thickness: Dp = 1.dp,
) {
    // Padding comes after fillMaxWidth, so the indents inset the drawn line within the full width.
    HorizontalDivider(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = startIndent, end = endIndent),
        thickness = thickness,
        color = StockTheme.colors.dividerPrimary,
    )
}

@Composable
fun StockDivider(modifier: Modifier = Modifier, sideIndent: Dp = 20.dp) {
    HorizontalDivider(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = sideIndent),
        thickness = 1.dp,
        color = StockTheme.colors.dividerPrimary,
    )
}

/**
 * 8dp divider between modules
 */
@Composable
fun StockModuleDivider() {
    // This function takes no modifier or indent, so the 8dp line always spans the full available
    // width.
    HorizontalDivider(
        modifier = Modifier.fillMaxWidth(),
        thickness = 8.dp,
        color = StockTheme.colors.dividerModule,
    )
}
