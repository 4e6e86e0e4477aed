/*
 * Builds the two concrete MboxColors palettes, light and dark, from shared White and Black
 * constants and literal colors. The JvmName annotation keeps the facade class for these top-level
 * values named MboxColorsKt instead of the default MboxColorsKtKt. Java callers therefore reach
 * them as MboxColorsKt.getMboxLightColors() and similar.
 */
@file:JvmName("MboxColorsKt")

package com.yahoo.mobile.client.android.mbox.compose.theme.colors

import androidx.compose.ui.graphics.Color

/**
 * Public top-level constant reused by name in both palettes and visible to the rest of the
 * package.
 */
val White = Color(0xFFFFFFFF)

val Black = Color(0xFF000000)

/**
 * All 21 constructor arguments are passed by name, so reordering the fields of MboxColors cannot
 * silently swap colors. A new field without a default, however, breaks both palettes until each
 * one sets it.
 */
val mboxLightColors = MboxColors(
    mboxLoadingProgressColor = Color(0xFFB4B4B4),
    mboxMessageTitleColor = Color(0xFF3F3F3F),
    mboxMessageDescColor = Color(0xFF3F3F3F),
    mboxMessageTimeColor = Color(0xFFB4B4B4),
    mboxMessageBgSeen = Color(0xFFFFFCEA),
    mboxMessageBgActed = White,
    mboxMessageListBackground = Color(0xFFEEEEEE),
    mboxMessageDividerColor = Color(0xFFDBDBDB),
    mboxSwipeRefreshLoadingColor = Color(0xFFB4B4B4),
    mboxSwipeRefreshLoadingBgColor = Color(0xFFFAFAFA),
    mboxButtonTextColor = White,
    mboxButtonBgColor = Color(0xFF008CFF),
    mboxEmptyBgColor = Color(0xFFF3F3F3),
    mboxEmptyTextColor = Color(0xFF9F9F9F),
    mboxTabTextColor = White,
    mboxTabSelectedTextColor = White,
    mboxTabIndicatorColor = Color(0xFFFCDA19),
    mboxTabUnreadIndicatorColor = Color(0xFFFF0000),
    mboxTabBackground = MboxBackground.SingleColor(Color(0xFF333333)),
    mboxToastBgGradientStart = Color(0xFF30D3B6),
    mboxToastBgGradientEnd = Color(0xFF00CD7A),
)

/**
 * The divider, swipe-refresh spinner, button text and toast gradient colors match the light
 * palette exactly. Changing one of them in only one palette makes the two themes differ there.
 */
val mboxDarkColors = MboxColors(
    mboxLoadingProgressColor = Color(0xFF464E56),
    mboxMessageTitleColor = White,
    mboxMessageDescColor = White,
    mboxMessageTimeColor = Color(0xFFC7CDD2),
    mboxMessageBgSeen = Color(0xFF1D2228),
    mboxMessageBgActed = Black,
    mboxMessageListBackground = Black,
    mboxMessageDividerColor = Color(0xFFDBDBDB),
    mboxSwipeRefreshLoadingColor = Color(0xFFB4B4B4),
    mboxSwipeRefreshLoadingBgColor = Color(0xFF232A31),
    mboxButtonTextColor = White,
    mboxButtonBgColor = Color(0xFF188FFF),
    mboxEmptyBgColor = Black,
    mboxEmptyTextColor = Color(0xFF464E56),
    mboxTabTextColor = Color(0xFF979EA8),
    mboxTabSelectedTextColor = White,
    mboxTabIndicatorColor = White,
    mboxTabUnreadIndicatorColor = Color(0xFFFF333A),
    mboxTabBackground = MboxBackground.SingleColor(Color(0xFF101518)),
    mboxToastBgGradientStart = Color(0xFF30D3B6),
    mboxToastBgGradientEnd = Color(0xFF00CD7A),
)
