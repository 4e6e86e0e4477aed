/*
 * Activates a subscription order on the server by passing a finished purchase's products and
 * purchase token to the API client.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import javax.inject.Inject

class SubscriptionRepository @Inject constructor(
    private val apiClient: ApiClient
) {
    /**
     * Nothing here catches errors, so anything the client call throws reaches the caller.
     */
    suspend fun activate(purchase: StockPurchase) {
        val orderToken = purchase.purchaseToken
        apiClient.activateSubscriptionOrder(purchase.products, orderToken)
    }
}
