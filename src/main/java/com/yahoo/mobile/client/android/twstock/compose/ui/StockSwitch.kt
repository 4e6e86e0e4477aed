/*
 * Wraps the Material 3 Switch with StockTheme colours and a fixed 40 dp height, and adds a preview
 * that shows both states.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * A null onCheckedChange is passed straight to Switch, which then does not handle toggles, as in
 * the preview.
 */
@Composable
fun StockSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier
) {
    // Thumb and track colours come from StockTheme for each state. The unchecked border is
    // transparent, so only the track colour outlines an off switch.
    Switch(
        modifier = modifier.height(40.dp),
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = SwitchDefaults.colors(
            checkedThumbColor = StockTheme.colors.materialUiPrimary,
            checkedTrackColor = StockTheme.colors.materialUiSurface,
            uncheckedThumbColor = StockTheme.colors.materialUiPrimaryInactive,
            uncheckedTrackColor = StockTheme.colors.materialUiSurfaceInactive,
            uncheckedBorderColor = Color.Transparent
        )
    )
}

@Preview(showBackground = true, widthDp = 360)
@Composable
private fun StockSwitchPreview() {
    StockTheme(true) {
        // Stacks a checked and an unchecked switch so both colour sets appear in one preview.
        Column {
            StockSwitch(true, null)
            StockSwitch(false, null)
        }
    }
}
