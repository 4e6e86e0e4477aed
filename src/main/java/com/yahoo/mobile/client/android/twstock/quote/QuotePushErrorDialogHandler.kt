/*
 * Shows a popup when live quote pushing fails and lets the user retry or contact support. The
 * composable pauses the handler once when it enters composition. Both popup callbacks resume the
 * handler before running the caller's function, so every way out of the dialog restarts the jobs.
 * The handler interface also exposes a visibility flow that callers can observe to decide when to
 * show the dialog.
 */
package com.yahoo.mobile.client.android.twstock.quote

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.PopupItem
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPopup
import com.yahoo.mobile.client.android.twstock.util.launchChromeTabsIntent

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface QuotePushErrorDialogHandler {

    val showQuotePushErrorDialog: StateFlow<Boolean>

    fun pause()

    fun resume()
}

@Composable
fun StockQuotePushDialog(
    handler: QuotePushErrorDialogHandler,
    function: () -> Unit = {}
) {
    val context = LocalContext.current

    // Keyed on Unit, so pause runs once each time the dialog enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { handler.pause() }

    val retryText = stringResource(id = R.string.quote_push_error_refresh)
    val contactCustomerService = stringResource(id = R.string.quote_push_error_contact_customer_service)

    val items = listOf(
        PopupItem(
            imageRes = R.drawable.ic_error,
            title = stringResource(id = R.string.quote_push_error_title),
            description = stringResource(id = R.string.quote_push_error_description),
            primaryButtonConfig = PopupItem.ButtonConfig(text = retryText),
            secondaryButtonConfig = PopupItem.ButtonConfig(text = contactCustomerService)
        )
    )

    // Remembered so the lambda keeps the same identity across recompositions until handler or
    // function changes.
    val onRetry = remember(handler, function) {
        {
            handler.resume()
            function()
        }
    }

    val onButtonClick = remember(handler, contactCustomerService, context, function) {
        { buttonText: String, _: String? ->
            handler.resume()
            // Matches on the resolved label text, so only the contact-support button opens the
            // help page. Any other label just resumes and then calls function.
            when (buttonText) {
                contactCustomerService -> {
                    launchChromeTabsIntent(
                        context,
                        "https://help.example/kb/stock-app#topic=TOP_INSTRUCT"
                    )
                }
            }
            function()
        }
    }
    StockPopup(
        popupItems = items,
        onDismissRequest = onRetry,
        onButtonClick = onButtonClick
    )
}

@Preview(name = "StockQuotePushDialog", showBackground = true)
@Composable
private fun StockQuotePushDialogPreview() {
    StockTheme(true) {
        StockQuotePushDialog(
            object : QuotePushErrorDialogHandler {

                // The getter builds a new flow on each access, which is enough for a static
                // preview.
                override val showQuotePushErrorDialog: StateFlow<Boolean>
                    get() = MutableStateFlow(false)

                override fun pause() = Unit

                override fun resume() = Unit
            },
            {}
        )
    }
}
