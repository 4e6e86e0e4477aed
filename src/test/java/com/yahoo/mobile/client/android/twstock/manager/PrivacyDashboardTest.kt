package com.yahoo.mobile.client.android.twstock.manager

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.quatador.mobile.privacy.PrivacyLinksData
import com.quatador.mobile.privacy.PrivacySettingsFragment
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The privacy row of Settings opens the privacy settings with the links the privacy service offers. */
@RunWith(RobolectricTestRunner::class)
class PrivacyDashboardTest {

    @Test
    fun theSettingsPrivacyRowShowsTheServicesPrivacyLinks() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // what the Settings screen's privacy row runs
        StockPrivacyManager.prepareSettingsViewBuilder().show(activity)
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("privacy_settings") as PrivacySettingsFragment

        val list = fragment.binding.privacySettingsListView
        // The links come from the privacy service stand-in that the application's start runs.
        awaitTrue { (list.adapter?.count ?: 0) > 0 }
        val labels = (0 until list.adapter.count).map { (list.getItemAtPosition(it) as PrivacyLinksData.PrivacyLinkItem).label }
        assertEquals("Privacy Dashboard", labels.firstOrNull())
        assertTrue(labels.size > 1)
        assertEquals(StockPrivacyManager.getPrivacySettingsViewTitle(), fragment.binding.privacySettingsToolbar.title.toString())
    }
}
