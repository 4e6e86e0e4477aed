/*
 * Stores a composable that shows EnvironmentSettingsScreen with a default-constructed uiModel;
 * environment picks and back presses do nothing.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.runtime.Composable

val environmentSettingsScreenLambda1: @Composable () -> Unit = {
    EnvironmentSettingsScreen(
        uiModel = EnvironmentSettingsUiModel(),
        onEnvSelect = { _, _ -> },
        onBackPress = {},
    )
}
