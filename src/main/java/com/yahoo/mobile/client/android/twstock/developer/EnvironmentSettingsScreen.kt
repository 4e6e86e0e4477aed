/*
 * Lets a user choose, for each of six settings, one value from a dropdown, and passes each choice
 * upward. The Hilt-backed entry point collects the view model's uiModel as lifecycle-aware state
 * and hands it to the stateless EnvironmentSettingsScreen. That screen draws one Item row per
 * EnvironmentItem, reading the row's current value from the matching uiModel field. A pick goes
 * from Item through the row's lambda, which adds its EnvironmentItem, back to the entry point,
 * which calls model.updateEnv and then restartOnExit. Each row keeps only its own menu-open flag,
 * and the displayed value always comes from uiModel.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon

/**
 * Because model has a default, callers usually pass restartOnExit and onBackPress by name. Item
 * does not filter picks, so re-choosing the value already shown still runs both updateEnv and
 * restartOnExit.
 */
@Composable
fun DebugSettingsEnvironmentSettingsScreen(
    model: DebugSettingsEnvironmentSettingsViewModel = hiltViewModel(),
    restartOnExit: () -> Unit,
    onBackPress: () -> Unit,
) {
    StockTheme(true) {
        // Each new emission of uiModel recomposes the screen, so the subtitle and highlight follow
        // whatever the view model publishes after updateEnv.
        val uiModel by model.uiModel.collectAsStateWithLifecycle()
        EnvironmentSettingsScreen(
            uiModel = uiModel,
            onEnvSelect = { item, value ->
                model.updateEnv(item, value)
                restartOnExit.invoke()
            },
            onBackPress = onBackPress,
        )
    }
}

/**
 * Holds no state of its own; everything comes from parameters, which is why Preview can drive it
 * with a fixed model and no-op callbacks.
 */
@Composable
internal fun EnvironmentSettingsScreen(
    uiModel: EnvironmentSettingsUiModel,
    onEnvSelect: (EnvironmentItem, EnvironmentItemValue) -> Unit,
    onBackPress: () -> Unit,
) {
    // The scaffold's back icon is wired straight to onBackPress, so leaving this way never calls
    // restartOnExit.
    StockScaffold(
        topBarTitle = "環境設定",
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onBackPress,
    ) { paddingValues ->

        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(paddingValues),
        ) {

            // Each row must pair a uiModel field with the values list and key of the same
            // EnvironmentItem. Mixing them up would show one setting's value while sending picks
            // for another.
            Item(
                itemName = "Finance Api Env.",
                currentEnv = uiModel.financeApiEnv,
                envs = EnvironmentItem.FinanceApi.values,
                onEnvSelect = { onEnvSelect(EnvironmentItem.FinanceApi, it) },
            )

            Item(
                itemName = "Quote Stream Env.",
                currentEnv = uiModel.quoteStreamEnv,
                envs = EnvironmentItem.QuoteStream.values,
                onEnvSelect = { onEnvSelect(EnvironmentItem.QuoteStream, it) },
            )

            Item(
                itemName = "TA WebView Env.",
                currentEnv = uiModel.taWebViewEnv,
                envs = EnvironmentItem.TaWebView.values,
                onEnvSelect = { onEnvSelect(EnvironmentItem.TaWebView, it) },
            )

            Item(
                itemName = "IAP Env.",
                currentEnv = uiModel.iapEnv,
                envs = EnvironmentItem.Iap.values,
                onEnvSelect = { onEnvSelect(EnvironmentItem.Iap, it) },
            )

            Item(
                itemName = "Shadowfax Env.",
                currentEnv = uiModel.shadowfaxEnv,
                envs = EnvironmentItem.Shadowfax.values,
                onEnvSelect = { onEnvSelect(EnvironmentItem.Shadowfax, it) },
            )

            Item(
                itemName = "精誠報價主機",
                currentEnv = uiModel.systexQuoteEnv,
                envs = EnvironmentItem.SystexQuote.values,
                onEnvSelect = { onEnvSelect(EnvironmentItem.SystexQuote, it) },
            )
        }
    }
}

/**
 * One selectable row. menuExpanded is remembered per call site, so opening one row's menu leaves
 * the other rows closed.
 */
@Composable
private fun Item(
    itemName: String,
    currentEnv: EnvironmentItemValue,
    envs: List<EnvironmentItemValue>,
    onEnvSelect: (EnvironmentItemValue) -> Unit,
) {
    var menuExpanded by remember { mutableStateOf(false) }
    Column(
        verticalArrangement = Arrangement.Center,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clickable {
                // A tap anywhere in the padded row, which is at least 56dp tall, opens the menu.
                // Closing happens only through dismissal or a pick.
                menuExpanded = true
            },
    ) {
        Text(
            text = itemName,
            style = StockTheme.typography.itemTitle,
            color = StockTheme.colors.textPrimary,
            textAlign = TextAlign.Start,
            modifier = Modifier.wrapContentHeight(),
        )

        Spacer(modifier = Modifier.height(4.dp))

        // The subtitle shows currentEnv.name, so it changes only when uiModel does, not when the
        // menu is clicked.
        Text(
            text = currentEnv.name,
            style = StockTheme.typography.itemSubtitle,
            color = StockTheme.colors.textSecondary,
            textAlign = TextAlign.Start,
            modifier = Modifier.wrapContentHeight(),
        )

        // The 80dp x-offset shifts the menu right of the row's start. The menu background matches
        // the unselected entry colour.
        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { menuExpanded = false },
            modifier = Modifier.background(StockTheme.colors.backgroundLevel4),
            offset = DpOffset(x = 80.dp, y = 0.dp),
        ) {
            // Entries follow the order of envs; an empty list yields an empty menu. onClick closes
            // the menu before reporting the pick, so the menu is already closed when the parent
            // runs.
            envs.forEach { environmentItem ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = environmentItem.name,
                            style = StockTheme.typography.itemTitle,
                            color = StockTheme.colors.textPrimary,
                        )
                    },
                    onClick = {
                        menuExpanded = false
                        onEnvSelect(environmentItem)
                    },
                    // The currently selected environment is highlighted
                    modifier = Modifier.background(
                        if (currentEnv == environmentItem) {
                            // Chosen by == against currentEnv. If currentEnv is not in envs, no
                            // entry gets this colour.
                            StockTheme.colors.backgroundLevel3
                        } else {
                            StockTheme.colors.backgroundLevel4
                        },
                    ),
                )
            }
        }
    }
}

/**
 * Renders at 360dp width with every field set to Production and callbacks that do nothing, so
 * interacting with the preview changes no shown value.
 */
@Composable
@Preview(widthDp = 360)
private fun Preview() {
    StockTheme(true) {
        EnvironmentSettingsScreen(
            uiModel = EnvironmentSettingsUiModel(
                financeApiEnv = EnvironmentItemValue.Production,
                quoteStreamEnv = EnvironmentItemValue.Production,
                taWebViewEnv = EnvironmentItemValue.Production,
                iapEnv = EnvironmentItemValue.Production,
                shadowfaxEnv = EnvironmentItemValue.Production,
                systexQuoteEnv = EnvironmentItemValue.Production,
            ),
            onEnvSelect = { _, _ -> },
            onBackPress = {},
        )
    }
}
