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

/**
 * Shows the calendar notification settings in Compose, with hooks for login and retry.
 */
class CalendarNotificationSettingsFragment : StockBaseFragment() {
    companion object {
        val TAG: String = CalendarNotificationSettingsFragment::class.java.simpleName
        /**
         * Built once, the first time the companion is used, and shared by every instance.
         */
        val NonLoginError = Error.NonLogin(string(R.string.error_dialog_relogin_message))
        fun newInstance(): CalendarNotificationSettingsFragment {
            return CalendarNotificationSettingsFragment()
        }
    }

    override fun getToolbarConfig(): ToolbarConfig {
        return ToolbarConfig.IconToolbar(string(R.string.calendar_notification_setting))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        // content creates a ComposeView tied to this fragment's view lifecycle.
        return content {
            // The view model is scoped to this fragment, so it outlives recomposition and
            // configuration changes.
            val settingsViewModel: CalendarNotificationSettingsViewModel = hiltViewModel()
            StockTheme(true) {
                CalendarNotificationSettingsScreen(
                    viewModel = settingsViewModel,
                    onLoginClick = {
                        AccountHelper.requestLogin(requireActivity())
                    },
                    onRefreshClick = {
                        settingsViewModel.fetchData()
                    }
                )
            }
        }
    }
}
