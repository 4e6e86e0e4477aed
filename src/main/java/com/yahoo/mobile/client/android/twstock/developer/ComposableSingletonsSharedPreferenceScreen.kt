package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.runtime.Composable

/**
 * Each file string holds one "key: value" line; the change and back callbacks discard their input.
 */
val sharedPreferenceScreenLambda1: @Composable () -> Unit = {
    SharedPreferenceScreen(
        sharedPreferenceUiModel = SharedPreferenceUiModel(
            fileA = "key_aaa: aaa",
            fileB = "key_bbb: bbb",
            fileC = "key_ccc: ccc",
        ),
        onFileAChange = {},
        onFileBChange = {},
        onFileCChange = {},
        onBackClick = {},
    )
}
