/*
 * Empties the ticker table and checks that TickerListManager refills it from its bundled list.
 * After the refill, 2330.TW maps to Systex id 2330, and a search for a name finds exactly one
 * ticker.
 */
package com.yahoo.mobile.client.android.twstock.manager

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.database.DatabaseHelper
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TickerListManagerTest {

    @Test
    fun anEmptyTickerDatabaseIsFilledFromTheBundledListAtStart() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
        // Deleting every row leaves the table empty, which is the case the check must fill.
        runBlocking { DatabaseHelper.tickerListDao.delete() }

        TickerListManager.checkTickerListDatabase()

        // The refill may finish later, so the lookup is retried until it returns a value.
        assertEquals("2330", awaitValue { runBlocking { TickerListManager.getSystexId("2330.TW") } })
        assertEquals("2412.TW", runBlocking { TickerListManager.searchTicker("中華電") }.single().id)
    }
}
