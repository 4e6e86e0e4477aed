/*
 * Hosts the exchange calendar as a ViewPager2 with one TwseCalendarFragment per event type, kept
 * in step with a TabLayout and a Compose menu that both end in the same page selection. Arguments
 * give the initial portfolio-filter state and an optional landing event type and date. The landing
 * tab is applied once after the first layout, and the landing date reaches the child fragment
 * either directly or through the adapter's dateMap when the page is created. State shared with the
 * Compose rows lives in MutableStateFlows: selectedEventTypeState feeds the menu highlight, while
 * portfolioSwitchChecked and isSubscribed feed the filter row; isSubscribed is re-read on each
 * resume and whenever the fragment is shown again.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.android.twstock.util.extraRequired
import com.yahoo.mobile.client.android.twstock.util.extra
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSwitch
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.view
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.navigation.TabLayoutInterface
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.CalendarPortfolioToggle
import com.yahoo.mobile.client.android.twstock.tracking.events.CalendarTabTap
import com.yahoo.mobile.client.android.twstock.util.reduceDragSensitivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Enum declaration order without None; a type's position in this list is both its pager page and
 * its tab, so indexOf maps a type to a page.
 */
internal val CalendarEventTypes =
    CalendarEventType.values().toList().filter { it != CalendarEventType.None }

/**
 * A full-width row at least 48dp tall: the label, a VIP icon, and a weighted spacer that pushes
 * the trailing control to the end.
 */
@Composable
internal fun PortfolioCalendarFilter(isVip: Boolean, checked: Boolean, onCheckedChange: (Boolean) -> Unit, onSubscriptionClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(color = StockTheme.colors.backgroundLevel2)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.calendar_portfolio_calendar_filter),
            modifier = Modifier.heightIn(min = 20.dp),
            fontSize = 14.sp,
            color = StockTheme.colors.textPrimary
        )
        Spacer(modifier = Modifier.width(8.dp))
        StockVipIcon(modifier = Modifier.size(20.dp))
        Spacer(modifier = Modifier.weight(1f))
        // Subscribers get a switch bound to checked; everyone else gets a small text button that
        // only calls onSubscriptionClick.
        if (isVip) {
            StockSwitch(checked = checked, onCheckedChange = onCheckedChange)
        } else {
            StockButton(
                text = stringResource(R.string.subscription_action),
                size = StockButtonSize.Small,
                type = StockButtonType.Text
            ) {
                onSubscriptionClick.invoke()
            }
        }
    }
}

internal class TwseCalendarPagerFragment : StockBaseFragment(), TabLayoutInterface<CalendarEventType> {

    companion object {
        val TAG: String = TwseCalendarPagerFragment::class.java.simpleName

        private const val ARG_PORTFOLIO_CALENDAR = "portfolioCalendar"

        // Tab landing date index
        private const val ARG_LANDING_CALENDAR_EVENT = "landingCalendarEvent"
        private const val ARG_LANDING_DATE = "landingDate"
        /**
         * This key is public because callers pass the landing date in the Bundle handed to
         * selectTab.
         */
        const val ARG_TAB_LANDING_DATE_STRING = "landingDateString"

        /**
         * A null landing type or date is stored as a null entry, so the extra delegates read it
         * back as absent.
         */
        fun newInstance(portfolioCalendar: Boolean, landingCalendarEventType: CalendarEventType? = null, landingDate: String? = null) = TwseCalendarPagerFragment().apply {
            arguments = bundleOf(
                ARG_PORTFOLIO_CALENDAR to portfolioCalendar,
                ARG_LANDING_CALENDAR_EVENT to landingCalendarEventType,
                ARG_LANDING_DATE to landingDate
            )
        }
    }

    /**
     * Seeds portfolioSwitchChecked with the state the caller asked for.
     */
    private val portfolioCalendar by extraRequired<Boolean>(ARG_PORTFOLIO_CALENDAR)
    private val landingCalendarEvent by extra<CalendarEventType>(ARG_LANDING_CALENDAR_EVENT)
    private val landingDate by extra<String>(ARG_LANDING_DATE)

    private val tabLayout by view<TabLayout>(R.id.tl_fragment_twse_calendar_container)
    private val tabLayoutShadow by view<View>(R.id.fragment_twse_calendar_shadow)
    private val menuComposeView by view<ComposeView>(R.id.compose_fragment_twse_calendar_menu)
    private val viewPager by view<ViewPager2>(R.id.vp_fragment_twse_calendar_container)

    /**
     * Starts at All; the tab listener updates it on every selection, and the menu collects it to
     * highlight the current type.
     */
    private val selectedEventTypeState = MutableStateFlow(CalendarEventType.All)

    private val portfolioFilterComposeView by view<ComposeView>(R.id.compose_fragment_twse_calendar_portfolio_filter)
    /**
     * Lazy so the arguments are read on first use; a plain initializer would run during
     * construction, before newInstance has set the arguments.
     */
    val portfolioSwitchChecked by lazy { MutableStateFlow(portfolioCalendar) }
    /**
     * Read once at construction, then refreshed only by updateSubscribeStatus.
     */
    internal val isSubscribed = MutableStateFlow(SubscriptionManager.isPortfolioCalendarEnabled())

    private fun logPortfolioToggle(checked: Boolean) {
        Tracker.logEvent(CalendarPortfolioToggle.create(checked))
    }

    private fun logTabTap(type: CalendarEventType) {
        Tracker.logEvent(CalendarTabTap.create(type))
    }

    /**
     * Called on each resume and whenever the fragment is unhidden, so the filter row switches
     * between switch and button after a subscription change.
     */
    internal fun updateSubscribeStatus() {
        isSubscribed.value = SubscriptionManager.isPortfolioCalendarEnabled()
    }

    /**
     * The portfolio filter row: the switch sets the portfolio-only flag, and the subscription
     * button rechecks the level before it opens the subscription page.
     */
    @Composable
    private fun PortfolioFilterContent(view: ComposeView, isSubscribeState: State<Boolean>, checkedState: State<Boolean>) {
        // The subscription check suspends, so it runs in the view's lifecycle scope and is
        // cancelled when the view is destroyed.
        PortfolioCalendarFilter(
            isVip = isSubscribeState.value,
            checked = checkedState.value,
            onCheckedChange = { checked ->
                logPortfolioToggle(checked)
                portfolioSwitchChecked.value = checked
            },
            onSubscriptionClick = {
                viewLifecycleOwner.lifecycleScope.launch { checkSubscriptionStatus(this@TwseCalendarPagerFragment, view) }
            }
        )
    }

    /**
     * Uses the child fragment manager and the view lifecycle, so it must be built after the view
     * exists; viewLifecycleOwner throws before that.
     */
    class PagerAdapter(fragment: Fragment, private val tabs: List<CalendarEventType>, landingCalendarEventType: CalendarEventType?, landingDate: String?) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {
        /**
         * Landing dates waiting for their page to be created, keyed by event type.
         */
        val dateMap: MutableMap<CalendarEventType, String> = mutableMapOf()
        init {
            if (landingCalendarEventType != null && landingDate != null) {
                dateMap[landingCalendarEventType] = landingDate
            }
        }
        /**
         * The date is handed over and then removed, so only the first creation of a page gets it;
         * if the map holds {X to d}, page X is created with d, and a later re-creation of X gets
         * null.
         */
        override fun createFragment(position: Int) =
            TwseCalendarFragment.newInstance(tabs[position], dateMap[tabs[position]]).also {
                dateMap.remove(tabs[position])
            }

        override fun getItemCount(): Int = tabs.size
    }

    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.IconToolbar(string(R.string.more_item_title_twse_calendar))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_twse_calendar_container, container, false)
    }

    /**
     * The view check skips hidden changes that happen before the view is created or after it is
     * destroyed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden && view != null) {
            updateSubscribeStatus()
        }
    }

    /**
     * A plain field, so it outlives view re-creation on the same instance and a rebuilt view does
     * not jump back to the landing tab.
     */
    private var isLandingPageSet: Boolean = false
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)

        viewPager.reduceDragSensitivity()
        viewPager.adapter = PagerAdapter(this, CalendarEventTypes, landingCalendarEvent, landingDate)

        // Tab titles come from displayName at the same positions the pages use.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.setText(CalendarEventTypes[position].displayName)
        }.attach()

        // The shadow shows only while the strip can still scroll toward its end, and it updates
        // only when the strip scrolls.
        tabLayout.setOnScrollChangeListener { view, _, _, _, _ ->
            tabLayoutShadow.visibility = if (view.canScrollHorizontally(1)) View.VISIBLE else View.GONE
        }
        // TabLayoutMediator also selects tabs on swipes and programmatic page changes, so the
        // state update and the log happen for those too, not just for taps.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { sTab ->
                    CalendarEventTypes[sTab.position]?.let { tabType ->
                        selectedEventTypeState.value = tabType
                        logTabTap(tabType)
                    }
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        // Posted so that setCurrentItem runs after the pager has been laid out with its adapter.
        viewPager.post {
            if (view != null && !isLandingPageSet) {
                landingCalendarEvent?.let { landingEvent ->
                    val index = CalendarEventTypes.indexOf(landingEvent)
                    // A landing type missing from the list gives -1, which falls back to page 0.
                    viewPager.setCurrentItem(index.takeIf { it >= 0 } ?: 0)
                }
                // Set even without a landing type, so later posts do nothing.
                isLandingPageSet = true
            }
        }

        // Set up the compose menu
        val onMenuEventTypeClicked: (CalendarEventType) -> Unit = { calendarEventType ->
            selectTab(calendarEventType)
        }

        // Disposes the composition with the view's lifecycle rather than on detach, so the menu
        // survives temporary detaches.
        menuComposeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        menuComposeView.setContent {
            // Collection pauses while the view lifecycle is below STARTED.
            val selectedEventType = selectedEventTypeState.collectAsStateWithLifecycle()
            StockTheme(true) {
                // A menu click goes through selectTab, which moves the pager; the tab listener
                // then updates selectedEventTypeState, which closes the loop back to this
                // highlight.
                CalendarEventTypeMenuContent(onMenuEventTypeClicked, selectedEventType)
            }
        }

        portfolioFilterComposeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        portfolioFilterComposeView.setContent {
            val checkedState = portfolioSwitchChecked.collectAsStateWithLifecycle()
            val isSubscribeState = isSubscribed.collectAsStateWithLifecycle()
            StockTheme(true) {
                PortfolioFilterContent(portfolioFilterComposeView, isSubscribeState, checkedState)
            }
        }

        // The block finishes immediately and runs again each time the view returns to RESUMED,
        // re-reading the subscription level after, for example, a visit to the subscription page.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                updateSubscribeStatus()
            }
        }
    }

    /**
     * If the tab is already current, nothing happens and any landing date in data is ignored.
     */
    override fun selectTab(tab: CalendarEventType, data: Bundle?) {
        val selectedIndex = CalendarEventTypes.indexOf(tab)
        val landingValueAssumed = data?.getString(ARG_TAB_LANDING_DATE_STRING)
        // FragmentStateAdapter tags its pages "f" plus the item id, which equals the position here
        // because getItemId is not overridden.
        if (viewPager.currentItem != selectedIndex) {
            (childFragmentManager.findFragmentByTag("f$selectedIndex") as? TwseCalendarFragment)?.apply {
                // An existing page takes the date directly; if the page exists but no date was
                // passed, the elvis branch is not reached.
                landingValueAssumed?.let { setLandingIndex(it) } // Update fragment if the data is passed and if the fragment exists
            } ?: landingValueAssumed?.let { landingDateString ->
                (viewPager.adapter as? PagerAdapter)?.run {
                    // With no page yet, the date waits in dateMap for createFragment.
                    dateMap[tab] = landingDateString
                } // For not existing fragment, put the date into map for using when creating.
            }
            // Switching the page also selects the tab through the mediator, which fires the tab
            // listener.
            viewPager.setCurrentItem(selectedIndex)
        }
    }
}
