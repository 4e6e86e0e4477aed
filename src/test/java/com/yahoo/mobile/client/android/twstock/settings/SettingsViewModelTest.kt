/*
 * Checks that toggling the portfolio news switch both updates the shown item and writes the
 * preferences. The application is registered in ContextRegistry first, and both preference flags
 * are reset to false so the switch starts unchecked. After updateSwitchSetting, the item,
 * isPortfolioNewsNotificationEnabled, and the user-checked flag must all be true. A newly built
 * SettingsViewModel must read the switch back as checked from StockPreferenceManager.
 */
package com.yahoo.mobile.client.android.twstock.settings

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {

    @Test
    fun aNotificationSwitchIsStoredAndShownAsSwitched() {
        val context = RuntimeEnvironment.getApplication()
        // Registered before the preference writes and view models below.
        ContextRegistry.setApplicationContextRef(WeakReference(context))
        StockPreferenceManager.isPortfolioNewsNotificationEnabled = false
        StockPreferenceManager.isPortfolioNewsNotificationUserChecked = false
        val viewModel = SettingsViewModel(StockPreferenceManager, QuoteAlertManager(context))
        // Re-reads notificationSettingItems on each call, so it sees the item that the update
        // replaces.
        fun portfolioNews() = viewModel.notificationSettingItems.value
            .first { it.type == SettingItem.Type.PortfolioNews } as SettingItem.SwitchItem
        assertFalse(portfolioNews().checked)

        // The current item is passed in together with the new value true.
        viewModel.updateSwitchSetting(portfolioNews(), true)

        assertTrue(portfolioNews().checked)
        assertTrue(StockPreferenceManager.isPortfolioNewsNotificationEnabled)
        assertTrue(StockPreferenceManager.isPortfolioNewsNotificationUserChecked)
        // a reopened settings page reads the switch back from the preferences
        val reopened = SettingsViewModel(StockPreferenceManager, QuoteAlertManager(context))
        assertEquals(true, (reopened.notificationSettingItems.value
            .first { it.type == SettingItem.Type.PortfolioNews } as SettingItem.SwitchItem).checked)
    }
}
