package com.yahoo.mobile.client.android.twstock.subscription

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.click
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport.texts
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The finish page that the subscription screen opens when a purchase flow ends. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionFinishTest {

    @Before
    fun start() = BackendTestSupport.start()

    /** Google Play is not here and its stand-in answers unpaid: only this test code reports a paid purchase. */
    @Suppress("UNCHECKED_CAST")
    private fun currentPurchase() = BillingClientManager::class.java.getDeclaredField("_stockCurrentPurchase")
        .apply { isAccessible = true }.get(null) as MutableStateFlow<StockPurchase?>

    @Test
    fun aPurchaseThatGooglePlayCompletesOpensTheFinishPage() {
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        val root = activity.window.decorView
        ShadowLooper.idleMainLooper()
        val success = activity.getString(R.string.subscription_management_success_purchase)
        assertFalse(texts(root).contains(success))

        BillingClientManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), null)
        currentPurchase().value = StockPurchase(listOf("com.yahoo.twstock.vip"), "purchase-token", true, true, null)
        ShadowLooper.idleMainLooper()

        assertTrue(texts(root).contains(success))
        assertTrue(texts(root).contains(activity.getString(R.string.data_empty)))
        assertFalse(BillingClientManager.hasUnhandledSuccessBilling)
        click(root, activity.getString(R.string.action_start_to_use))
        assertTrue(activity.isFinishing)
    }
}
