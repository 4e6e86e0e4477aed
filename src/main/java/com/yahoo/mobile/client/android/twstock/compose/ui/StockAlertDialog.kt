/*
 * Builds the app's themed Material 3 alert dialogs. ReloginAlertDialog fills StockAlertDialog with
 * string resources. StockAlertDialog wraps AlertDialog, taking colours and typography from
 * StockTheme and leaving out optional parts when their inputs are absent. DialogButtonText draws
 * each button as a compact, single-line text button. The previews render the dialog with and
 * without a message.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

@Composable
fun ReloginAlertDialog(
    onDismiss: () -> Unit,
    onLoginClick: () -> Unit,
) {
    // onDismissRequest is not passed here, so it defaults to onNegativeButtonClick, and cancel,
    // back press and outside tap all call onDismiss.
    StockAlertDialog(
        title = stringResource(id = R.string.error_dialog_relogin_title),
        message = stringResource(id = R.string.error_dialog_relogin_message),
        positiveButtonText = stringResource(id = R.string.error_dialog_relogin_confirm),
        onPositiveButtonClick = onLoginClick,
        negativeButtonText = stringResource(id = R.string.action_cancel),
        onNegativeButtonClick = onDismiss,
    )
}

/**
 * The default for onDismissRequest reuses the negative callback, or else an empty lambda. With no
 * negative callback, tapping outside the dialog calls nothing, and the dialog stays until the
 * caller stops composing it.
 */
@Composable
fun StockAlertDialog(
    title: String,
    message: String? = null,
    positiveButtonText: String,
    onPositiveButtonClick: () -> Unit,
    isAlert: Boolean = false,
    negativeButtonText: String? = null,
    onNegativeButtonClick: (() -> Unit)? = null,
    onDismissRequest: () -> Unit = onNegativeButtonClick ?: {},
) {
    val shape = RoundedCornerShape(8.dp)
    AlertDialog(
        containerColor = StockTheme.colors.backgroundLevel4,
        onDismissRequest = onDismissRequest,
        confirmButton = {
            DialogButtonText(
                text = positiveButtonText,
                isAlert = isAlert,
                onClick = onPositiveButtonClick,
            )
        },
        dismissButton = {
            if (!negativeButtonText.isNullOrEmpty() && onNegativeButtonClick != null) {
                // This button is shown only when the text is non-empty and a callback exists. For
                // example, "" with a callback hides it. It never gets isAlert, so it always uses
                // the secondary button colour.
                DialogButtonText(
                    text = negativeButtonText,
                    onClick = onNegativeButtonClick,
                )
            }
        },
        title = {
            Text(
                text = title,
                modifier = Modifier.padding(bottom = if (message == null) 24.dp else 0.dp),
                color = StockTheme.colors.textPrimary,
                style = StockTheme.typography.alertDialogTitle,
            )
        },
        text = if (message == null) {
            // Passing null rather than an empty lambda removes the text slot entirely. In that
            // case the title's 24dp bottom padding makes up the gap before the buttons.
            null
        } else {
            {
                Text(
                    text = message,
                    color = StockTheme.colors.textSecondary,
                    style = StockTheme.typography.alertDialogText,
                )
            }
        },
        shape = shape,
    )
}

@Composable
fun DialogButtonText(
    text: String,
    modifier: Modifier = Modifier,
    isAlert: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Turning off enforcement drops the extra padding Material adds to reach the minimum touch
    // target. Button height then comes only from the heightIn minimum below.
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
        TextButton(
            onClick = onClick,
            modifier = modifier.heightIn(min = StockButtonSize.Medium.height.dp),
            enabled = enabled,
            colors = ButtonDefaults.textButtonColors(
                containerColor = Color.Transparent,
                contentColor =
                    if (isAlert) {
                        // The alert colour applies only when the caller sets isAlert. That happens
                        // only on the confirm button.
                        StockTheme.colors.textAlert
                    } else {
                        StockTheme.colors.buttonSecondaryText
                    },
                disabledContentColor = StockTheme.colors.buttonSecondaryTextDisabled,
            ),
            contentPadding = PaddingValues(0.dp),
        ) {
            // Zero content padding lets the button width follow the text. maxLines = 1 keeps a
            // long label from wrapping.
            Text(
                text = text,
                fontSize = StockButtonSize.Medium.textSize.sp,
                style = StockTheme.typography.medium,
                maxLines = 1,
            )
        }
    }
}

@Preview(showBackground = true, widthDp = 360)
@Composable
private fun StockAlertDialogPreview() {
    // The dialog reads colours and type from StockTheme, so previews must wrap it in the theme.
    StockTheme(true) {
        StockAlertDialog(
            title = "Title",
            message = "Message",
            positiveButtonText = "confirm",
            onPositiveButtonClick = {},
            negativeButtonText = "cancel",
            onNegativeButtonClick = {},
        )
    }
}

@Preview(showBackground = true, widthDp = 360)
@Composable
private fun StockAlertDialogWithoutMessagePreview() {
    StockTheme(true) {
        // Leaving out message exercises the null text slot and the padded-title branch.
        StockAlertDialog(
            title = "Title",
            positiveButtonText = "confirm",
            onPositiveButtonClick = {},
            negativeButtonText = "cancel",
            onNegativeButtonClick = {},
        )
    }
}
