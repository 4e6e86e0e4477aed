/*
 * Holds the shared base text style for widget text: Glance's default style at 12 sp with normal
 * weight.
 */
package com.yahoo.mobile.client.android.twstock.widget.ui

import androidx.compose.ui.unit.sp
import androidx.glance.text.FontWeight
import androidx.glance.text.TextDefaults
import androidx.glance.text.TextStyle

object WidgetDefaults {

    val defaultTextStyle: TextStyle = TextDefaults.defaultTextStyle.copy(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
    )
}
