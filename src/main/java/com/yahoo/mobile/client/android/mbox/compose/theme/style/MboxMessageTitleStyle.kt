/*
 * Bundles the text style, overflow handling and line cap for a message title; @Immutable lets
 * Compose treat equal instances as stable.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

@Immutable
data class MboxMessageTitleStyle(
    val textStyle: TextStyle = TextStyle(),
    val overflow: TextOverflow = TextOverflow.Ellipsis,
    val maxLines: Int = Int.MAX_VALUE
) {
    companion object {
        /**
         * The preset keeps the title to one bold 14sp line and ellipsizes anything longer.
         */
        fun createDefault() = MboxMessageTitleStyle(
            textStyle = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
