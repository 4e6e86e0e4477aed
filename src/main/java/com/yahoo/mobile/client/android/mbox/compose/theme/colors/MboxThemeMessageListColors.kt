/*
 * Bundles the colors of the message list: its background, the row dividers, the swipe-refresh
 * indicator and its backdrop, and the loading progress indicator. Each factory builds a fresh
 * instance from mboxLightColors or mboxDarkColors.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme.colors

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class MboxThemeMessageListColors(
    val background: Color,
    val divider: Color,
    val refreshLoading: Color,
    val refreshLoadingBg: Color,
    val progressColor: Color,
) {
    companion object {
        fun createLightDefault(): MboxThemeMessageListColors {
            // refreshLoading and refreshLoadingBg come from the palette's swipe-refresh entries.
            // progressColor comes from a separate loading entry, so the two indicators can differ.
            return MboxThemeMessageListColors(
                background = mboxLightColors.mboxMessageListBackground,
                divider = mboxLightColors.mboxMessageDividerColor,
                refreshLoading = mboxLightColors.mboxSwipeRefreshLoadingColor,
                refreshLoadingBg = mboxLightColors.mboxSwipeRefreshLoadingBgColor,
                progressColor = mboxLightColors.mboxLoadingProgressColor,
            )
        }

        fun createDarkDefault(): MboxThemeMessageListColors {
            // Mirrors the light mapping one field at a time, using mboxDarkColors.
            return MboxThemeMessageListColors(
                background = mboxDarkColors.mboxMessageListBackground,
                divider = mboxDarkColors.mboxMessageDividerColor,
                refreshLoading = mboxDarkColors.mboxSwipeRefreshLoadingColor,
                refreshLoadingBg = mboxDarkColors.mboxSwipeRefreshLoadingBgColor,
                progressColor = mboxDarkColors.mboxLoadingProgressColor,
            )
        }
    }
}
