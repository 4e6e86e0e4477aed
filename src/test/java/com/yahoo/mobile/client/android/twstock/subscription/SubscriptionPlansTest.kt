package com.yahoo.mobile.client.android.twstock.subscription

import com.quatador.mobile.platform.phoenix.core.LegalInformation
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest.Companion.texts
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.click
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The plan screen: the Play Store's plans, with the subscribe button paused (in-app purchase is off in the config). */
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
        screen.pause()
        val legal = Robolectric.buildActivity(LegalInformation::class.java, shadowOf(screen.get()).nextStartedActivity).setup().get()
        val page = BackendTestSupport.awaitValue { shadowOf(legal).nextStartedActivity }
        // The terms address that the legal links name (the privacy stand-in's), not the privacy policy's.
        val termsPage = "${System.getProperty("twstock.privacy")}/privacy/termsOfService"
        assertTrue(page.dataString, page.dataString == termsPage)
    }

    @Test
    fun thePlanScreenListsThePlansAndPausesTheSubscribeButton() {
        BackendTestSupport.start()
        SignedInBackend.start()
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Each plan's card shows its price and period.
        val month = activity.getString(R.string.subscription_management_period_month)
        val year = activity.getString(R.string.subscription_management_period_year)
        val cards = { BillingClientManager.stockBasePlans.value.map { "\$${it.price}/" + if (it.period == StockBasePlan.Period.Yearly) year else month } }
        BackendTestSupport.awaitTrue { cards().size == 2 && texts(root).containsAll(cards()) }
        assertTrue(texts(root).contains(activity.getString(R.string.subscription_management_pause_subscription)))
    }
}
