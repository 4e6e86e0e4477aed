/*
 * Provides two identical 20dp-wide spacers to use as the first and last items of a lazy list, so
 * the newly launched content sits inset from both edges.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val newlyLaunchedModuleLeadingSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.width(20.dp))
}

internal val newlyLaunchedModuleTrailingSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.width(20.dp))
}
