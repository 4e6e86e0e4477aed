package com.yahoo.mobile.client.android.twstock.calendar

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.Calendar
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.TabLayoutInterface
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.qsp.calendar.CalendarEventDialogFragment
import com.yahoo.mobile.client.android.twstock.settings.CalendarNotificationSettingsFragment
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.CalendarAlert
import com.yahoo.mobile.client.android.twstock.tracking.events.CalendarDateTap
import com.yahoo.mobile.client.android.twstock.tracking.events.CalendarScreenView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State

class TwseCalendarFragment : StockBaseFragment() {

    internal val eventType: CalendarEventType by extraRequired(key = ARG_EVENT_TYPE)
    private val landingDate: String? by extra(key = ARG_LANDING_DATE)
    internal val viewModel by viewModels<TwseCalendarViewModel> {
        TwseCalendarViewModel.Factory(eventType, landingDate)
    }

    /**
     * The parent is looked up on every read, so the value follows the current parent.
     */
    private val portfolioSwitchChecked: StateFlow<Boolean>?
        get() = (parentFragment as? TwseCalendarPagerFragment)?.portfolioSwitchChecked

    internal val showSubscriptionPopup = MutableStateFlow(false)
    internal val showPermissionPopup = MutableStateFlow(false)

    override val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.fragment_twse_calendar, menu)
            // The empty handler drops any exception thrown by onCreateMenuTask, so a failing menu
            // task never crashes the screen.
            viewLifecycleOwner.lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                onCreateMenuTask()
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.menu_fragment_twse_calendar_date_picker -> {
                        Tracker.logEvent(CalendarDateTap.create())
                        // With no activity attached the tap is still consumed, but no dialog is
                        // shown.
                        val activity = this@TwseCalendarFragment.activity ?: return true
                        val currentDate = LocalDate.now()
                        DatePickerDialog(
                            activity,
                            R.style.StockDatePickerDialogStyle,
                            { _, year, month, dayOfMonth ->
                                val selectedDate = String.format("%04d/%02d/%02d", year, month + 1, dayOfMonth)
                                // The picker's month is 0-based, so the listener adds 1; picking 5
                                // March 2024 gives "2024/03/05".
                                viewModel.updateLandingDate(selectedDate)
                            },
                            currentDate.year,
                            currentDate.monthValue - 1,
                            currentDate.dayOfMonth // month format +1 and indexing from 0
                        ).apply {
                            // The picker allows 180 days either side of today. Limits are in
                            // milliseconds at local start of day, so epoch seconds are multiplied
                            // by 1000.
                            datePicker.maxDate = currentDate.plusDays(180)
                                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000
                            datePicker.minDate = currentDate.minusDays(180)
                                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000
                        }.show()
                }
                R.id.menu_fragment_twse_calendar_notification_setting -> {
                        Tracker.logEvent(CalendarAlert.create())
                        if (!AccountHelper.isUserLoggedIn()) {
                            // After the login flow calls back, the same checks run again on the
                            // view lifecycle scope, so nothing runs once the view is gone.
                            AccountHelper.requestLogin(requireActivity()) { errorMsg ->
                                viewLifecycleOwner.lifecycleScope.launch { openCalendarNotificationSetting() }
                            }
                        } else {
                            openCalendarNotificationSetting()
                        }
                }

            }
            // Every item is reported as handled, including ids not matched above.
            return true
        }
    }

    /**
     * A null date puts null into the bundle under "landingDateString".
     */
    internal fun clickCalendarEventType(calendarEventType: CalendarEventType, date: CalendarDate?) {
        (parentFragment as? TabLayoutInterface)?.selectTab(
            calendarEventType,
            bundleOf("landingDateString" to date?.date)
        )
    }

    internal fun loadInitEvents() {
        viewModel.loadInitEvents()
    }

    internal fun openCalendarDetailPage(ysSymbol: YSSymbol, calendar: Calendar) {
        CalendarEventDialogFragment.newInstance(ysSymbol, calendar)
            .show(childFragmentManager, CalendarEventDialogFragment.TAG)
    }

    internal fun openCalendarNotificationSetting() {
        val areNotificationsEnabled = NotificationManagerCompat.from(ContextRegistry.applicationContext)
            .areNotificationsEnabled()
        // Order matters: the subscription check wins over the permission check, and the settings
        // page opens only when both pass.
        when {
            !SubscriptionManager.isPortfolioCalendarEnabled() -> showSubscriptionPopup.value = true
            !areNotificationsEnabled -> showPermissionPopup.value = true
            else -> (activity as? Navigator)?.execute(
                Navigator.Command.PushFragment.Builder(CalendarNotificationSettingsFragment.newInstance()).build()
            )
        }
    }

    internal fun openQsp(ysSymbol: YSSymbol) {
        (activity as? Navigator)?.execute(
            Navigator.Command.PushFragment.Builder(QspFactory.createFragment(ysSymbol)).build()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The "All" tab uses a buffer of 5; other tabs use 20.
        val loadMoreBuffer = if (eventType == CalendarEventType.All) 5 else 20
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view, not with the fragment, so it
            // is rebuilt on each onCreateView.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val showSubscriptionPopup by this@TwseCalendarFragment.showSubscriptionPopup.collectAsStateWithLifecycle()
                val showPermissionPopup by this@TwseCalendarFragment.showPermissionPopup.collectAsStateWithLifecycle()
                StockTheme(true) {
                    TwseCalendarContent(loadMoreBuffer, showSubscriptionPopup, showPermissionPopup)
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Loading repeats on every resume until the state is Success, so a failed or unfinished
        // load is retried on return.
        if (viewModel.allCalendarUiState.value !is State.Success) {
            loadInitEvents()
        }
        // The screen view is logged only when the parent fragment allows it; any other parent, or
        // none, skips logging.
        if ((parentFragment as? StockBaseFragment)?.shouldLogScreen == true) logScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is null unless the parent is TwseCalendarPagerFragment, and then nothing is
        // collected. Collection stops with the view lifecycle.
        portfolioSwitchChecked?.onEach {
            viewModel.setPortfolioSwitchChecked(it)
        }?.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    fun setLandingIndex(date: String) {
        viewModel.updateLandingDate(date)
    }

    override fun logScreen() {
        Tracker.logScreenView(CalendarScreenView.create(eventType))
    }


    companion object {
        private const val ARG_EVENT_TYPE = "EVENT_TYPE"
        private const val ARG_LANDING_DATE = "LANDING_DATE"

        fun newInstance(
            eventType: CalendarEventType,
            landingDate: String?
        ): TwseCalendarFragment =
                TwseCalendarFragment().apply {
                    arguments = bundleOf(
                            ARG_EVENT_TYPE to eventType,
                            ARG_LANDING_DATE to landingDate
                    )
                }

        val TAG: String = TwseCalendarFragment::class.java.simpleName

        /**
         * Messages are resolved once, when the companion object is first used.
         */
        val NonLoginError = Error.NonLogin(message = R.string.error_dialog_relogin_message.string())
        val EmptyDataError = Error.EmptyData(message = R.string.calendar_no_data.string())
    }
}
