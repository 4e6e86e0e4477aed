/*
 * Gives the theme module its own pair of 20dp-wide leading and trailing spacer items, kept apart
 * from the newly launched ones so either can change alone.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val themeModuleLeadingSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.width(20.dp))
}

internal val themeModuleTrailingSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.width(20.dp))
}
