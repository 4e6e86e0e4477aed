package com.yahoo.mobile.client.android.twstock.subscription

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest.Companion.texts
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The plan screen: the Play Store's plans, with the subscribe button paused (in-app purchase is off in the config). */
@RunWith(RobolectricTestRunner::class)
class SubscriptionPlansTest {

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
