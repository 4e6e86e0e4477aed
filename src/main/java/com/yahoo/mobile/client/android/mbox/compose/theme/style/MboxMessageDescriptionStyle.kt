/*
 * Bundles the text style, overflow handling and line cap for a message description, and the
 * constructor defaults leave the line count unlimited.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

@Immutable
data class MboxMessageDescriptionStyle(
    val textStyle: TextStyle = TextStyle(),
    val overflow: TextOverflow = TextOverflow.Ellipsis,
    val maxLines: Int = Int.MAX_VALUE
) {
    companion object {
        /**
         * The preset narrows this to two lines of 13sp text, ellipsized.
         */
        fun createDefault() = MboxMessageDescriptionStyle(
            textStyle = TextStyle(fontSize = 13.sp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}
