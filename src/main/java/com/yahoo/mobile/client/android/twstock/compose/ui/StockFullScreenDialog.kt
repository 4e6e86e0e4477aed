/*
 * Opens content in a Compose Dialog with usePlatformDefaultWidth turned off, so the platform's
 * default dialog width does not limit it. A back press or a tap outside the dialog calls onClose.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@ExperimentalComposeUiApi
@Composable
fun StockFullScreenDialog(onClose: () -> Unit, content: @Composable () -> Unit) {
    Dialog(
        onDismissRequest = onClose,
        properties =
            DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        content = content,
    )
}
