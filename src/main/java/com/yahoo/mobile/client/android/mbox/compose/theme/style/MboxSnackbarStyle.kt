/*
 * Holds the start and end colors of a toast background gradient.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme.style

import androidx.compose.ui.graphics.Color

data class MboxSnackbarStyle(
    val mboxToastBgGradientStart: Color,
    val mboxToastBgGradientEnd: Color,
) {
    companion object {
        /**
         * Both colors are Color.Unspecified, which Compose treats as having no color set.
         */
        fun createDefault(): MboxSnackbarStyle {
            return MboxSnackbarStyle(
                mboxToastBgGradientStart = Color.Unspecified,
                mboxToastBgGradientEnd = Color.Unspecified
            )
        }
    }
}
