/*
 * Renders the quote alert settings screen for one stock symbol, where the user toggles limit
 * alerts and enters price or ratio thresholds, then taps Complete to save them.
 * QuoteListSymbolScreen collects the view model's flows and passes each condition to a row
 * composable by its type. Each row writes edits back through updateCondition on copies of the
 * item. Every toggle or edit first runs an isBlocked check, which can open the migration or
 * full-capacity popup instead of applying the change. Effects set the current symbol when symbolId
 * changes and stop quote observation when the screen leaves composition.
 */
package com.yahoo.mobile.client.android.twstock.settings

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.PopupItem
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAlertDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoaderDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPriceChangeText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPriceText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockQuoteAlertMigrationPopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSwitch
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTextField
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.buildSymbolNameTopBarAnnotatedString
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.util.launchChromeTabsIntent
import com.yahoo.mobile.client.android.twstock.view.State as ViewState

/**
 * Shows the quote header, the condition list, dialogs and popups for symbolId. onBack leaves the
 * screen, onSettingComplete is handed to the view model's completeSetting, and
 * onFullCapacityPopupActionClick runs after the full-capacity popup's action button is dismissed.
 */
@Composable
fun QuoteListSymbolScreen(
    viewModel: QuoteAlertSymbolViewModel,
    symbolId: String,
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    onSettingComplete: () -> Unit,
    onFullCapacityPopupActionClick: () -> Unit
) {
    // Each flow is collected with collectAsStateWithLifecycle, so collection pauses while the host
    // lifecycle is below STARTED and resumes with the latest value.
    val symbolName by viewModel.symbolName.collectAsStateWithLifecycle()
    val quoteBasic by viewModel.quoteBasicStateFlow.collectAsStateWithLifecycle()
    val conditionState by viewModel.conditionState.collectAsStateWithLifecycle()
    val isCompleteEnable by viewModel.isCompleteEnable.collectAsStateWithLifecycle()
    val isMigrating by viewModel.isMigrating.collectAsStateWithLifecycle()
    val popup by viewModel.popup.collectAsStateWithLifecycle()
    val snackbarConfig by viewModel.snackbarConfig.collectAsStateWithLifecycle()
    // Plain remember, not rememberSaveable, so a pending quit dialog is lost on configuration
    // change.
    var showQuitDialog by remember { mutableStateOf(false) }
    // Rebuilt on every recomposition so the title follows symbolName as the view model emits it.
    val titleAnnotatedString = buildSymbolNameTopBarAnnotatedString(symbolId, symbolName)

    // Shared by the system back handler and the top bar back icon, so both paths ask for
    // confirmation when hasChanged is true and leave directly otherwise.
    val onBackClick = {
        if (viewModel.hasChanged) {
            showQuitDialog = true
        } else {
            onBack()
        }
    }

    // Quit leaves without saving; Cancel only hides the dialog, keeping the edits.
    if (showQuitDialog) {
        StockAlertDialog(
            title = stringResource(R.string.multiple_select_search_quit_confirm_message),
            positiveButtonText = stringResource(R.string.action_quit),
            onPositiveButtonClick = {
                showQuitDialog = false
                onBack()
            },
            negativeButtonText = stringResource(R.string.action_cancel),
            onNegativeButtonClick = {
                showQuitDialog = false
            }
        )
    }

    // Intercepts the system back press while this composable is in composition, routing it through
    // the same unsaved-change check as the toolbar icon.
    BackHandler(onBack = onBackClick)

    val focusManager = LocalFocusManager.current
    // Remembered so the clickable below keeps one interaction source across recompositions; with
    // indication null, a tap on empty space shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    StockScaffold(
        topBarTitle = titleAnnotatedString,
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onBackClick,
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // Clearing focus makes an empty, enabled price or ratio field lose focus, which
                // turns that condition off in its onFocusEvent handler.
                focusManager.clearFocus()
            },
        topBarActions = {
            StockButton(
                text = stringResource(R.string.menu_complete),
                size = StockButtonSize.Medium,
                type = StockButtonType.Text,
                enabled = isCompleteEnable,
                onClick = { viewModel.completeSetting(onSettingComplete) }
            )
        },
        snackbarConfig = snackbarConfig
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header shows the quote above the list in every condition state, including
            // loading and error.
            QuoteHeader(quoteBasic)
            // The delegated property is copied into a local val so the smart casts to Error and
            // Success below compile.
            when (val state = conditionState) {
                is ViewState.Error -> {
                    // An Error without an error value renders nothing below the header.
                    state.errorOrNull()?.let {
                        // The retry callback is an empty lambda, so the empty view offers no
                        // working retry action here.
                        StockEmptyView(it, Modifier.fillMaxSize(), {})
                    }
                }

                is ViewState.Loading -> {
                    StockLoader(modifier = Modifier.fillMaxSize())
                }

                is ViewState.Success -> {
                    // weight(1f) gives the scrolling column the height left under the header, and
                    // verticalScroll lays out every condition at once instead of lazily.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Each item is passed on as a copy with changed fields, so the list in
                        // state.data is never mutated here.
                        val list = state.data

                        list.forEach { itemModel ->
                            when (itemModel.type) {
                                // Limit conditions have only an on/off switch and no input value.
                                QuoteAlertConditionModel.Type.UpLimit,
                                QuoteAlertConditionModel.Type.DownLimit -> {
                                    LimitCondition(
                                        title = itemModel.type.title,
                                        checked = itemModel.enable,
                                        onCheckedChange = {
                                            viewModel.updateCondition(
                                                itemModel.copy(enable = it)
                                            )
                                        },
                                        isBlocked = {
                                            if (viewModel.needToMigrate) {
                                                // Migration is checked before capacity, so a symbol
                                                // that needs both shows only the migration popup.
                                                // Returning true makes the row drop the change.
                                                viewModel.showPopup(
                                                    QuoteAlertSymbolViewModel.Popup.QuoteAlertMigration
                                                )
                                                true
                                            } else if (viewModel.fullCapacity) {
                                                viewModel.showPopup(
                                                    QuoteAlertSymbolViewModel.Popup.FullCapacity
                                                )
                                                true
                                            } else {
                                                false
                                            }
                                        }
                                    )
                                }

                                // Price conditions send the typed text and the enabled flag
                                // together. The row derives the flag from whether the text is
                                // empty.
                                QuoteAlertConditionModel.Type.UpPrice,
                                QuoteAlertConditionModel.Type.DownPrice -> {
                                    PriceCondition(
                                        title = itemModel.type.title,
                                        inputValue = itemModel.inputValue,
                                        checked = itemModel.enable,
                                        onValueChanged = { value, enable ->
                                            viewModel.updateCondition(
                                                itemModel.copy(
                                                    inputValue = value,
                                                    enable = enable
                                                )
                                            )
                                        },
                                        isBlocked = {
                                            if (viewModel.needToMigrate) {
                                                // Same blocking order as for limit rows: migration
                                                // popup first, then full capacity.
                                                viewModel.showPopup(
                                                    QuoteAlertSymbolViewModel.Popup.QuoteAlertMigration
                                                )
                                                true
                                            } else if (viewModel.fullCapacity) {
                                                viewModel.showPopup(
                                                    QuoteAlertSymbolViewModel.Popup.FullCapacity
                                                )
                                                true
                                            } else {
                                                false
                                            }
                                        }
                                    )
                                }

                                // Ratio conditions share the price row's behaviour and differ only
                                // in hint text and the percent suffix.
                                QuoteAlertConditionModel.Type.UpRatio,
                                QuoteAlertConditionModel.Type.DownRatio -> {
                                    RatioCondition(
                                        title = itemModel.type.title,
                                        inputValue = itemModel.inputValue,
                                        checked = itemModel.enable,
                                        onValueChanged = { value, enable ->
                                            viewModel.updateCondition(
                                                itemModel.copy(
                                                    inputValue = value,
                                                    enable = enable
                                                )
                                            )
                                        },
                                        isBlocked = {
                                            if (viewModel.needToMigrate) {
                                                // Same blocking order as for the other rows:
                                                // migration popup first, then full capacity.
                                                viewModel.showPopup(
                                                    QuoteAlertSymbolViewModel.Popup.QuoteAlertMigration
                                                )
                                                true
                                            } else if (viewModel.fullCapacity) {
                                                viewModel.showPopup(
                                                    QuoteAlertSymbolViewModel.Popup.FullCapacity
                                                )
                                                true
                                            } else {
                                                false
                                            }
                                        }
                                    )
                                }
                            }
                            // A divider follows every item, including the last one before the
                            // footer spacer.
                            StockDivider()
                        }

                        Spacer(modifier = Modifier.height(12.dp))

                        Text(
                            text = stringResource(R.string.symbol_quote_alert_footer),
                            modifier = Modifier.padding(horizontal = 20.dp),
                            style = StockTheme.typography.normal.copy(
                                fontSize = 12.sp
                            ),
                            color = StockTheme.colors.textSecondary
                        )
                    }
                }
            }
        }

        // A blocking loader dialog covers the screen while isMigrating is true. The second
        // argument, 184.dp, is passed positionally.
        if (isMigrating) {
            StockLoaderDialog(
                message = stringResource(R.string.quote_alert_migrating),
                184.dp
            )
        }

        // Only one popup shows at a time, whichever value the view model's popup flow holds.
        when (popup) {
            QuoteAlertSymbolViewModel.Popup.QuoteAlertMigration -> {
                // The screen must be hosted in an AppCompatActivity, because the login check and
                // the Chrome tab launch below both need it.
                val currentActivity = LocalContext.current as AppCompatActivity

                StockQuoteAlertMigrationPopup(
                    description = viewModel.migrationPopupDescription,
                    onDismissRequest = viewModel::dismissPopup,
                    onPrimaryButtonClick = {
                        viewModel.dismissPopup()
                        AccountHelper.checkLoginAndDo(currentActivity) {
                            // Migration starts only after checkLoginAndDo accepts the login. The
                            // popup is dismissed before that check, so it does not stay on screen
                            // during login.
                            viewModel.migrate()
                        }
                    },
                    onSecondaryButtonClick = {
                        currentActivity.launchChromeTabsIntent(viewModel.migrationMoreLink)
                    }
                )
            }

            QuoteAlertSymbolViewModel.Popup.FullCapacity -> {
                // Both labels are resolved once and reused, so the click handler can tell the
                // buttons apart by comparing button text.
                val actionText = stringResource(R.string.symbol_quote_alert_full_capacity_popup_action)
                val cancelText = stringResource(R.string.action_cancel)
                StockPopup(
                    popupItems = listOf(
                        PopupItem(
                            imageRes = null,
                            title = stringResource(R.string.symbol_quote_alert_full_capacity_popup_title),
                            description = stringResource(R.string.symbol_quote_alert_full_capacity_popup_description),
                            primaryButtonConfig = PopupItem.ButtonConfig(
                                text = actionText
                            ),
                            secondaryButtonConfig = PopupItem.ButtonConfig(
                                text = cancelText
                            )
                        )
                    ),
                    onDismissRequest = viewModel::dismissPopup,
                    onButtonClick = { buttonText, _ ->
                        if (buttonText == actionText) {
                            // The action button closes the popup before handing control to the
                            // caller. If the two labels were equal, this branch would take every
                            // click.
                            viewModel.dismissPopup()
                            onFullCapacityPopupActionClick()
                        } else if (buttonText == cancelText) {
                            viewModel.dismissPopup()
                        }
                    }
                )
            }

            // No popup is requested, so nothing is drawn.
            null -> {
                // nothing
            }
        }
    }

    // Keyed on symbolId, so the view model is pointed at a new symbol whenever the argument
    // changes. The symbol is always built with ServiceType.Twse.
    LaunchedEffect(symbolId) {
        viewModel.setCurrentSymbol(
            YSSymbol.createFromSystex(
                symbolId,
                ServiceType.Twse
            )
        )
    }

    // The Unit key runs this once per entry into composition. Leaving the screen stops the quote
    // updates that feed quoteBasicStateFlow.
    DisposableEffect(Unit) {
        onDispose(viewModel::stopObserveQuote)
    }
}

/**
 * A controlled switch row: checked comes from the caller, so the switch moves only when the view
 * model's list changes.
 */
@Composable
private fun LimitCondition(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    isBlocked: () -> Boolean
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = title,
            color = StockTheme.colors.textPrimary,
            style = StockTheme.typography.itemTitle
        )

        Spacer(modifier = Modifier.width(20.dp))

        // When isBlocked returns true, the change is dropped and the switch stays at the caller's
        // checked value.
        StockSwitch(checked, {
            if (!isBlocked()) {
                onCheckedChange(it)
            }
        })
    }
}

/**
 * Keeps local copies of checked and inputValue, seeded on first composition. remember has no keys,
 * so later parameter values do not overwrite what the user sees. Edits flow out through
 * onValueChanged with the text and the enabled flag together.
 */
@Composable
private fun PriceCondition(
    title: String,
    inputValue: String,
    checked: Boolean,
    onValueChanged: (String, Boolean) -> Unit,
    isBlocked: () -> Boolean
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // Lets the switch handler move focus into the field when the condition is turned on with no
    // price yet.
    val focusRequester = remember { FocusRequester() }
    val checkedState = remember { mutableStateOf(checked) }
    val inputState = remember { mutableStateOf(inputValue) }

    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = StockTheme.colors.textPrimary,
                style = StockTheme.typography.itemTitle
            )

            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = StockTheme.colors.backgroundLevel2,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "$",
                    color = StockTheme.colors.textPrimary,
                    style = StockTheme.typography.itemTitle
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Accepts digits with at most one dot and up to two decimals. For example,
                // "12.34", ".5" and "12." pass, while "12.345" and "1.2.3" are rejected and leave
                // the field unchanged.
                val re = remember { Regex("^\\d*\\.?\\d{0,2}$") }
                // Rebuilt whenever isBlocked or onValueChanged change identity, so typing always
                // calls the caller's current callbacks.
                val inputListener: (String) -> Unit = remember(isBlocked, re, onValueChanged) {
                    {
                        // Blocked input is ignored, and the field keeps showing inputState's old
                        // value, because the field only displays inputState.
                        if (!isBlocked()) {
                            if (re.matches(it) || it.isEmpty()) {
                                inputState.value = it
                                // The text decides the enabled flag. Typing "1" turns the
                                // condition on, and deleting back to "" turns it off.
                                checkedState.value = inputState.value.isNotEmpty()
                                onValueChanged(inputState.value, checkedState.value)
                            }
                        }
                    }
                }
                StockTextField(
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequester)
                        .onFocusEvent {
                            // Handles the case where the switch was turned on with no price. If
                            // the field loses focus still empty, the condition is turned back off
                            // and reported, so an enabled condition never stays without a value.
                            if (!it.isFocused && inputState.value.isEmpty() && checkedState.value) {
                                checkedState.value = false
                                onValueChanged(inputState.value, false)
                            }
                        },
                    value = inputState.value,
                    onValueChange = inputListener,
                    textAlign = TextAlign.Start,
                    fontSize = 18.sp,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Decimal,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            keyboardController?.hide()
                        }
                    ),
                    placeholder = stringResource(R.string.symbol_quote_alert_condition_price_hint),
                    contentPadding = PaddingValues(0.dp)
                )
            }
        }

        Spacer(modifier = Modifier.width(20.dp))

        // The switch reads the local checkedState, so it reflects changes made by typing as well
        // as by toggling.
        StockSwitch(checkedState.value, {
            if (!isBlocked()) {
                checkedState.value = it
                onValueChanged(inputState.value, checkedState.value)
                // Turning the condition on with an empty field focuses the field and raises the
                // keyboard. If the user then leaves without typing, the focus handler above turns
                // the condition off again.
                if (checkedState.value && inputState.value.isEmpty()) {
                    focusRequester.requestFocus()
                    keyboardController?.show()
                }
            }
        })
    }
}

/**
 * Works like PriceCondition, with the same local state, the same two-decimal input rule and the
 * same focus and switch handling. It differs only in its hint and in showing "%" after the field
 * instead of "$" before it.
 */
@Composable
private fun RatioCondition(
    title: String,
    inputValue: String,
    checked: Boolean,
    onValueChanged: (String, Boolean) -> Unit,
    isBlocked: () -> Boolean
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val checkedState = remember { mutableStateOf(checked) }
    val inputState = remember { mutableStateOf(inputValue) }

    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = StockTheme.colors.textPrimary,
                style = StockTheme.typography.itemTitle
            )

            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = StockTheme.colors.backgroundLevel2,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Same pattern as the price field, so ratios such as "5.25" pass and "5.255" is
                // rejected.
                val re = remember { Regex("^\\d*\\.?\\d{0,2}$") }

                val inputListener: (String) -> Unit = remember(isBlocked, re, onValueChanged) {
                    {
                        if (!isBlocked()) {
                            if (re.matches(it) || it.isEmpty()) {
                                inputState.value = it
                                // A non-empty ratio enables the condition, and clearing the text
                                // disables it.
                                checkedState.value = inputState.value.isNotEmpty()
                                onValueChanged(inputState.value, checkedState.value)
                            }
                        }
                    }
                }

                StockTextField(
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequester)
                        .onFocusEvent {
                            // An enabled ratio condition left empty is switched off when the field
                            // loses focus.
                            if (!it.isFocused && inputState.value.isEmpty() && checkedState.value) {
                                checkedState.value = false
                                onValueChanged(inputState.value, false)
                            }
                        },
                    value = inputState.value,
                    onValueChange = inputListener,
                    textAlign = TextAlign.Start,
                    fontSize = 18.sp,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Decimal,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            keyboardController?.hide()
                        }
                    ),
                    placeholder = stringResource(R.string.symbol_quote_alert_condition_ratio_hint),
                    contentPadding = PaddingValues(0.dp)
                )
                // The percent sign sits after the field, while the price row puts its "$" before
                // the field.
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "%",
                    color = StockTheme.colors.textPrimary,
                    style = StockTheme.typography.itemTitle
                )
            }
        }

        Spacer(modifier = Modifier.width(20.dp))

        StockSwitch(checkedState.value, {
            if (!isBlocked()) {
                checkedState.value = it
                onValueChanged(inputState.value, checkedState.value)
                // Same as the price row: enabling with no value focuses the field and raises the
                // keyboard.
                if (checkedState.value && inputState.value.isEmpty()) {
                    focusRequester.requestFocus()
                    keyboardController?.show()
                }
            }
        })
    }
}

/**
 * A fixed 32dp strip with the price on the left and the change on the right. quoteBasic may be
 * null before a quote arrives and is passed to both texts as is.
 */
@Composable
private fun QuoteHeader(quoteBasic: QuoteBasic?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel2)
            .height(32.dp)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        StockPriceText(
            basic = quoteBasic,
            fontSize = 22.toDpTextUnit(),
            weight = FontWeight.SemiBold
        )
        // showPercentage adds the percent change next to the price change.
        StockPriceChangeText(
            basic = quoteBasic,
            showPercentage = true,
            fontSize = 18.toDpTextUnit()
        )
    }
}
