/*
 * Hosts IntlMarketFragment alone in a bare FragmentActivity with the test backend started. It
 * checks that the tab layout fills with four market tabs, whose names and order come from the
 * bundled symbol list.
 */
package com.yahoo.mobile.client.android.twstock.intlmarket

import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntlMarketFragmentTest {

    @Test
    fun withoutARemoteListTheMarketsComeFromTheBundledSymbolList() {
        BackendTestSupport.start()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = IntlMarketFragment.newInstance()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val tabs = fragment.requireView().findViewById<TabLayout>(R.id.tl_fragment_intl_market)
        // The tabs appear after the view exists, so the test waits for at least one before reading
        // them all.
        awaitValue { tabs.tabCount.takeIf { it > 0 } }
        assertEquals(listOf("美股指數", "亞股指數", "美股", "匯率"), (0 until tabs.tabCount).map { tabs.getTabAt(it)?.text.toString() })
    }
}
