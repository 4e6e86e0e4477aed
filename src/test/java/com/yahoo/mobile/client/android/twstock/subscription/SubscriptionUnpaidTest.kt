package com.yahoo.mobile.client.android.twstock.subscription

import androidx.activity.ComponentActivity
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.lang.ref.WeakReference
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SubscriptionUnpaidTest {

    @Test
    fun withoutGooglePlayNothingIsPaidAndAPurchaseCannotComplete() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        BillingClientManager.launchBillingFlow(activity, BillingClientManager.BASE_PLAN_ID_MONTHLY)
        ShadowLooper.idleMainLooper()

        assertFalse(BillingClientManager.hasUnhandledSuccessBilling)
        assertFalse(SubscriptionManager.isSubscribed())
        assertFalse(SubscriptionManager.isPortfolioCalendarEnabled())
    }
}
