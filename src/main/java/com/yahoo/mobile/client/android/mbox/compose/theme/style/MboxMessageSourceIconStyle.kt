/*
 * Describes the size and scaling of a message's source icon, with unset dimensions and cropping by
 * default.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Immutable
data class MboxMessageSourceIconStyle(
    val width: Dp = Dp.Unspecified,
    val height: Dp = Dp.Unspecified,
    val scaleType: ContentScale = ContentScale.Crop
) {
    companion object {
        /**
         * The preset is a 24dp square stretched with FillBounds rather than cropped.
         */
        fun createDefault() = MboxMessageSourceIconStyle(
            width = 24.dp,
            height = 24.dp,
            scaleType = ContentScale.FillBounds
        )
    }
}
