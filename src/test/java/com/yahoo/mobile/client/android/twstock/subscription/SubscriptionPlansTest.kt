package com.yahoo.mobile.client.android.twstock.subscription

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.texts
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The plan screen: the Play Store's plans, and a purchase that the store declines. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionPlansTest {

    @Test
    fun thePlanScreenListsThePlansAndAPurchaseStaysUnpaid() {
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

        // The screen's subscribe button is disabled (in-app purchase is off in the config), so the test
        // starts the purchase itself, for the yearly plan.
        val yearly = BillingClientManager.stockBasePlans.value.first { it.period == StockBasePlan.Period.Yearly }
        BillingClientManager.launchBillingFlow(activity, yearly.offerToken)
        BackendTestSupport.awaitTrue { texts(root).contains(activity.getString(R.string.error_other)) }

        assertFalse(BillingClientManager.hasUnhandledSuccessBilling)
        assertNull(BillingClientManager.stockCurrentPurchase.value)
        assertFalse(SubscriptionManager.isSubscribed())
    }
}
