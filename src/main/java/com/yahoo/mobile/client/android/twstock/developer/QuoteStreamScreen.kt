/*
 * Builds a developer debug screen where a tester picks a quote-stream environment, starts or stops
 * streaming, toggles which symbols and data options to request, and reads a running event log. The
 * public entry point wraps the private screen in StockTheme. The screen renders everything from
 * one ui model state collected from the view model. Each user action is passed to a view model
 * method, so the only state held locally is the dropdown's open flag. When the screen leaves
 * composition, it asks the view model to cancel all streams.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.quote.QuoteStreamManager

/**
 * Public entry point that only applies StockTheme, with its flag set to true, around the private
 * screen and forwards the back callback.
 */
@Composable
fun DebugSettingsQuoteStreamScreen(
    onBackPress: () -> Unit
) {
    StockTheme(true) {
        QuoteStreamScreen(onBackPress = onBackPress)
    }
}

/**
 * The view model defaults to hiltViewModel(), so it is taken from the current ViewModelStoreOwner
 * and survives recomposition; callers normally pass only onBackPress.
 */
@Composable
private fun QuoteStreamScreen(
    model: DebugSettingsQuoteStreamViewModel = hiltViewModel(),
    onBackPress: () -> Unit,
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED; reading
    // uiModel.value below makes each part recompose when the model emits.
    val uiModel = model.uiModel.collectAsStateWithLifecycle()
    // The order of this list sets the order of the environment menu items.
    val environmentItemValues = listOf(
        EnvironmentItemValue.Staging,
        EnvironmentItemValue.Production,
        EnvironmentItemValue.Mock,
    )
    // Fixed set of symbols offered as chips, passed to the view model exactly as written here,
    // suffix or not.
    val symbols = listOf(
        "2330.TW", // 台積電
        "^TWII", // 台股加權指數 (TWSE)
        "IX0057.TWO", // 台灣半導體指數 IX0057 (OTC)
        "2300",
        "^TOEI", // 台灣電子 (TWSE)
        "2317.TW", // 鴻海
        "2618.TW", // 長榮航
        "2887.TW", // 台新新光金
        "3481.TW", // 群創
        "00940.TW", // 00940
        "00878.TW", // 國泰永續高股息
    )

    StockScaffold(
        topBarTitle = "Quote Stream",
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onBackPress
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Environment picker
            val expanded = remember { mutableStateOf(false) }
            // One row holds the environment label, the environment button, a spacer, the
            // start/stop button and the dropdown menu.
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = "Environment: ",
                    color = StockTheme.colors.textPrimary,
                    fontSize = 18.sp
                )
                // Shows the currently selected environment's name; each click flips expanded, so a
                // second tap closes the menu again.
                StockButton(
                    text = uiModel.value.selectedEnv.name,
                    type = StockButtonType.Text,
                    size = StockButtonSize.Medium,
                    iconEnd = R.drawable.ic_chevron_down
                ) {
                    expanded.value = !expanded.value
                }

                // The weighted spacer takes all leftover width, pushing the start/stop button to
                // the row's end.
                Spacer(Modifier.weight(1f))

                // Start Stream button
                StockButton(
                    text = if (uiModel.value.isStreamStart) "Stop" else "Start",
                    size = StockButtonSize.Small
                ) {
                    // The label only mirrors isStreamStart; whether this click starts or stops
                    // streaming is decided inside the view model.
                    model.onStartButtonClick()
                }

                // Menu offset: shift the menu 80dp horizontally
                val menuOffset = DpOffset(80.dp, 0.dp)

                // The menu gets the theme's level-4 background instead of its default container
                // color.
                val menuModifier =
                    Modifier.background(StockTheme.colors.backgroundLevel4)

                // Visible only while expanded is true; a dismiss request, such as tapping outside,
                // resets it to false, and the offset shifts the menu 80dp horizontally from its
                // anchor.
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                    modifier = menuModifier,
                    offset = menuOffset
                ) {
                    // Each item closes the menu before reporting the chosen environment, so the
                    // menu is gone even if the selection triggers other work.
                    environmentItemValues.forEach { eachItemValue ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = eachItemValue.name,
                                    color = StockTheme.colors.textPrimary,
                                    style = StockTheme.typography.itemTitle,
                                )
                            },
                            onClick = {
                                expanded.value = false
                                model.onEnvSelect(eachItemValue)
                            },
                            contentPadding = PaddingValues(16.dp)
                        )
                    }
                }
            }

            // Symbol chips with wrapping
            FlowRow(
                modifier = Modifier
                    .selectableGroup()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A chip's selected state comes only from selectedSymbols in the ui model, for
                // example the chip for 2330.TW is drawn selected only while that set contains
                // "2330.TW"; whether a click adds or removes is left to onSymbolSelect.
                symbols.forEach { symbol ->
                    val selected =
                        uiModel.value.selectedSymbols.contains(symbol)
                    // Only the container colors differ from the filter chip defaults, and the
                    // border has the same color and 1dp width in both states, so selection shows
                    // through the container color.
                    FilterChip(
                        selected = selected,
                        onClick = {
                            model.onSymbolSelect(symbol)
                        },
                        label = {
                            Text(
                                text = symbol,
                                color = StockTheme.colors.textPrimary,
                                fontSize = 14.sp,
                                style = StockTheme.typography.normal
                            )
                        },
                        colors = FilterChipDefaults.filterChipColors().copy(
                            containerColor = StockTheme.colors.materialUiSurfaceInactive,
                            selectedContainerColor = StockTheme.colors.materialUiSurface,
                        ),
                        border = FilterChipDefaults.filterChipBorder(
                            enabled = true,
                            selected = selected,
                            borderColor = StockTheme.colors.textPrimary,
                            selectedBorderColor = StockTheme.colors.textPrimary,
                            borderWidth = 1.dp,
                            selectedBorderWidth = 1.dp
                        )
                    )
                }
            }

            // Data option chips with wrapping
            FlowRow(
                modifier = Modifier
                    .selectableGroup()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Offers every DataOption entry in declaration order, labelled by its value
                // property, with selection taken from selectedDataOptions.
                QuoteStreamManager.DataOption.entries.forEach { option ->
                    val selected =
                        uiModel.value.selectedDataOptions.contains(option)
                    // Uses the same colors and border as the symbol chips, so both chip groups
                    // look alike.
                    FilterChip(
                        selected = selected,
                        onClick = {
                            model.onDataOptionSelect(option)
                        },
                        label = {
                            Text(
                                text = option.value,
                                color = StockTheme.colors.textPrimary,
                                fontSize = 14.sp,
                                style = StockTheme.typography.normal
                            )
                        },
                        colors = FilterChipDefaults.filterChipColors().copy(
                            containerColor = StockTheme.colors.materialUiSurfaceInactive,
                            selectedContainerColor = StockTheme.colors.materialUiSurface,
                        ),
                        border = FilterChipDefaults.filterChipBorder(
                            enabled = true,
                            selected = selected,
                            borderColor = StockTheme.colors.textPrimary,
                            selectedBorderColor = StockTheme.colors.textPrimary,
                            borderWidth = 1.dp,
                            selectedBorderWidth = 1.dp
                        )
                    )
                }
            }

            // Event history log
            val scrollState = rememberScrollState()
            // The whole history is one string in a vertically scrollable Text; the remembered
            // scroll state keeps the position across recompositions as new events are appended.
            Text(
                text = uiModel.value.eventHistory,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .verticalScroll(scrollState),
                color = StockTheme.colors.textPrimary,
                fontSize = 13.sp
            )
        }
    }

    // Keyed on Unit, so the effect is set up once when the screen enters composition, and its
    // onDispose runs only when the screen leaves, cancelling every stream through the view model
    // so none keep running after the tester navigates away.
    DisposableEffect(Unit) {
        onDispose {
            model.cancelAllStreams()
        }
    }
}
