/*
 * Holds the message and snackbar styles together, and createDefault fills both from their own
 * default factories.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme

import com.yahoo.mobile.client.android.mbox.compose.theme.style.MboxSnackbarStyle
import com.yahoo.mobile.client.android.mbox.compose.theme.style.MboxThemeMessageStyle

/**
 * Both fields are var, so a style can be replaced on an existing instance.
 */
data class MboxStylesConfig(
  var message: MboxThemeMessageStyle,
  var snackbar: MboxSnackbarStyle,
) {
  companion object {
    fun createDefault() = MboxStylesConfig(
      message = MboxThemeMessageStyle.createDefault(),
      snackbar = MboxSnackbarStyle.createDefault(),
    )
  }
}
