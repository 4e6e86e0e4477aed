/*
 * Tests the plan screen against the started back end and signed-in back end. The first test clicks
 * the terms text, pauses the plan screen, and builds LegalInformation from the intent it started.
 * It then waits for the page that LegalInformation opens, and that page's address must be the
 * terms address built from the twstock.privacy system property. The second test formats each plan
 * from BillingClientManager's stockBasePlans as its price and period, and waits for exactly two
 * cards on screen. Clicking subscribe then shows the generic error while the cards remain, with no
 * success text.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import com.quatador.mobile.platform.phoenix.core.LegalInformation
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.texts
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.click
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The plan screen: the Play Store's plans; Subscribe starts the Play Store's purchase, which the store declines. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionPlansTest {

    @Test
    fun thePlanPagesTermsOpenTheTermsPage() {
        BackendTestSupport.start()
        SignedInBackend.start()
        val screen = Robolectric.buildActivity(SubscriptionActivity::class.java).setup()
        val root = screen.get().window.decorView
        val terms = screen.get().getString(R.string.subscription_management_tos)
        BackendTestSupport.awaitTrue { texts(root).contains(terms) }
        click(root, terms)
        // Puts the plan screen into the paused state before the legal screen is built from its
        // started intent.
        screen.pause()
        val legal = Robolectric.buildActivity(LegalInformation::class.java, shadowOf(screen.get()).nextStartedActivity).setup().get()
        // Waits until the legal screen starts its next activity, the intent whose data holds the
        // page address.
        val page = BackendTestSupport.awaitValue { shadowOf(legal).nextStartedActivity }
        // The terms address that the legal links name (the privacy stand-in's), not the privacy policy's.
        val termsPage = "${System.getProperty("twstock.privacy")}/privacy/termsOfService"
        // The address is passed as the failure message, so a mismatch shows the actual address.
        assertTrue(page.dataString, page.dataString == termsPage)
    }

    @Test
    fun subscribingToAPlanEndsInThePlayStoresDecline() {
        BackendTestSupport.start()
        SignedInBackend.start()
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Each plan's card shows its price and period.
        val month = activity.getString(R.string.subscription_management_period_month)
        val year = activity.getString(R.string.subscription_management_period_year)
        // Recomputed on each call because the plans arrive asynchronously. A Yearly plan priced p
        // reads "$p/" followed by the year string, and any other period uses the month string.
        val cards = { BillingClientManager.stockBasePlans.value.map { "\$${it.price}/" + if (it.period == StockBasePlan.Period.Yearly) year else month } }
        // Requires exactly two plans, all of whose cards are displayed.
        BackendTestSupport.awaitTrue { cards().size == 2 && texts(root).containsAll(cards()) }

        // In-app purchase is on in the app's config: the button subscribes to the selected (yearly) plan.
        val subscribe = activity.getString(R.string.subscription_management_subscribe_action)
        BackendTestSupport.awaitTrue { texts(root).contains(subscribe) }
        click(root, subscribe)
        // The purchase is declined, and the screen shows the generic error text.
        BackendTestSupport.awaitTrue { texts(root).contains(activity.getString(R.string.error_other)) }
        // After the decline the plan cards are still listed, and no success message appears.
        assertTrue(texts(root).containsAll(cards()))
        assertFalse(texts(root).contains(activity.getString(R.string.subscription_management_success_purchase)))
    }
}
