/*
 * Loads the CMS VIP module and checks that the tutorial has four pages and its action button text.
 * A ContextWrapper that only records startActivity stands in for the screen, so showing the
 * tutorial three times collects three intents without launching anything. The last intent must
 * target VipTutorialActivity and carry the same tutorial. The shown count in preferences must be
 * 3, after which the tutorial is no longer due. Three bottom prompt updates likewise end
 * shouldShowVipBottomPrompt.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import android.content.ContextWrapper
import android.content.Intent
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.VipTutorial
import com.yahoo.mobile.client.android.twstock.VipTutorialActivity
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The VIP tutorial and the VIP bottom prompt, from the CMS's VIP module, for a user who is not subscribed. */
@RunWith(RobolectricTestRunner::class)
class VipTutorialTest {

    @Before
    fun start() = BackendTestSupport.start()

    @Test
    fun theTutorialOpensWithTheCmsPagesAndThePromptsStopAtTheirShowingCount() {
        // The module update is a suspend call, so it is run to completion before the tutorial is
        // read.
        runBlocking { SubscriptionManager.updateCmsVipModule() }
        val tutorial = SubscriptionManager.getVipTutorial()!!
        assertEquals(4, tutorial.items.size)
        assertEquals("立即訂閱", tutorial.actionButtonText)

        val opening = mutableListOf<Intent>()
        // Overriding startActivity records each intent instead of starting an activity.
        val screen = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun startActivity(intent: Intent) { opening += intent }
        }
        // Each of the three calls opens the tutorial, as the count of 3 below shows. It stops
        // being due only after the third.
        repeat(3) { SubscriptionManager.showVipTutorial(screen) }
        val opened = opening.last()
        assertEquals(VipTutorialActivity::class.java.name, opened.component?.className)
        // Bundle.get is deprecated. It reads the tutorial extra untyped before the cast.
        @Suppress("DEPRECATION")
        assertEquals(tutorial, opened.extras?.get("VIP_TUTORIAL") as VipTutorial)
        assertEquals(3, opening.size)
        // The preference object is nullable. The shown count must equal the three openings.
        assertEquals(3, StockPreferenceManager.cmsVipModulePrefs?.tutorialShownTimes)
        assertFalse(SubscriptionManager.shouldShowVipTutorial())

        // After three prompt updates the bottom prompt is no longer shown.
        repeat(3) { SubscriptionManager.updateVipBottomPromptPrefs() }
        assertFalse(SubscriptionManager.shouldShowVipBottomPrompt())
    }
}
