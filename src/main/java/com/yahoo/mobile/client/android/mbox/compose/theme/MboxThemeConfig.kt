/*
 * Bundles the whole mailbox theme into one mutable data class: color sets for two modes, styles
 * and drawables. createDefault builds every part from its component factories. Each color group
 * comes from its createLightDefault or createDarkDefault, the styles come from their
 * createDefault, and the drawables come from MboxDrawables.createDefault.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme

import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeEmptyColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeMessageColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeMessageListColors
import com.yahoo.mobile.client.android.mbox.compose.theme.colors.MboxThemeTabColors
import com.yahoo.mobile.client.android.mbox.compose.theme.style.MboxSnackbarStyle
import com.yahoo.mobile.client.android.mbox.compose.theme.style.MboxThemeMessageStyle

data class MboxThemeConfig(
  var colors: MboxColorModeConfig,
  var styles: MboxStylesConfig,
  var drawables: MboxDrawables,
) {
  companion object {
    /**
     * Builds the styles with the same two factories that MboxStylesConfig.createDefault calls, so
     * both give equal styles. The MboxColorsConfig arguments are positional, so they must stay in
     * tab, empty, message, message-list order.
     */
    fun createDefault() = MboxThemeConfig(
      colors = MboxColorModeConfig(
        // light colors
        MboxColorsConfig(
          MboxThemeTabColors.createLightDefault(),
          MboxThemeEmptyColors.createLightDefault(),
          MboxThemeMessageColors.createLightDefault(),
          MboxThemeMessageListColors.createLightDefault(),
        ),
        // dark colors
        MboxColorsConfig(
          MboxThemeTabColors.createDarkDefault(),
          MboxThemeEmptyColors.createDarkDefault(),
          MboxThemeMessageColors.createDarkDefault(),
          MboxThemeMessageListColors.createDarkDefault(),
        ),
      ),
      styles = MboxStylesConfig(
        message = MboxThemeMessageStyle.createDefault(),
        snackbar = MboxSnackbarStyle.createDefault(),
      ),
      drawables = MboxDrawables.createDefault(),
    )
  }
}
