/*
 * Returns the theme's colours and typography from composition locals, so reads work only during
 * composition and yield the nearest provided values.
 */
package com.yahoo.mobile.client.android.twstock.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object StockTheme {
    val colors: StockColors
        @Composable
        @ReadOnlyComposable
        get() = LocalColors.current

    val typography: StockTypography
        @Composable
        @ReadOnlyComposable
        get() = LocalTypography.current

}
