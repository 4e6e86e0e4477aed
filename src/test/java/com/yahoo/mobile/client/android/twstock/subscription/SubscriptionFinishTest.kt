package com.yahoo.mobile.client.android.twstock.subscription

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.click
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.texts
import jalnorel.Main.PlayStoreBilling
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The finish page that the subscription screen opens when a purchase flow ends. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionFinishTest {

    @Before
    fun start() = BackendTestSupport.start()

    @Test
    fun aPurchaseThatGooglePlayCompletesOpensTheFinishPage() {
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        val root = activity.window.decorView
        // The plans are shown: the yearly card reads its price per year.
        BackendTestSupport.awaitTrue { texts(root).any { it.endsWith("/" + activity.getString(R.string.subscription_management_period_year)) } }
        val success = activity.getString(R.string.subscription_management_success_purchase)
        assertFalse(texts(root).contains(success))

        // The Play Store stand-in answers unpaid: only this test code makes it report a completed purchase.
        PlayStoreBilling.paid = true
        BillingClientManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), null)
        BillingClientManager.queryPurchases()
        BackendTestSupport.awaitTrue { texts(root).contains(success) }

        assertTrue(texts(root).contains(activity.getString(R.string.data_empty)))
        assertFalse(BillingClientManager.hasUnhandledSuccessBilling)
        click(root, activity.getString(R.string.action_start_to_use))
        assertTrue(activity.isFinishing)
    }
}
