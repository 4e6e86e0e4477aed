/*
 * Opens the disclaimer activity from its own intent while the disclaimer is not yet recorded and
 * checks that its text view is filled. It then clicks confirm and checks that the preference flag
 * is now set and that the activity is finishing.
 */
package com.yahoo.mobile.client.android.twstock.onboarding

import android.widget.TextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class DisclaimerTest {

    @Test
    fun confirmingTheFirstRunDisclaimerRecordsItAndCloses() {
        // The context is registered before the preference is first read below.
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
        assertFalse(StockPreferenceManager.hasShownDisclaimer)

        val activity = Robolectric.buildActivity(DisclaimerActivity::class.java, DisclaimerActivity.createIntent())
            .setup().get()
        // Pending main-looper work is run so that any text posted after setup is in place before
        // it is read.
        ShadowLooper.idleMainLooper()
        val disclaimer = activity.findViewById<TextView>(R.id.tv_disclaimer)
        assertTrue(disclaimer.text.isNotBlank())

        activity.findViewById<TextView>(R.id.tv_confirm).performClick()

        assertTrue(StockPreferenceManager.hasShownDisclaimer)
        assertTrue(activity.isFinishing)
    }
}
