package com.yahoo.mobile.client.android.twstock.etf.sections

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Space at the end of a list, so its last row can scroll above a standard 50dp banner.
 */
@Composable
internal fun BottomPaddingForBanner() {
    Spacer(modifier = Modifier.height(50.dp))
}
