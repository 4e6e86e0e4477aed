/*
 * Exposes the subscription status held by SubscriptionManager and re-activates an unacknowledged
 * store purchase. restorePurchaseIfNeeded clears and re-queries the billing client's current
 * purchase, and activate sends any unacknowledged one to the repository and then refreshes the
 * manager. Each step runs on viewModelScope, and exceptions are logged under TAG rather than
 * propagated.
 */
package com.yahoo.mobile.client.android.twstock

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.subscription.BillingClientManager
import com.yahoo.mobile.client.android.twstock.subscription.StockPurchase
import com.yahoo.mobile.client.android.twstock.subscription.StockSubscription
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionRepository
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class MainViewModel(
    private val billingClientManager: BillingClientManager = BillingClientManager,
    private val subscriptionManager: SubscriptionManager = SubscriptionManager,
    private val subscriptionRepository: SubscriptionRepository = SubscriptionRepository(ApiClient)
) : ViewModel() {

    /**
     * Shared with SubscriptionManager, so the refresh at the end of activate is what updates
     * observers of this flow.
     */
    val subscriptionStatus: StateFlow<StockSubscription?> = subscriptionManager.subscriptionStatus

    private fun activate(purchase: StockPurchase) {
        viewModelScope.launch(CoroutineExceptionHandler { _, exception -> Log.e(TAG, exception) }) {
            subscriptionRepository.activate(purchase)
            delay(1000)
            subscriptionManager.refreshSubscriptionStatus()
        }
    }

    fun restorePurchaseIfNeeded() {
        viewModelScope.launch(CoroutineExceptionHandler { _, exception -> Log.e(TAG, exception) }) {
            // Cleared first so the value read below comes from this query, not from a purchase
            // left by an earlier run.
            billingClientManager.clearStockCurrentPurchase()
            billingClientManager.queryPurchases()
            // The purchase is read from stockCurrentPurchase after a fixed one-second pause rather
            // than returned by queryPurchases, and a null value activates nothing.
            delay(1000)
            val purchaseValue = billingClientManager.stockCurrentPurchase.value
            purchaseValue?.let {
                if (!it.isAcknowledged) {
                    activate(it)
                }
            }
        }
    }

    companion object {
        internal val TAG: String = MainViewModel::class.java.simpleName
    }
}
