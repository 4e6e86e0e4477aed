/*
 * Builds a Taiwan stock calendar screen: a fragment that hosts a Compose list of dates, event
 * types and events, plus the composables that draw each row. The fragment reads its event type and
 * optional landing date from its arguments and builds TwseCalendarViewModel from them.
 * TwseCalendarScreen observes the view model's UI state, landing index and snackbar config, and
 * pages more past or future dates as the list nears either end. User actions (tab switches, symbol
 * taps, event details, login, reload, popups) come back through callbacks to fragment methods. The
 * fragment owns two popup flags that TwseCalendarScreen draws and its callbacks clear.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.android.twstock.util.extraRequired
import com.yahoo.mobile.client.android.twstock.util.extra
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
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockNotificationPermissionPopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipFeaturePopup
import kotlinx.coroutines.flow.distinctUntilChanged

class TwseCalendarFragment : StockBaseFragment() {

    /**
     * Read from the arguments bundle under ARG_EVENT_TYPE, the key newInstance fills; it is also
     * passed to the view model factory and used for screen tracking.
     */
    internal val eventType: CalendarEventType by extraRequired(key = ARG_EVENT_TYPE)
    /**
     * Nullable landing date string from the arguments; when absent the view model gets null.
     */
    private val landingDate: String? by extra(key = ARG_LANDING_DATE)
    /**
     * Fragment-scoped view model; the factory takes both argument values, so they are read the
     * first time the view model is needed.
     */
    internal val viewModel by viewModels<TwseCalendarViewModel> {
        TwseCalendarViewModel.Factory(eventType, landingDate)
    }

    /**
     * Getter, so the parent is looked up on every read; it is null unless the parent is a
     * TwseCalendarPagerFragment, and then onViewCreated forwards no switch state.
     */
    private val portfolioSwitchChecked: StateFlow<Boolean>?
        get() = (parentFragment as? TwseCalendarPagerFragment)?.portfolioSwitchChecked

    /**
     * Set to true by openCalendarNotificationSetting when the calendar feature is not enabled,
     * collected in onCreateView and cleared by the popup callbacks.
     */
    internal val showSubscriptionPopup = MutableStateFlow(false)
    /**
     * Set to true when system notifications are off for the app; cleared by the same dismiss
     * callback as the subscription flag.
     */
    internal val showPermissionPopup = MutableStateFlow(false)

    /**
     * Adds the date picker and notification setting actions to the host's menu.
     */
    override val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.fragment_twse_calendar, menu)
            // Tied to the view lifecycle, so it is cancelled when the view goes away; the empty
            // handler drops any exception from checkLevelIfNotExist instead of letting it crash
            // the app.
            viewLifecycleOwner.lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                checkLevelIfNotExist()
            }
        }

        // Returns true for every item, including ids it does not match.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.menu_fragment_twse_calendar_date_picker -> {
                        Tracker.logEvent(CalendarDateTap.create())
                        // With no attached activity the click is consumed without showing a
                        // dialog.
                        val activity = this@TwseCalendarFragment.activity ?: return true
                        val currentDate = LocalDate.now()
                        // Opens on today. Android's date picker months start at 0, so the initial
                        // month is monthValue - 1 and the callback adds 1 back. For month index 0
                        // and day 7, the chosen string ends in /01/07, zero-padded as
                        // year/month/day.
                        DatePickerDialog(
                            activity,
                            R.style.StockDatePickerDialogStyle,
                            { _, year, month, dayOfMonth ->
                                val selectedDate = String.format("%04d/%02d/%02d", year, month + 1, dayOfMonth)
                                // The picked date becomes the new landing date; TwseCalendarScreen
                                // scrolls when landingDateIndex changes.
                                viewModel.updateLandingDate(selectedDate)
                            },
                            currentDate.year,
                            currentDate.monthValue - 1,
                            currentDate.dayOfMonth // month format +1 and indexing from 0
                        ).apply {
                            // Limits picking to 180 days either side of today. The bounds start at
                            // midnight in the device time zone and are turned into epoch
                            // milliseconds (seconds times 1000), the unit DatePicker expects.
                            datePicker.maxDate = currentDate.plusDays(180)
                                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000
                            datePicker.minDate = currentDate.minusDays(180)
                                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000
                        }.show()
                }
                // Logged-in users go straight to the setting; others are asked to log in first.
                R.id.menu_fragment_twse_calendar_notification_setting -> {
                        Tracker.logEvent(CalendarAlert.create())
                        if (!AccountHelper.isUserLoggedIn()) {
                            // When the login flow calls back, openCalendarNotificationSetting runs
                            // on the view's lifecycle scope, so its subscription and permission
                            // checks run after the login attempt.
                            AccountHelper.requestLogin(requireActivity()) { errorMsg ->
                                viewLifecycleOwner.lifecycleScope.launch { openCalendarNotificationSetting() }
                            }
                        } else {
                            openCalendarNotificationSetting()
                        }
                }

            }
            return true
        }
    }

    /**
     * Asks the parent tab host to switch to the tapped event type, passing the tapped date under
     * "landingDateString" (null when no date is given); nothing happens if the parent is not a
     * TabLayoutInterface.
     */
    internal fun clickCalendarEventType(calendarEventType: CalendarEventType, date: CalendarDate?) {
        (parentFragment as? TabLayoutInterface<CalendarEventType>)?.selectTab(
            calendarEventType,
            bundleOf("landingDateString" to date?.date)
        )
    }

    /**
     * Used by onResume and as the retry action for Error.Default.
     */
    internal fun loadInitEvents() {
        viewModel.loadInitEvents()
    }

    /**
     * Shows the event detail as a dialog in the child fragment manager, so it belongs to this
     * fragment.
     */
    internal fun openCalendarDetailPage(ysSymbol: YSSymbol, calendar: Calendar) {
        CalendarEventDialogFragment.newInstance(ysSymbol, calendar)
            .show(childFragmentManager, CalendarEventDialogFragment.TAG)
    }

    /**
     * Checks run in order: without the portfolio calendar feature the subscription popup shows;
     * with it but with notifications off, the permission popup shows; only when both pass is the
     * settings page pushed.
     */
    internal fun openCalendarNotificationSetting() {
        val areNotificationsEnabled = NotificationManagerCompat.from(ContextRegistry.applicationContext)
            .areNotificationsEnabled()
        when {
            !SubscriptionManager.isPortfolioCalendarEnabled() -> showSubscriptionPopup.value = true
            !areNotificationsEnabled -> showPermissionPopup.value = true
            else -> (activity as? Navigator)?.execute(
                Navigator.Command.PushFragment.Builder(CalendarNotificationSettingsFragment.newInstance()).build()
            )
        }
    }

    /**
     * Pushes the quote page for the symbol; nothing happens if the activity is not a Navigator.
     */
    internal fun openQsp(ysSymbol: YSSymbol) {
        (activity as? Navigator)?.execute(
            Navigator.Command.PushFragment.Builder(QspFactory.createFragment(ysSymbol)).build()
        )
    }

    /**
     * The All tab starts paging when 5 items from an end, the other tabs at 20.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val loadMoreBuffer = if (eventType == CalendarEventType.All) 5 else 20
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the view's lifecycle owner, not when the view
            // detaches, which matches a fragment's view lifetime.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Collected with lifecycle awareness, so flag changes recompose the screen only
                // while the view is at least started.
                val showSubscriptionPopup by this@TwseCalendarFragment.showSubscriptionPopup.collectAsStateWithLifecycle()
                val showPermissionPopup by this@TwseCalendarFragment.showPermissionPopup.collectAsStateWithLifecycle()
                StockTheme(true) {
                    TwseCalendarContent(loadMoreBuffer, showSubscriptionPopup, showPermissionPopup)
                }
            }
        }
    }


    /**
     * The calendar screen, joined to this fragment's navigation, login and popup handlers.
     */
    @Composable
    private fun TwseCalendarContent(loadBuffer: Int, showSubscriptionPopup: Boolean, showPermissionPopup: Boolean) {
        // Callbacks that change the popup flags go through this, the fragment, because the Boolean
        // parameters shadow the MutableStateFlow fields.
        TwseCalendarScreen(
            viewModel = viewModel,
            loadBuffer = loadBuffer,
            eventType = eventType,
            onCalendarEventTypeClicked = ::clickCalendarEventType,
            onSymbolClicked = ::openQsp,
            onEventClick = ::openCalendarDetailPage,
            onRequestLogin = { AccountHelper.requestLogin(requireActivity()) },
            onReLoad = ::loadInitEvents,
            showSubscriptionPopup = showSubscriptionPopup,
            showNotificationPopup = showPermissionPopup,
            onPopupDismissRequest = {
                this.showSubscriptionPopup.value = false
                this.showPermissionPopup.value = false
            },
            onSubscribeButtonClick = {
                this.showSubscriptionPopup.value = false
                SubscriptionManager.openSubscriptionPage(requireContext())
            }
        )
    }

    /**
     * Reloads on every resume unless data is already loaded, so a Loading or Error state triggers
     * a new initial load.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.allCalendarUiState.value !is State.Success) {
            loadInitEvents()
        }
        // Logs the screen only when the parent is a StockBaseFragment that asks for it; with no
        // such parent nothing is logged.
        if ((parentFragment as? StockBaseFragment)?.shouldLogScreen == true) logScreen()
    }

    /**
     * Each value of the parent's switch goes to the view model for as long as the view lives; the
     * safe calls skip this when there is no pager parent.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        portfolioSwitchChecked?.onEach {
            viewModel.setPortfolioSwitchChecked(it)
        }?.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Delegates to the same view model call the date picker uses.
     */
    fun setLandingIndex(date: String) {
        viewModel.updateLandingDate(date)
    }

    override fun logScreen() {
        Tracker.logScreenView(CalendarScreenView.create(eventType))
    }


    /**
     * Argument keys and shared error values; nonLoginError is compared by equality in
     * TwseCalendarScreen to choose the retry action.
     */
    companion object {
        private const val ARG_EVENT_TYPE = "EVENT_TYPE"
        private const val ARG_LANDING_DATE = "LANDING_DATE"

        /**
         * Stores the event type and the landing date, which may be null, in the arguments bundle
         * so they are restored with the fragment.
         */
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
         * Resolved from string resources once, when the companion object is first used.
         */
        val nonLoginError = Error.NonLogin(message = R.string.error_dialog_relogin_message.string())
        val emptyDataError = Error.EmptyData(message = R.string.calendar_no_data.string())
    }
}

/**
 * One sticky header per date: date text and weekday, greyed for past dates and tagged with a today
 * badge for the current date.
 */
@Composable
internal fun DateHeader(
    date: CalendarDate
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(StockTheme.colors.backgroundLevel1)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // compareToday of -1 marks a past date; every other value uses the primary text color.
        val contentColor = when {
            date.compareToday == -1 -> StockTheme.colors.textTertiary
            else -> StockTheme.colors.textPrimary
        }
        Text(
            text = date.date,
            color = contentColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        Text(
            text = date.weekDay,
            color = contentColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(start = 4.dp)
        )
        // Only a compareToday of 0 gets the badge.
        if (date.compareToday == 0) {
            Spacer(modifier = Modifier.width(8.dp))
            Box(
                modifier = Modifier
                    .heightIn(min = 20.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(color = StockTheme.colors.listingButtonBackgroundActive)
                    .padding(horizontal = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.calendar_today),
                    color = StockTheme.colors.listingButtonTextActive,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * One event row: symbol name and id, and a chevron that opens the detail when the event has one.
 */
@Composable
internal fun EventItem(
    event: CalendarEvent,
    onSymbolClick: ((YSSymbol) -> Unit)? = null,
    onEventClick: ((YSSymbol, Calendar) -> Unit)? = null,
    dimmed: Boolean = false
) {
    // A row with no symbol is drawn as a "no data" placeholder and the function returns; below
    // this point ysSymbol is non-null through smart cast.
    if (event.ysSymbol == null) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .heightIn(min = 48.dp)
                .background(StockTheme.colors.backgroundLevel1)
                .padding(start = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.calendar_today_no_data),
                modifier = Modifier.padding(start = 12.dp),
                color = StockTheme.colors.textSecondary,
                style = StockTheme.typography.itemSubtitle
            )
        }
        return
    }
    val calendar = event.calendar
    // Past dates pass dimmed = true and get the tertiary color.
    val contentColor = if (dimmed) {
        StockTheme.colors.textTertiary
    } else {
        StockTheme.colors.textPrimary
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .heightIn(min = 48.dp)
            .background(StockTheme.colors.backgroundLevel1),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tap area covers only the name and id, apart from the chevron area.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.clickable {
                // Opens the quote page except for a Delisting event whose symbol has no systexId;
                // for example a delisted symbol without an id ignores the tap, while any
                // non-delisting event forwards it.
                if (event.calendar.eventType != CalendarEventType.Delisting ||
                    event.ysSymbol.systexId != null
                ) {
                    onSymbolClick?.invoke(event.ysSymbol)
                }
            }
        ) {
            // A missing name or id is drawn as an empty string so the row keeps its layout.
            Text(
                text = calendar.symbolName ?: "",
                modifier = Modifier.padding(start = 32.dp),
                color = contentColor,
                style = StockTheme.typography.itemSubtitle
            )
            Text(
                text = event.ysSymbol.systexId ?: "",
                modifier = Modifier.padding(
                    start = 8.dp,
                    end = 20.dp
                ),
                color = contentColor,
                style = StockTheme.typography.itemSubtitle
            )
        }
        // weight(1f) makes the chevron area fill the rest of the row, so a tap anywhere right of
        // the symbol opens the event detail.
        if (calendar.detail != null) {
            Row(
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .weight(1f)
                    .clickable { onEventClick?.invoke(event.ysSymbol, calendar) }
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_chevron_right),
                    contentDescription = null,
                    modifier = Modifier.padding(
                        start = 16.dp,
                        end = 20.dp
                    ),
                    tint = StockTheme.colors.iconSecondary
                )
            }
        }
    }
}

@Preview(name = "twse calendar")
@Composable
private fun MyPreview() {
    // Preview draws only the dark theme wrapper, with no screen content.
    StockTheme(darkTheme = true) {
    }
}

/**
 * Floating button that scrolls back to today; atTop sets both its edge and its arrow direction.
 */
@Composable
internal fun TodayHint(
    onClick: () -> Unit,
    atTop: Boolean
) {
    // fillMaxSize lets the alignment put the button at the top or bottom center of the list area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 12.dp, bottom = 12.dp),
        contentAlignment = if (atTop) Alignment.TopCenter else Alignment.BottomCenter
    ) {
        val buttonText = string(R.string.calendar_today_top)
        StockButton(
            text = buttonText,
            iconStart = if (atTop) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down,
            size = StockButtonSize.XSmall,
            type = StockButtonType.Primary,
            enabled = true,
            onClick = onClick
        )
    }
}

/**
 * stickyHeader is an experimental foundation API, hence the opt-in.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun TwseCalendarScreen(
    viewModel: TwseCalendarViewModel,
    loadBuffer: Int,
    eventType: CalendarEventType,
    onCalendarEventTypeClicked: (CalendarEventType, CalendarDate) -> Unit,
    onSymbolClicked: (YSSymbol) -> Unit,
    onEventClick: (YSSymbol, Calendar) -> Unit,
    onRequestLogin: () -> Unit,
    onReLoad: () -> Unit,
    showSubscriptionPopup: Boolean,
    showNotificationPopup: Boolean,
    onPopupDismissRequest: () -> Unit,
    onSubscribeButtonClick: () -> Unit
) {
    // Each state is collected with lifecycle awareness; a new value recomposes the screen.
    val allCalendarUiState by viewModel.allCalendarUiState.collectAsStateWithLifecycle()
    val landingIndex by viewModel.landingDateIndex.collectAsStateWithLifecycle()
    val snackbarConfig by viewModel.snackbarConfig.collectAsStateWithLifecycle()

    // Allow one paging request per newly delivered batch of items
    var itemJustAddedPast = false
    // Each flag gates one paging collector below, which sets it back to false before calling the
    // view model.
    var itemJustAddedFuture = false

    StockScaffold(
        modifier = Modifier.fillMaxSize(),
        snackbarConfig = snackbarConfig
    ) { paddingValues ->
        when (allCalendarUiState) {
            is State.Loading -> {
                StockLoader(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                )
            }

            is State.Success -> {
                // Safe cast: the when branch has already matched State.Success.
                val data = (allCalendarUiState as State.Success<TwseCalendarViewModel.CalendarResult>).data
                // Initial position is only used when the state is first remembered; later landing
                // changes go through the LaunchedEffect below. The !! is needed because a
                // delegated property cannot be smart cast.
                val lazyListState = if (landingIndex != null) {
                    rememberLazyListState(initialFirstVisibleItemIndex = landingIndex!!)
                } else {
                    // With no landing date the list opens at the default anchor, with a negative
                    // offset of 92 dp converted to pixels, so it rests slightly before the anchor.
                    rememberLazyListState(
                        initialFirstVisibleItemIndex = viewModel.defaultAnchorIndex,
                        initialFirstVisibleItemScrollOffset = -92.getDpInt()
                    )
                }

                val coroutineScope = rememberCoroutineScope()
                // Drives the top hint's visibility.
                var named by remember { mutableStateOf(false) }
                var showPastItemsHint by remember { mutableStateOf(false) }

                // Runs on every composition of the Success branch, so the paging flags are set
                // again each time new data is drawn.
                itemJustAddedPast = true
                itemJustAddedFuture = true

                LazyColumn(
                    modifier = Modifier.padding(paddingValues),
                    state = lazyListState
                ) {
                    // Per date: one sticky header keyed by the date text, then that date's rows.
                    for ((date, calendarTypes) in data.dateMap) {
                        stickyHeader(
                            key = date.date
                        ) {
                            DateHeader(date)
                        }

                        // Keys join the date text with the event type or with the event's
                        // hashCode, so equal rows under different dates get different keys; any
                        // other row type gets an empty key.
                        itemsIndexed(
                            items = calendarTypes,
                            key = { _, eventItem ->
                                when (eventItem) {
                                    is CalendarType -> date.date + eventItem.eventType
                                    is CalendarEvent -> date.date + eventItem.hashCode()
                                    else -> ""
                                }
                            }
                        ) { _, item ->
                            val dimmed = date.compareToday == -1
                            // Items that are neither CalendarType nor CalendarEvent draw nothing.
                            when (item) {
                                is CalendarType -> {
                                    // Tapping a type row sends the type and its date to the
                                    // fragment, which switches tabs.
                                    TypeItem(
                                        type = item.eventType,
                                        subtitle = item.symbolsList,
                                        onClick = {
                                            onCalendarEventTypeClicked(it, date)
                                        },
                                        dimmed = dimmed
                                    )
                                }

                                is CalendarEvent -> {
                                    EventItem(
                                        event = item,
                                        onSymbolClick = onSymbolClicked,
                                        onEventClick = onEventClick,
                                        dimmed = dimmed
                                    )
                                }
                            }
                        }
                    }
                }

                // Re-anchor the list whenever the landing date changes
                LaunchedEffect(landingIndex) {
                    if (landingIndex != null) {
                        // Scrolls to landingIndex. A null landingIndex leaves the position alone.
                        lazyListState.scrollToItem(index = landingIndex!!)
                    }
                }

                // Top hint: today lies above the visible range
                LaunchedEffect(lazyListState) {
                    snapshotFlow {
                        // True once the first visible item is past the default anchor, meaning
                        // today has scrolled off the top; distinctUntilChanged emits only when
                        // this flips.
                        lazyListState.firstVisibleItemIndex > viewModel.defaultAnchorIndex
                    }
                        .distinctUntilChanged()
                        .collect { show ->
                            named = show
                        }
                }

                // Bottom hint: today lies below the visible range
                LaunchedEffect(lazyListState) {
                    snapshotFlow {
                        // True when the last visible item comes before the anchor, meaning today
                        // is below the screen; an empty layout gives null and hides the hint.
                        val lastVisibleIndex = lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                        lastVisibleIndex != null && lastVisibleIndex < viewModel.defaultAnchorIndex
                    }
                        .distinctUntilChanged()
                        .collect { show ->
                            showPastItemsHint = show
                        }
                }

                // Load future dates once the end of the list comes within loadBuffer items
                LaunchedEffect(lazyListState) {
                    // distinctUntilChanged emits only on change, so one request can fire when the
                    // list moves into the zone, not on each scroll frame. With 100 items and a
                    // buffer of 20, it becomes true once index 80 or later is visible.
                    snapshotFlow {
                        val layoutInfo = lazyListState.layoutInfo
                        // -1 when nothing is visible, which keeps the check false.
                        val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
                        layoutInfo.totalItemsCount > 0 &&
                            lastVisibleIndex >= layoutInfo.totalItemsCount - loadBuffer
                    }
                        .distinctUntilChanged()
                        .collect { nearEnd ->
                            if (nearEnd && itemJustAddedFuture) {
                                itemJustAddedFuture = false
                                viewModel.loadMoreFutureEvents()
                            }
                        }
                }

                // Load past dates once the start of the list comes within loadBuffer items
                LaunchedEffect(lazyListState) {
                    // With a buffer of 5, true once the first visible index is 0 to 4; an empty
                    // list never counts as near the start.
                    snapshotFlow {
                        lazyListState.layoutInfo.totalItemsCount > 0 &&
                            lazyListState.firstVisibleItemIndex < loadBuffer
                    }
                        .distinctUntilChanged()
                        .collect { nearStart ->
                            if (nearStart && itemJustAddedPast) {
                                itemJustAddedPast = false
                                viewModel.loadMorePastEvents()
                            }
                        }
                }

                // Shared by both hints; scrollToToday suspends, so it runs in the composition's
                // coroutine scope and is cancelled if the screen leaves composition.
                val onTodayHintClick: () -> Unit = {
                    coroutineScope.launch {
                        scrollToToday(viewModel, lazyListState)
                    }
                }
                // Fades the top hint in and out as the scroll check flips.
                AnimatedVisibility(
                    visible = named,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    TodayHint(
                        onClick = onTodayHintClick,
                        atTop = true
                    )
                }
                AnimatedVisibility(
                    visible = showPastItemsHint,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    TodayHint(
                        onClick = onTodayHintClick,
                        atTop = false
                    )
                }

                // The popups are only drawn while data is loaded, since they sit inside the
                // Success branch.
                if (showSubscriptionPopup) {
                    StockVipFeaturePopup(
                        title = stringResource(R.string.subscription_functionality),
                        description = stringResource(R.string.calendar_notification_setting_subscription_message),
                        yi13nScreenView = CalendarScreenView.create(eventType),
                        onDismissRequest = onPopupDismissRequest,
                        onPrimaryButtonClick = onSubscribeButtonClick
                    )
                }
                if (showNotificationPopup) {
                    StockNotificationPermissionPopup(
                        yi13nScreenView = CalendarScreenView.create(eventType),
                        onDismissRequest = onPopupDismissRequest
                    )
                }
            }

            is State.Error -> {
                // An error state with no error value draws nothing.
                val error = allCalendarUiState.errorOrNull() ?: return@StockScaffold
                // Chooses the empty view's action by equality: a login error asks to log in,
                // Error.Default reloads, and any other error shows no action.
                val onRetry = when (error) {
                    TwseCalendarFragment.nonLoginError -> {
                        onRequestLogin
                    }

                    Error.Default -> {
                        onReLoad
                    }

                    else -> {
                        null
                    }
                }
                StockEmptyView(
                    error = error,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    onActionClick = onRetry
                )
            }
        }
    }
}

/**
 * One event type row with a subtitle and a chevron; the whole row is tappable and reports its
 * type.
 */
@Composable
internal fun TypeItem(
    type: CalendarEventType,
    subtitle: String,
    onClick: ((CalendarEventType) -> Unit)? = null,
    dimmed: Boolean = false
) {
    // The None type is drawn as a non-clickable label using the type's display name, and the
    // function returns.
    if (type == CalendarEventType.None) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .heightIn(min = 48.dp)
                .background(StockTheme.colors.backgroundLevel1)
                .padding(start = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(type.displayName),
                modifier = Modifier.padding(
                    start = 12.dp
                ),
                color = StockTheme.colors.textSecondary,
                style = StockTheme.typography.itemSubtitle
            )
        }
        return
    }
    val contentColor = if (dimmed) {
        StockTheme.colors.textTertiary
    } else {
        StockTheme.colors.textPrimary
    }
    // Taller than event rows (72 dp minimum) to fit title and subtitle; clickable comes before
    // padding, so the padding is part of the tap area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .heightIn(min = 72.dp)
            .background(StockTheme.colors.backgroundLevel1)
            .clickable { onClick?.invoke(type) }
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all width except the chevron's.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(type.displayName),
                modifier = Modifier
                    .heightIn(min = 24.dp)
                    .padding(
                        start = 12.dp
                    ),
                color = contentColor,
                style = StockTheme.typography.itemTitle
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The subtitle is cut to one line with an ellipsis; fill = false lets it stay shorter
            // than the remaining height.
            Text(
                text = subtitle,
                modifier = Modifier
                    .weight(1f, fill = false)
                    .heightIn(min = 20.dp)
                    .padding(start = 12.dp),
                color = if (dimmed) {
                    StockTheme.colors.textTertiary
                } else {
                    StockTheme.colors.textSecondary
                },
                style = StockTheme.typography.itemSubtitle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Chevron with no content description, so accessibility services skip it.
        Icon(
            painter = painterResource(id = R.drawable.ic_chevron_right),
            contentDescription = null,
            modifier = Modifier.padding(start = 16.dp),
            tint = StockTheme.colors.iconSecondary
        )
    }
}
