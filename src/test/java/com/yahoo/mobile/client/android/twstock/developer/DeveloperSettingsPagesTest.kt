/*
 * Opens the developer settings activity and, for each named index item, taps it, checks that the
 * index title is gone, then presses back. The index must be back at the start of each pass and at
 * the end. Texts are read and clicked through SemanticsTestSupport.
 */
package com.yahoo.mobile.client.android.twstock.developer

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.click
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.texts
import java.lang.ref.WeakReference
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Developer settings: each item of the index opens its page, and back returns to the index. */
@RunWith(RobolectricTestRunner::class)
class DeveloperSettingsPagesTest {

    @Before
    fun registerContext() {
        // Set before each test, so that code reading the application context through
        // ContextRegistry finds it.
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun eachIndexItemOpensItsPage() {
        val activity = Robolectric.buildActivity(DeveloperSettingsActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Lets pending work on the main looper run, so the index texts exist before the loop reads
        // them.
        ShadowLooper.idleMainLooper()
        val index = "開發者設定頁"
        val pages = listOf(
            "使用者資訊", "Opt-In Features", "環境設定", "SharedPreference", "NewsRefreshInterval",
            "PortfolioManager", "Notification", "Compose Component"
        )
        // Each pass must start on the index, so a page that does not return on back fails the next
        // pass under that page's name.
        for (page in pages) {
            assertTrue(page, texts(root).contains(index))
            click(root, page)
            assertFalse(page, texts(root).contains(index))
            // Back goes through the dispatcher, and the looper is idled so the return finishes
            // before the next check.
            activity.onBackPressedDispatcher.onBackPressed()
            ShadowLooper.idleMainLooper()
        }
        assertTrue(texts(root).contains(index))
    }
}
