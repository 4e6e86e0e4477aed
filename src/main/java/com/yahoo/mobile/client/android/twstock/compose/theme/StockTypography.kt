/*
 * Groups the app's text styles in one immutable value. Three base styles (normal, medium and bold
 * weight) share one font family and turn off Android's extra font padding, and each sized style
 * copies a base with its own font size. Because the sized defaults read the base parameters,
 * overriding a base also restyles every sized style not passed in.
 */
package com.yahoo.mobile.client.android.twstock.compose.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Base parameters must stay before the styles that copy them, because a default value may only
 * read earlier parameters.
 */
@Immutable
data class StockTypography(
    val normal: TextStyle = TextStyle(
        fontWeight = FontWeight.Normal,
        fontFamily = YahooSansFinancialFontFamily,
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    ),
    val medium: TextStyle = TextStyle(
        fontWeight = FontWeight.Medium,
        fontFamily = YahooSansFinancialFontFamily,
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    ),
    val bold: TextStyle = TextStyle(
        fontWeight = FontWeight.Bold,
        fontFamily = YahooSansFinancialFontFamily,
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    ),
    val title: TextStyle = medium.copy(fontSize = 20.sp),
    val section: TextStyle = normal.copy(fontSize = 16.sp),
    val itemTitle: TextStyle = normal.copy(fontSize = 18.sp),
    val itemSubtitle: TextStyle = normal.copy(fontSize = 16.sp),
    val alertDialogTitle: TextStyle = bold.copy(fontSize = 20.sp),
    val alertDialogText: TextStyle = normal.copy(fontSize = 16.sp)
)
