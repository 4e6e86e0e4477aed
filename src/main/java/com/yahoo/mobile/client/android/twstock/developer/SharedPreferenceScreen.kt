/*
 * Shows a debug screen that lists three settings values (user, system and debug) as text, each
 * followed by a button that clears it. The entry composable reads the UI model from a
 * Hilt-provided view model as lifecycle-aware state. It builds one callback per section that calls
 * the view model's matching clear method and then invokes restartOnExit. It hands the values and
 * callbacks to a stateless layout composable. Because that layout takes only plain values and
 * lambdas, the preview can render it with fixed "{}" strings and no-op callbacks.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.height
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon

/**
 * The model parameter defaults to hiltViewModel(), so callers normally pass only restartOnExit and
 * onBackPress; everything is drawn inside StockTheme(true).
 */
@Composable
fun DebugSettingsSharedPreferenceScreen(
    model: DebugSettingsSharedPreferenceViewModel = hiltViewModel(),
    restartOnExit: () -> Unit,
    onBackPress: () -> Unit
) {
    StockTheme(true) {
        // Collection runs only while the lifecycle is at least STARTED, and reading uiModel.value
        // below makes the screen recompose whenever the view model emits a new model.
        val uiModel = model.uiModel.collectAsStateWithLifecycle()
        // Keying remember on model and restartOnExit keeps the same lambda across recompositions
        // and rebuilds it only when either key changes; the clear call is made before
        // restartOnExit so the clear has been requested before the restart is triggered.
        val onUserPreferenceClearClick = remember(model, restartOnExit) {
            {
                model.clearUserSettings()
                restartOnExit.invoke()
            }
        }
        // Same pattern as the user callback, but it calls clearSystemSettings before the restart.
        val onSystemPreferenceClearClick = remember(model, restartOnExit) {
            {
                model.clearSystemSettings()
                restartOnExit.invoke()
            }
        }
        // Same pattern again, calling clearDebugSettings before the restart.
        val onDebugPreferenceClearClick = remember(model, restartOnExit) {
            {
                model.clearDebugSettings()
                restartOnExit.invoke()
            }
        }
        SharedPreferenceScreen(
            uiModel = uiModel.value,
            onUserPreferenceClearClick = onUserPreferenceClearClick,
            onSystemPreferenceClearClick = onSystemPreferenceClearClick,
            onDebugPreferenceClearClick = onDebugPreferenceClearClick,
            onBackPress = onBackPress
        )
    }
}

/**
 * Stacks a title above its value in a full-width column; the value uses the secondary color at
 * 12sp, and wrapContentHeight lets a long value take as many lines as it needs.
 */
@Composable
private fun Item(
    title: String,
    value: String
) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.wrapContentHeight(),
            text = title,
            color = StockTheme.colors.textPrimary,
            style = StockTheme.typography.itemTitle,
            textAlign = TextAlign.Start
        )
        Text(
            modifier = Modifier.wrapContentHeight().padding(vertical = 4.dp),
            text = value,
            color = StockTheme.colors.textSecondary,
            fontSize = 12.sp,
            textAlign = TextAlign.Start
        )
    }
}

/**
 * Renders the stateless layout at 360dp wide with empty "{}" values, so no view model or Hilt
 * graph is needed.
 */
@Preview(widthDp = 360)
@Composable
private fun Preview() {
    StockTheme(true) {
        SharedPreferenceScreen(
            uiModel = SharedPreferenceUiModel(
                userSettings = "{}",
                systemSettings = "{}",
                debugSettings = "{}"
            ),
            onUserPreferenceClearClick = {},
            onSystemPreferenceClearClick = {},
            onDebugPreferenceClearClick = {},
            onBackPress = {}
        )
    }
}

/**
 * Draws three identical sections in order: value item, full-width clear button, spacer, divider.
 * The last section has no trailing spacer or divider.
 */
@Composable
internal fun SharedPreferenceScreen(
    uiModel: SharedPreferenceUiModel,
    onUserPreferenceClearClick: () -> Unit,
    onSystemPreferenceClearClick: () -> Unit,
    onDebugPreferenceClearClick: () -> Unit,
    onBackPress: () -> Unit
) {
    // The scaffold's back icon calls onBackPress. Its content padding is applied after
    // verticalScroll, so the insets sit inside the scrolled content and scroll with it.
    StockScaffold(
        topBarTitle = "Shared Preference",
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onBackPress
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each button's onClick forwards to its own callback, so a press clears only that
            // section.
            Item(title = "User Settings", value = uiModel.userSettings)
            StockButton(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                text = "清除",
                size = StockButtonSize.Small,
                type = StockButtonType.Primary,
                onClick = { onUserPreferenceClearClick() }
            )
            // Adds 8dp between the button and the divider that separates it from the next section.
            Spacer(Modifier.size(8.dp))
            StockDivider(modifier = Modifier.height(0.dp))
            Item(title = "System Settings", value = uiModel.systemSettings)
            StockButton(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                text = "清除",
                size = StockButtonSize.Small,
                type = StockButtonType.Primary,
                onClick = { onSystemPreferenceClearClick() }
            )
            Spacer(Modifier.size(8.dp))
            StockDivider(modifier = Modifier.height(0.dp))
            Item(title = "Debug Settings", value = uiModel.debugSettings)
            StockButton(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                text = "清除",
                size = StockButtonSize.Small,
                type = StockButtonType.Primary,
                onClick = { onDebugPreferenceClearClick() }
            )
        }
    }
}
