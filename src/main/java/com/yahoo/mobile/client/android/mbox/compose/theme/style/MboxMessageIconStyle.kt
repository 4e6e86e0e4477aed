/*
 * Describes how a message icon is sized and scaled; the Dp.Unspecified defaults set no fixed size.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Immutable
data class MboxMessageIconStyle(
    val width: Dp = Dp.Unspecified,
    val height: Dp = Dp.Unspecified,
    val scaleType: ContentScale = ContentScale.Crop,
) {
    companion object {
        /**
         * The preset fixes a 60dp square that is cropped to fill.
         */
        fun createDefault() = MboxMessageIconStyle(
            width = 60.dp,
            height = 60.dp,
            scaleType = ContentScale.Crop
        )
    }
}
