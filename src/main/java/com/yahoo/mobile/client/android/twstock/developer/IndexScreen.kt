/*
 * Builds a developer settings menu in Compose: a scrollable list of tappable rows that pass fixed
 * route strings to the caller's navigation callback, plus a URL prompt whose text goes to a
 * WebView launcher callback. DebugSettingsIndexScreen does no navigation itself; the caller turns
 * each route string into a destination. The "Launch WebView Activity" row instead sets a
 * remembered flag that shows InputDialog. Confirming clears the flag before forwarding the text,
 * and dismissing only clears it. Item gives every row the same layout, and InputDialog keeps its
 * own text state.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.DialogButtonText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTextField
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBar
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon

/**
 * Stateless apart from the dialog flag. Every action is handed out through the three callbacks, so
 * the host decides what the route strings and URL lead to.
 */
@Composable
fun DebugSettingsIndexScreen(
    onBackPress: () -> Unit,
    navigateToRoute: (String) -> Unit,
    onLaunchWebViewActivity: (String) -> Unit
) {
    StockTheme(true) {
        // The scaffold's content padding is applied to the Column below, so the first row sits
        // below the top bar rather than under it.
        StockScaffold(
            topBar = {
                StockTopAppBar(
                    title = "開發者設定頁",
                    navigationIcon = StockTopAppBarNavigationIcon.Close,
                    onNavigationIconClick = onBackPress
                )
            }
        ) { padding ->
            val dividerHeightDp = 16f
            // The rows can exceed the screen height, so the Column scrolls. rememberScrollState
            // keeps the scroll offset across recompositions.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .verticalScroll(rememberScrollState())
            ) {
                // Each row sends one literal route name, such as "userProfile". The caller must
                // recognise these exact strings, so renaming one here means changing the matching
                // route wherever navigateToRoute resolves it.
                Item(title = "使用者資訊") { navigateToRoute("userProfile") }

                // Dividers are 16dp high and sit only between rows, never before the first row or
                // after the last.
                StockDivider(modifier = Modifier.height(dividerHeightDp.dp))
                Item(title = "Opt-In Features") { navigateToRoute("optInFeatures") }

                StockDivider(modifier = Modifier.height(dividerHeightDp.dp))
                Item(title = "Bucket Opt-In Page") { navigateToRoute("bucketOptInPage") }

                StockDivider(modifier = Modifier.height(dividerHeightDp.dp))
                Item(title = "環境設定") { navigateToRoute("environmentSettings") }

                StockDivider(modifier = Modifier.height(dividerHeightDp.dp))
                Item(title = "SharedPreference") { navigateToRoute("sharedPreference") }

                StockDivider(modifier = Modifier.height(dividerHeightDp.dp))
                Item(title = "NewsRefreshInterval") { navigateToRoute("newsRefreshInterval") }

                StockDivider(modifier = Modifier.height(dividerHeightDp.dp))
                Item(title = "PortfolioManager") { navigateToRoute("portfolioManager") }

                StockDivider(modifier = Modifier.height(dividerHeightDp.dp))
                Item(title = "Notification") { navigateToRoute("notification") }

                StockDivider(modifier = Modifier.height(dividerHeightDp.dp))
                Item(title = "Compose Component") { navigateToRoute("composeComponent") }

                StockDivider(modifier = Modifier.height(dividerHeightDp.dp))
                // The flag is remembered so it survives recomposition. Its value is changed
                // through .value on the State object, not by reassigning the variable.
                var showInputDialog = remember {
                    mutableStateOf(false)
                }
                // Tapping this row only opens the prompt. The WebView callback runs later, from
                // the dialog's confirm button.
                Item(title = "Launch WebView Activity") { showInputDialog.value = true }
                // InputDialog is in the composition only while the flag is true. Its remembered
                // input is therefore dropped on close, and each reopening starts with an empty
                // field.
                if (showInputDialog.value) {
                    // On confirm, the dialog is hidden first and the text is then passed unchanged
                    // to onLaunchWebViewActivity. A dismiss closes it without calling anything.
                    InputDialog(
                        title = "Input Url",
                        onConfirmClick = {
                            showInputDialog.value = false
                            onLaunchWebViewActivity(it)
                        },
                        onDismissRequest = { showInputDialog.value = false }
                    )
                }

                StockDivider(modifier = Modifier.height(dividerHeightDp.dp))
                Item(title = "Show Vip Tutorial") {
                    navigateToRoute("vipTutorial")
                }

                StockDivider(modifier = Modifier.height(dividerHeightDp.dp))
                Item(title = "Quote Stream") { navigateToRoute("quoteStream") }

                StockDivider(modifier = Modifier.height(dividerHeightDp.dp))
                Item(title = "Local Quote Alert") { navigateToRoute("localQuoteAlert") }
            }
        }
    }
}

/**
 * Shows a titled single-field prompt. It does not close itself on confirm; the caller must hide it
 * in onConfirmClick, as DebugSettingsIndexScreen does by clearing its flag.
 */
@Composable
fun InputDialog(
    title: String,
    onConfirmClick: (String) -> Unit,
    onDismissRequest: () -> Unit
) {
    // The typed text lives here and starts as an empty string each time the dialog enters
    // composition.
    var input = remember {
        mutableStateOf("")
    }
    // Only a confirm button is given, so the dialog is closed through onDismissRequest or by the
    // caller after confirmation. The button is disabled while the input is empty, so it never
    // sends an empty string.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            DialogButtonText(
                text = stringResource(R.string.action_confirm),
                enabled = input.value.isNotEmpty(),
                onClick = { onConfirmClick(input.value) }
            )
        },
        text = {
            val keyboardController = LocalSoftwareKeyboardController.current

            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = title,
                    style = StockTheme.typography.alertDialogTitle,
                    color = StockTheme.colors.textPrimary
                )
                // This 16dp gap separates the title from the text field.
                Spacer(modifier = Modifier.height(16.dp))

                // The Done action only hides the keyboard and does not confirm; the user still has
                // to press the confirm button. The keyboard controller can be null, hence the safe
                // call.
                StockTextField(
                    value = input.value,
                    onValueChange = { input.value = it },
                    textAlign = TextAlign.Start,
                    fontSize = 16.sp,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = { keyboardController?.hide() }
                    ),
                    modifier = Modifier
                        .heightIn(min = 54.dp)
                        .fillMaxWidth(),
                    backgroundColor = StockTheme.colors.backgroundLevel5
                )
            }
        },
        containerColor = StockTheme.colors.backgroundLevel4
    )
}

/**
 * onClick defaults to a no-op, so a row given only a title renders but does nothing when tapped.
 */
@Composable
private fun Item(title: String, onClick: () -> Unit = {}) {
    // Modifier order matters here. The horizontal padding comes before clickable, so the 16dp side
    // margins are outside the touch and ripple area. defaultMinSize keeps each row at least 56dp
    // tall even for one-line titles.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .defaultMinSize(minHeight = 56.dp)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A weight of 1f gives the title all remaining row width, so long titles wrap inside the
        // row instead of pushing past it.
        Text(
            text = title,
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f),
            color = StockTheme.colors.textPrimary,
            textAlign = TextAlign.Start,
            style = StockTheme.typography.itemTitle
        )
    }
}
