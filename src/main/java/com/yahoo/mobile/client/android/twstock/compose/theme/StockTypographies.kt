package com.yahoo.mobile.client.android.twstock.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/**
 * Named text styles built on the normal style of StockTypography.
 */
object StockTypographies {
    val Paragraph3: TextStyle = StockTypography().normal.copy(fontSize = 14.sp)
}
