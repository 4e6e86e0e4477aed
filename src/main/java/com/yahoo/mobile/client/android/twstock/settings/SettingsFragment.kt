package com.yahoo.mobile.client.android.twstock.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.SettingsScreenView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment() {

    @Inject
    lateinit var quoteAlertManager: QuoteAlertManager

    internal val viewModel: SettingsViewModel by viewModels()
    /**
     * Starts as false, so the UI treats notifications as disabled until the first onResume reads
     * the real value.
     */
    private val isNotificationEnabled = MutableStateFlow(false)

    internal fun openCalendarNotificationSetting(isNotificationEnabled: Boolean) {
        // The VIP check comes before the permission check, so non-subscribers see the VIP popup
        // even when notifications are enabled.
        if (!SubscriptionManager.isPortfolioCalendarEnabled()) {
            viewModel.showPopup(SettingsViewModel.Popup.VipPortfolioCalendar)
            return
        }

        if (!isNotificationEnabled) {
            viewModel.showPopup(SettingsViewModel.Popup.NotificationPermission)
        } else {
            val fragment = CalendarNotificationSettingsFragment.newInstance()
            (activity as? Navigator)?.execute(
                Navigator.Command.PushFragment.Builder(fragment)
                    .build()
            )
        }
    }

    internal fun openQuoteAlertPage() {
        // Nothing is launched while the fragment is detached.
        val context = context ?: return
        (activity as? Navigator)?.execute(
            Navigator.Command.LaunchActivity(
                QuoteAlertActivity.createListPageIntent(context)
            )
        )
    }

    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.IconToolbar(
            string(R.string.navigation_title_setting),
            R.drawable.ic_back
        )

    override fun logScreen() {
        Tracker.logScreenView(SettingsScreenView.create())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle, so it is disposed when the
            // view is destroyed, not only when the fragment is.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val notificationEnabled = isNotificationEnabled.collectAsStateWithLifecycle()
                StockTheme(true) {
                    SettingsContent(this@SettingsFragment, this, notificationEnabled)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-read on every resume because notifications can be switched off or on in system
        // settings while this screen is in the background. Returns without updating when the
        // fragment is not attached to an activity.
        val context = activity ?: return
        isNotificationEnabled.value = NotificationManagerCompat.from(context)
            .areNotificationsEnabled()
    }

    companion object {
        val TAG: String = SettingsFragment::class.java.simpleName
        fun newInstance() = SettingsFragment()
    }
}
