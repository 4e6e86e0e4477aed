/*
 * Picks the staging finance API environment on the environment settings view model. It checks that
 * the choice is written to StockPreferenceManager and that a new view model reads it back, while
 * another entry stays at production.
 */
package com.yahoo.mobile.client.android.twstock.developer

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EnvironmentSettingsTest {

    @Test
    fun anEnvironmentPickedOnThePageIsStoredAndReadBack() {
        // Registered before the view model reads preferences through the manager.
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
        val page = DebugSettingsEnvironmentSettingsViewModel(StockPreferenceManager)
        // Production is the expected value before anything is picked.
        assertEquals(EnvironmentItemValue.Production, page.uiModel.value.financeApiEnv)

        page.updateEnv(EnvironmentItem.FinanceApi, EnvironmentItemValue.Staging)

        // The stored form is the string "Staging"; environmentSettings is nullable, and a null
        // here also fails.
        assertEquals("Staging", StockPreferenceManager.environmentSettings?.financeApi)
        val reopened = DebugSettingsEnvironmentSettingsViewModel(StockPreferenceManager)
        assertEquals(EnvironmentItemValue.Staging, reopened.uiModel.value.financeApiEnv)
        // Only the finance API entry changed, so the quote stream entry is still production.
        assertEquals(EnvironmentItemValue.Production, reopened.uiModel.value.quoteStreamEnv)
    }
}
