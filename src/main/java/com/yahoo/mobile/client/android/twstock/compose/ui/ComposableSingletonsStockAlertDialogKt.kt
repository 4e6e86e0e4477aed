/*
 * Holds two composable lambdas that each render a StockAlertDialog with fixed texts and click
 * handlers that do nothing. One is a dialog with a title, a message and two buttons, and the other
 * is an alert with a title only. Each lambda is built once, when the object is first loaded, and
 * the same instance is reused on every call.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The suppression covers the cast of each composableLambdaInstance result to Function2<Composer,
 * Int, Unit>.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$StockAlertDialogKt` {

    internal var `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1409568563,
        tracked = false,
        block = @Composable {
            StockAlertDialog(
                title = "請重新登入",
                message = "你的登入狀態已經失效，請重新登入帳號後繼續使用。",
                positiveButtonText = "立即登入",
                onPositiveButtonClick = {},
                negativeButtonText = "取消",
                onNegativeButtonClick = {},
            )
        },
    ) as Function2<Composer, Int, Unit>
        private set

    internal var `lambda-2`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1084567086,
        tracked = false,
        block = @Composable {
            // No message argument is passed, so the dialog shows the title alone.
            StockAlertDialog(
                title = "確定要放棄目前設定內容嗎?",
                positiveButtonText = "放棄",
                onPositiveButtonClick = {},
                isAlert = true,
                negativeButtonText = "取消",
                onNegativeButtonClick = {},
            )
        },
    ) as Function2<Composer, Int, Unit>
        private set
}
