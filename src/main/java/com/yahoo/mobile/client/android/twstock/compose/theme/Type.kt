/*
 * Declares the app's font family and the composition local that carries typography.
 * StockTypography builds its base styles from this family, and StockTheme replaces the local's
 * default value.
 */
package com.yahoo.mobile.client.android.twstock.compose.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.yahoo.mobile.client.android.TWStock.R

/**
 * Maps each of eight weights to its own font resource, so a style's fontWeight selects the
 * matching file.
 */
internal val YahooSansFinancialFontFamily = FontFamily(
    Font(
        R.font.yahoo_sans_financial_extra_light,
        weight = FontWeight.ExtraLight
    ),
    Font(
        R.font.yahoo_sans_financial_light,
        weight = FontWeight.Light
    ),
    Font(
        R.font.yahoo_sans_financial_regular,
        weight = FontWeight.Normal
    ),
    Font(
        R.font.yahoo_sans_financial_medium,
        weight = FontWeight.Medium
    ),
    Font(
        R.font.yahoo_sans_financial_semi_bold,
        weight = FontWeight.SemiBold
    ),
    Font(
        R.font.yahoo_sans_financial_bold,
        weight = FontWeight.Bold
    ),
    Font(
        R.font.yahoo_sans_financial_extra_bold,
        weight = FontWeight.ExtraBold
    ),
    Font(
        R.font.yahoo_sans_financial_black,
        weight = FontWeight.Black
    )
)

/**
 * A static local: changing the provided value recomposes the whole subtree instead of only its
 * readers. The default applies when no StockTheme is above.
 */
val LocalTypography = staticCompositionLocalOf { StockTypography() }
