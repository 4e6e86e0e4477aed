/*
 * Shows the calendar notification settings as a Compose screen inside a fragment. The fragment
 * gets the view model through Hilt and passes in two actions: ask the account helper for a login,
 * and fetch the data again. The screen collects the view model's snackbar config, UI state and
 * relogin-dialog flag as lifecycle-aware state. It then shows a loader, the list of toggles, or an
 * error view whose action depends on the kind of error. Each toggle reports its event type and new
 * value back to model.updateSetting.
 */
package com.yahoo.mobile.client.android.twstock.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.compose.content
import androidx.hilt.navigation.compose.hiltViewModel
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.view.Error
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.ui.ReloginAlertDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureTip
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSwitch
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.view.State

class CalendarNotificationSettingsFragment : StockBaseFragment() {
    companion object {
        val TAG: String = CalendarNotificationSettingsFragment::class.java.simpleName
        /**
         * A NonLogin error that carries the relogin message, built once when the companion object
         * is initialized.
         */
        val nonLoginError = Error.NonLogin(string(R.string.error_dialog_relogin_message))
        fun newInstance(): CalendarNotificationSettingsFragment {
            return CalendarNotificationSettingsFragment()
        }
    }

    override val toolbarConfig: ToolbarConfig get() {
        return ToolbarConfig.IconToolbar(string(R.string.calendar_notification_setting))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        // The view model is obtained inside the composition, so the refreshData lambda below calls
        // fetchData on the same instance the screen observes.
        return content {
            val settingsViewModel: CalendarNotificationSettingsViewModel = hiltViewModel()
            StockTheme(true) {
                CalendarNotificationSettingsScreen(
                    model = settingsViewModel,
                    requestLogin = {
                        AccountHelper.requestLogin(requireActivity())
                    },
                    refreshData = {
                        settingsViewModel.fetchData()
                    }
                )
            }
        }
    }
}

@Composable
fun CalendarNotificationSettingsScreen(
    model: CalendarNotificationSettingsViewModel = hiltViewModel(),
    requestLogin: () -> Unit = {},
    refreshData: () -> Unit = {}
) {
    // The snackbar config is collected outside the scaffold because the scaffold itself takes it
    // as a parameter.
    val config by model.snackbarConfig.collectAsStateWithLifecycle()

    StockScaffold(
        modifier = Modifier.fillMaxSize(),
        snackbarConfig = config,
    ) { padding ->
        val uiState by model.uiState.collectAsStateWithLifecycle()
        val showReloginAlertDialog by model.showReloginAlertDialog.collectAsStateWithLifecycle()
        // The relogin dialog is drawn on top of whatever state is showing. A login click starts
        // the login request first and then clears the dialog flag.
        if (showReloginAlertDialog) {
            ReloginAlertDialog(
                onDismiss = { model.dismissDialog() },
                onLoginClick = {
                    requestLogin()
                    model.dismissDialog()
                }
            )
        }

        when (uiState) {
            State.Loading -> {
                StockLoader(modifier = Modifier
                    .fillMaxSize()
                    .padding(padding))
            }

            is State.Success -> {
                // If Success has no model, the lambda returns early and nothing is drawn inside
                // the scaffold.
                val settingsModel = uiState.getOrNull() ?: return@StockScaffold
                Settings(
                    padding,
                    settingsModel,
                    onFeatureTipActionClick = { model.onFeatureTipActionClicked() },
                    onSettingChanged = { eventType, enabled -> model.updateSetting(eventType, enabled) }
                )
            }

            is State.Error -> {
                val error = uiState.errorOrNull() ?: return@StockScaffold
                // A NonLogin error gets the login action and a Default error gets a reload. Every
                // other error gets null, so StockEmptyView receives no action.
                val callback = when (error) {
                    is Error.NonLogin -> requestLogin
                    is Error.Default -> refreshData
                    else -> null
                }

                StockEmptyView(
                    error = error,
                    modifier = Modifier.fillMaxSize(),
                    onActionClick = callback
                )
            }
        }
    }
}

@Preview(name = "Preview CalendarNotificationSettingsScreen")
@Composable
private fun PreviewCalendarNotificationSettingsScreen() {
    StockTheme(true) {
        // Only the two lambdas are overridden, so the model falls back to the default
        // hiltViewModel() argument.
        CalendarNotificationSettingsScreen(
            requestLogin = { },
            refreshData = { }
        )
    }
}

@Composable
fun Settings(
    values: PaddingValues,
    model: CalendarNotificationSettingsModel,
    onFeatureTipActionClick: () -> Unit,
    onSettingChanged: (CalendarEventType, Boolean) -> Unit
) {
    // The column scrolls, because the feature tip plus nine rows may be taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(values)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // When shown, the tip sits above both sections; its button calls onFeatureTipActionClick,
        // which reaches onFeatureTipActionClicked on the view model.
        if (model.showFeatureTip) {
            StockFeatureTip(
                message = stringResource(R.string.calendar_notification_setting_feature_tip_message),
                image = R.drawable.img_feature_tip_notification,
                primaryButtonText = stringResource(R.string.calendar_notification_setting_feature_tip_action),
                onPrimaryButtonClicked = onFeatureTipActionClick,
                modifier = Modifier.padding(vertical = 16.dp)
            )
        }

        // The rows are written out in a fixed order rather than built from the map. Any event type
        // missing from the map shows as off, and map entries for other types are never shown.
        val settings = model.settings
        SectionHeader(stringResource(R.string.calendar_notification_setting_section_in_advance))
        // Dividers go only between rows of the same section, so there is none after
        // CapitalReduction or before the next header.
        CalendarEventItem(
            type = CalendarEventType.Dividend,
            checked = settings[CalendarEventType.Dividend] ?: false,
            onToggle = onSettingChanged
        )
        StockDivider()
        CalendarEventItem(
            type = CalendarEventType.ShareHoldersMeeting,
            checked = settings[CalendarEventType.ShareHoldersMeeting] ?: false,
            onToggle = onSettingChanged
        )
        StockDivider()
        CalendarEventItem(
            type = CalendarEventType.EarningsCall,
            checked = settings[CalendarEventType.EarningsCall] ?: false,
            onToggle = onSettingChanged
        )
        StockDivider()
        CalendarEventItem(
            type = CalendarEventType.UnderWriting,
            checked = settings[CalendarEventType.UnderWriting] ?: false,
            onToggle = onSettingChanged
        )
        StockDivider()
        CalendarEventItem(
            type = CalendarEventType.CapitalIncrease,
            checked = settings[CalendarEventType.CapitalIncrease] ?: false,
            onToggle = onSettingChanged
        )
        StockDivider()
        CalendarEventItem(
            type = CalendarEventType.CapitalReduction,
            checked = settings[CalendarEventType.CapitalReduction] ?: false,
            onToggle = onSettingChanged
        )

        // The second section has three rows: FullDelivery, SuspendTransaction and
        // ResumeTransaction.
        SectionHeader(stringResource(R.string.calendar_notification_setting_section_real_time))
        CalendarEventItem(
            type = CalendarEventType.FullDelivery,
            checked = settings[CalendarEventType.FullDelivery] ?: false,
            onToggle = onSettingChanged
        )
        StockDivider()
        CalendarEventItem(
            type = CalendarEventType.SuspendTransaction,
            checked = settings[CalendarEventType.SuspendTransaction] ?: false,
            onToggle = onSettingChanged
        )
        StockDivider()
        CalendarEventItem(
            type = CalendarEventType.ResumeTransaction,
            checked = settings[CalendarEventType.ResumeTransaction] ?: false,
            onToggle = onSettingChanged
        )
    }
}

@Composable
private fun SectionHeader(title: String) {
    // The row is at least 40dp high and sits on the level-3 background so it stands apart from the
    // level-1 item rows.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel3)
            .heightIn(min = 40.dp)
            .padding(horizontal = 20.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp
        )
    }
}

@Composable
private fun CalendarEventItem(
    type: CalendarEventType,
    checked: Boolean,
    onToggle: (CalendarEventType, Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(StockTheme.colors.backgroundLevel1)
            .heightIn(min = 56.dp)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight of 1f lets the label take up the leftover width, which pushes the switch to
        // the end of the row.
        Text(
            text = stringResource(type.displayName),
            modifier = Modifier.weight(1f),
            color = StockTheme.colors.textPrimary,
            fontSize = 18.sp
        )

        // The switch shows the value passed in and does not keep its own state. A flip reports the
        // type and the new value, for example (Dividend, true), and the row changes only once the
        // model emits updated settings.
        StockSwitch(
            checked = checked,
            onCheckedChange = { onToggle(type, it) }
        )
    }
}
