/*
 * Gives composables read access to the current theme values through one object whose getters read
 * static composition locals. Each getter returns what the nearest provider above the caller
 * supplied, or the local's default when there is none. Because the locals are static, changing a
 * provided value recomposes the whole subtree under its provider rather than only the composables
 * that read it.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeEmptyColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeMessageColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeMessageListColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeTabColors
import com.yahoo.mobile.client.android.mbox.compose.theme.style.MboxSnackbarStyle
import com.yahoo.mobile.client.android.mbox.compose.theme.style.MboxThemeMessageStyle

object MboxCustomTheme {

    val colorsEmpty: MboxThemeEmptyColors
        @Composable
        get() = LocalMboxThemeEmptyColors.current

    val colorsList: MboxThemeMessageListColors
        @Composable
        get() = LocalMboxThemeMessageListColors.current

    val colorsMessage: MboxThemeMessageColors
        @Composable
        get() = LocalMboxThemeMessageColors.current

    val colorsTab: MboxThemeTabColors
        @Composable
        get() = LocalMboxThemeTabColors.current

    val drawables: MboxDrawables
        @Composable
        get() = LocalMboxDrawables.current

    val styleMessage: MboxThemeMessageStyle
        @Composable
        get() = LocalMboxThemeMessageStyle.current
}

/**
 * The colour locals default to their light presets, so dark colours appear only when a provider
 * above the reader supplies them.
 */
val LocalMboxThemeMessageColors =
  staticCompositionLocalOf { MboxThemeMessageColors.createLightDefault() }
val LocalMboxThemeTabColors = staticCompositionLocalOf { MboxThemeTabColors.createLightDefault() }
val LocalMboxThemeMessageListColors =
  staticCompositionLocalOf { MboxThemeMessageListColors.createLightDefault() }
/**
 * Style and drawable locals fall back to createDefault, which has no light or dark variant.
 */
val LocalMboxThemeMessageStyle = staticCompositionLocalOf { MboxThemeMessageStyle.createDefault() }
val LocalMboxThemeSnackbarStyle = staticCompositionLocalOf { MboxSnackbarStyle.createDefault() }
val LocalMboxThemeEmptyColors = staticCompositionLocalOf { MboxThemeEmptyColors.createLightDefault() }
val LocalMboxDrawables = staticCompositionLocalOf { MboxDrawables.createDefault() }
