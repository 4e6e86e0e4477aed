/*
 * Sets the width, alignment and text style for a message's time label, with alignment defaulting
 * to the end edge.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Immutable
data class MboxMessageTimeStyle(
    val width: Dp = Dp.Unspecified,
    val textAlign: TextAlign = TextAlign.End,
    val textStyle: TextStyle = TextStyle()
) {
    companion object {
        /**
         * The preset reserves 52dp and uses 12sp text.
         */
        fun createDefault() = MboxMessageTimeStyle(
            width = 52.dp,
            textAlign = TextAlign.End,
            textStyle = TextStyle(fontSize = 12.sp)
        )
    }
}
