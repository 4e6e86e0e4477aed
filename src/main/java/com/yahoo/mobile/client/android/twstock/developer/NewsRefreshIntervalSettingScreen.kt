/*
 * Developer screen for choosing the refresh interval used on the home page and on the news page.
 * The public composable gets a Hilt view model, collects its UI model with lifecycle awareness,
 * and passes it to a stateless private screen. Each of the two rows shows its current interval and
 * opens a dropdown listing every IntervalItemValue entry. Picking one sends the value up through
 * the callbacks, which write it via updateEnv and then call the restart callback. Each row keeps
 * its own menu-open state; no state is shared between the rows.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon

/**
 * Every selection calls updateEnv and then restartOnExit, in that order. There is no check against
 * the current value, so choosing the interval already shown still triggers the restart callback.
 */
@Composable
fun NewsRefreshIntervalSettingScreen(
    model: NewsRefreshIntervalSettingsViewModel = hiltViewModel(),
    restartOnExit: () -> Unit,
    onBackPress: () -> Unit,
) {
    StockTheme(true) {
        // The delegated state recomposes the screen on each new UI model, and collection pauses
        // while the lifecycle is below STARTED.
        val uiModel by model.uiModel.collectAsStateWithLifecycle()
        RefreshIntervalSettingScreen(
            uiModel = uiModel,
            onTimeIntervalSet = { item, value ->
                model.updateEnv(item, value)
                restartOnExit()
            },
            onBackPress = onBackPress,
        )
    }
}

@Composable
private fun RefreshIntervalSettingScreen(
    uiModel: NewsRefreshIntervalSettingUiModel,
    onTimeIntervalSet: (item: IntervalItem, value: IntervalItemValue) -> Unit,
    onBackPress: () -> Unit,
) {
    // Because the scaffold padding comes after verticalScroll, the insets sit inside the scrolled
    // content rather than around the scroll viewport.
    StockScaffold(
        topBarTitle = "News refresh time interval",
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onBackPress,
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(paddingValues),
        ) {
            // Both rows offer the same full list of values; only the IntervalItem tag passed up
            // decides which setting the chosen value applies to.
            Item(
                title = "Home Page",
                currentInterval = uiModel.homePage,
                intervals = IntervalItemValue.entries,
                onIntervalSelect = { onTimeIntervalSet(IntervalItem.HomePage, it) },
            )
            StockDivider(startIndent = 16.dp)
            Item(
                title = "News Page",
                currentInterval = uiModel.newsPage,
                intervals = IntervalItemValue.entries,
                onIntervalSelect = { onTimeIntervalSet(IntervalItem.NewsPage, it) },
            )
        }
    }
}

@Composable
private fun Item(
    title: String,
    currentInterval: IntervalItemValue,
    intervals: List<IntervalItemValue>,
    onIntervalSelect: (IntervalItemValue) -> Unit,
) {
    // This flag is kept with remember rather than rememberSaveable, so each row's menu opens
    // independently and closes again after a configuration change.
    var menuExpanded by remember { mutableStateOf(false) }
    // clickable comes after padding, so taps in the 16dp horizontal and 8dp vertical margins do
    // not open the menu.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp, horizontal = 16.dp)
            .defaultMinSize(minHeight = 56.dp)
            .clickable { menuExpanded = true },
    ) {
        Text(
            text = title,
            modifier = Modifier.wrapContentHeight(),
            color = StockTheme.colors.textPrimary,
            textAlign = TextAlign.Start,
            style = StockTheme.typography.itemTitle,
        )
        // The subtitle is the raw enum constant name, so renaming a constant changes the label
        // shown here.
        Text(
            text = currentInterval.name,
            modifier = Modifier.wrapContentHeight(),
            color = StockTheme.colors.textSecondary,
            textAlign = TextAlign.Start,
            style = StockTheme.typography.itemSubtitle,
        )

        // The menu anchors to this row's Column and is shifted 80dp to the right.
        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { menuExpanded = false },
            modifier = Modifier
                .background(StockTheme.colors.backgroundLevel4),
            offset = DpOffset(80.dp, 0.dp),
        ) {
            for (interval in intervals) {
                // The menu is closed before the selection is reported, so it is already dismissed
                // when the callback triggers the restart.
                DropdownMenuItem(
                    text = {
                        Text(
                            text = interval.name,
                            color = StockTheme.colors.textPrimary,
                            style = StockTheme.typography.itemTitle,
                        )
                    },
                    onClick = {
                        menuExpanded = false
                        onIntervalSelect(interval)
                    },
                    modifier =
                    Modifier.background(
                        if (currentInterval == interval) {
                            // The entry equal to currentInterval gets backgroundLevel3, while the
                            // others match the menu's backgroundLevel4, which marks the active
                            // choice.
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
