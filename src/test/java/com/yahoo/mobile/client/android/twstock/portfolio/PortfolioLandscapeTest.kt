/*
 * Signs a user in, waits for the portfolios to load, then opens the main screen with auto-rotate
 * on and switches to the Portfolios tab. It waits until the first portfolio page has its holdings.
 * An OrientationListener is then fed an upright reading and a sideways one. The intent this starts
 * for LandscapeBaseActivity is captured and used to build that activity. The test checks that its
 * table lists the same holding symbols, in the same order, as the portrait page, and that the
 * table knows it is in the landscape activity.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import android.provider.Settings
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.LandscapeBaseActivity
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import com.yahoo.mobile.client.android.twstock.view.State
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Turning the device on the Portfolios tab opens the landscape holdings table of the shown portfolio. */
@RunWith(RobolectricTestRunner::class)
class PortfolioLandscapeTest {

    @Test
    fun turningTheDeviceOpensTheLandscapeTableOfTheShownPortfolio() {
        // Adds the "tester" account with its Y cookie and makes it the current account; check
        // throws at once if the account helper does not then see a signed-in user.
        SignedInBackend.start()
        // The sign-in screen's result hands the account to the app, which then loads the user's portfolios.
        AccountHelper.handleAccountListActivityResult(9000)
        // Polls until PortfolioManager holds at least one portfolio, so the tab opened below has a
        // portfolio to show.
        BackendTestSupport.awaitTrue { PortfolioManager.portfolioList.isNotEmpty() }
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        // Turns on the system auto-rotate setting before the orientation readings are fed in
        // below.
        Settings.System.putInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = Tab.Portfolios.menuId
        BackendTestSupport.settle()
        // Fails here, through !! or single(), if the Portfolios tab fragment is not attached under
        // its tag or has anything but exactly one CloudPortfolioFragment child.
        val portfolios = activity.supportFragmentManager.findFragmentByTag(Tab.Portfolios.tag)!!.childFragmentManager.fragments.filterIsInstance<CloudPortfolioFragment>().single()
        val list = BackendTestSupport.await<CloudPortfolioListFragment>(portfolios.childFragmentManager)
        // The portrait holdings must have loaded before the rotation, because the final comparison
        // reads this fragment's state.
        BackendTestSupport.awaitTrue { list.viewModel.holdingListState.value is State.Success }

        // The sensor reports the device upright, then turned on its side.
        val intent = BackendTestSupport.startedBy(LandscapeBaseActivity::class.java) {
            // The listener gets the portrait list fragment and the activity; startedBy hands back
            // the intent that this block starts for the landscape screen.
            OrientationListener(list, activity).apply { onOrientationChanged(0); onOrientationChanged(90) }
        }

        // The landscape screen is built from the captured intent, so it shows whatever portfolio
        // that intent names.
        val landscape = Robolectric.buildActivity(LandscapeBaseActivity::class.java, intent).setup().get()
        val table = landscape.supportFragmentManager.fragments.filterIsInstance<CloudPortfolioListFragment>().single()
        BackendTestSupport.awaitTrue { table.viewModel.holdingListState.value is State.Success }
        // Lists the symbols in list order; the cast fails unless the state is Success, which both
        // awaits above ensure.
        fun holdings(fragment: CloudPortfolioListFragment) = (fragment.viewModel.holdingListState.value as State.Success).data.holdings.map { it.symbol }
        // Compares ordered lists, so a reordered table fails as well as a different one.
        assertEquals(holdings(list), holdings(table))
        assertEquals(true, table.isInLandscapeActivity)
    }
}
