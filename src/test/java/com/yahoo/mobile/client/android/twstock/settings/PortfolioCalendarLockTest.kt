/*
 * Hosts a SettingsFragment in MainActivityV2, committing it with commitNow so it is attached
 * before use. It then asks the fragment to open the calendar notification setting with
 * notifications enabled. Idling the main looper runs any posted work. The view model's popup must
 * then be the portfolio calendar VIP popup, and no CalendarNotificationSettingsFragment may have
 * been added for an unpaid user.
 */
package com.yahoo.mobile.client.android.twstock.settings

import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Portfolio calendar notifications are a subscriber feature: an unpaid user gets the VIP popup, not the page. */
@RunWith(RobolectricTestRunner::class)
class PortfolioCalendarLockTest {

    @Before
    fun start() = BackendTestSupport.start()

    @Test
    fun anUnpaidUserGetsTheVipPopupInsteadOfTheCalendarNotificationPage() {
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        val settings = SettingsFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(settings, "settings").commitNow()

        settings.openCalendarNotificationSetting(isNotificationEnabled = true)
        ShadowLooper.idleMainLooper()

        assertEquals(SettingsViewModel.Popup.VipPortfolioCalendar, settings.viewModel.popup.value)
        assertNull(activity.supportFragmentManager.fragments.firstOrNull { it is CalendarNotificationSettingsFragment })
    }
}
