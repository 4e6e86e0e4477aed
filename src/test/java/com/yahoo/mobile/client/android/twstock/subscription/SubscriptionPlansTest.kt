package com.yahoo.mobile.client.android.twstock.subscription

import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.tracking.EmbraceHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The plans page without Google Play: the user is not subscribed and no purchase is under way. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionPlansTest {

    @Before
    fun start() = BackendTestSupport.start()

    @Test
    fun thePlansPageShowsTheVipFeaturesToAnUnsubscribedUser() {
        val page = SubscriptionViewModel(
            BillingClientManager, SubscriptionRepository(ApiClient), SubscriptionManager, EmbraceHelper, StockPreferenceManager
        )
        page.refresh()
        val plans = awaitValue { page.basePlanSelectUiState.value.getOrNull() }

        assertFalse(plans.isSubscribed)
        assertTrue(plans.functionalities.isNotEmpty())
        assertTrue(plans.terms.isNotEmpty())
        page.activate()
        assertNull(page.purchaseProcessState.value)
        assertNull(page.subscriptionFinishUiModel.value)
    }
}
