/*
 * Signs in, opens MainActivityV2, switches the bottom navigation to the Portfolios tab, and finds
 * the CloudPortfolioFragment among that tab's child fragments. It then selects the calendar menu
 * item and expects the subscription popup flag to be raised and no calendar pager fragment to be
 * added to the activity.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.calendar.TwseCalendarPagerFragment
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

/** The portfolio calendar is a subscriber feature: an unpaid user who taps it on the Portfolios tab gets the subscription popup, not the calendar. */
@RunWith(RobolectricTestRunner::class)
class PortfolioCalendarTest {

    @Test
    fun anUnpaidUserTappingTheCalendarGetsTheSubscriptionPopup() {
        SignedInBackend.start()
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        // Setting selectedItemId goes through the view's own selection path, as a tap on the tab
        // would.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = Tab.Portfolios.menuId
        BackendTestSupport.settle()
        // single() fails the test if the tab holds no CloudPortfolioFragment or more than one.
        val portfolios = activity.supportFragmentManager.findFragmentByTag(Tab.Portfolios.tag)!!.childFragmentManager.fragments.filterIsInstance<CloudPortfolioFragment>().single()

        // The menu item is built with only the calendar id and passed straight to the fragment,
        // with no menu inflated.
        portfolios.onOptionsItemSelected(RoboMenuItem(R.id.menu_fragment_portfolios_calendar))
        BackendTestSupport.settle()
        assertTrue(portfolios.showSubscriptionPopup.value)
        assertTrue(activity.supportFragmentManager.fragments.none { it is TwseCalendarPagerFragment })
    }
}
