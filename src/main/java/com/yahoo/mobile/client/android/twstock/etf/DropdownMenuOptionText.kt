/*
 * Shows one dropdown option string as a single Text in the theme's primary text colour at size 16,
 * converted through toDpTextUnit when Content is composed.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit

internal class DropdownMenuOptionText(private val menuOption: String) {

    @Composable
    fun Content() {
        Text(
            text = menuOption,
            color = StockTheme.colors.textPrimary,
            fontSize = 16.toDpTextUnit()
        )
    }
}
