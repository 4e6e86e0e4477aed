package com.yahoo.mobile.client.android.twstock.settings

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.quatador.mobile.privacy.PrivacyLink
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.manager.StockPrivacyManager
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The privacy row of the settings opens the privacy settings page. */
@RunWith(RobolectricTestRunner::class)
class PrivacySettingsTest {

    @Test
    fun thePrivacyRowOpensThePrivacySettings() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        StockPrivacyManager.prepareSettingsViewBuilder().show(activity)
        ShadowLooper.idleMainLooper()

        val page = activity.supportFragmentManager.findFragmentByTag("privacy_settings") as DialogFragment
        assertTrue(page.isAdded)
        val toolbar = page.requireView().findViewById<Toolbar>(com.quatador.mobile.privacy.links.R.id.privacy_settings_toolbar)
        assertEquals(PrivacyLink.getPrivacySettingsText(activity), toolbar.title)
    }
}
