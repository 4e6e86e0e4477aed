package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

// Corner cell content of the header row
internal fun TableCornerContent(
    cornerContent: @Composable BoxScope.() -> Unit
): @Composable BoxScope.() -> Unit = {
    cornerContent()
}
