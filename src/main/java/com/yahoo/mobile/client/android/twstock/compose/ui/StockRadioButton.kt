/*
 * Wraps the Material 3 RadioButton with a 20dp height and theme colours: selected and unselected
 * use the primary and inactive primary colours, while both disabled states share iconDisabled.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.height
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

@Composable
fun StockRadioButton(
    selected: Boolean,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // The 20dp height is appended after the caller's modifier, and a null onClick is passed
    // unchanged to RadioButton.
    RadioButton(
        selected = selected,
        onClick = onClick,
        modifier = modifier
            .height(20.dp),
        enabled = enabled,
        colors = RadioButtonDefaults.colors(
            selectedColor = StockTheme.colors.materialUiPrimary,
            unselectedColor = StockTheme.colors.materialUiPrimaryInactive,
            disabledSelectedColor = StockTheme.colors.iconDisabled,
            disabledUnselectedColor = StockTheme.colors.iconDisabled
        )
    )
}
