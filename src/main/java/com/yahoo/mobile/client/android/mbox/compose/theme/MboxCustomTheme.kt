package com.yahoo.mobile.client.android.mbox.compose.theme

import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeEmptyColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeMessageColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeMessageListColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeTabColors
import com.yahoo.mobile.client.android.mbox.compose.theme.style.MboxThemeMessageStyle

/**
 * Read-only access to the theme's composition locals; each value comes from the nearest provider
 * above the caller.
 */
object MboxCustomTheme {

    val colorsEmpty: MboxThemeEmptyColors
        @Composable
        get() = localMboxThemeEmptyColors.current

    val colorsList: MboxThemeMessageListColors
        @Composable
        get() = localMboxThemeMessageListColors.current

    val colorsMessage: MboxThemeMessageColors
        @Composable
        get() = localMboxThemeMessageColors.current

    val colorsTab: MboxThemeTabColors
        @Composable
        get() = localMboxThemeTabColors.current

    val drawables: MboxDrawables
        @Composable
        get() = localMboxDrawables.current

    val styleMessage: MboxThemeMessageStyle
        @Composable
        get() = localMboxThemeMessageStyle.current
}
