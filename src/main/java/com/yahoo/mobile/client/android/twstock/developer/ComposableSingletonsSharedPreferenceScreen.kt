package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.runtime.Composable

/**
 * Each file string holds one "key: value" line; the clear and back callbacks do nothing.
 */
val sharedPreferenceScreenLambda1: @Composable () -> Unit = {
    SharedPreferenceScreen(
        uiModel = SharedPreferenceUiModel(
            userSettings = "key_aaa: aaa",
            systemSettings = "key_bbb: bbb",
            debugSettings = "key_ccc: ccc",
        ),
        onUserPreferenceClearClick = {},
        onSystemPreferenceClearClick = {},
        onDebugPreferenceClearClick = {},
        onBackPress = {},
    )
}
