/*
 * Draws StockIcon with the SelectedCheckbox icon at 16dp, tinted iconPrimary. The size is appended
 * to the caller's modifier rather than replacing it.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * The check mark shown beside a selected item.
 */
@Composable
fun StockSelectedIcon(modifier: Modifier = Modifier) {
    StockIcon(
        icon = StockIcons.SelectedCheckbox,
        modifier = modifier.size(16.dp),
        tint = StockTheme.colors.iconPrimary,
    )
}
