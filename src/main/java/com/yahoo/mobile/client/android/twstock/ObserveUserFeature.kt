/*
 * Each time the user feature is emitted, this resyncs the screener-notification preference with
 * subscription status and creates the VIP notification channels, for as long as the caller's
 * coroutine runs.
 */
package com.yahoo.mobile.client.android.twstock

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.notification.NotificationUtils
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager

suspend fun observeUserFeature() {
    SubscriptionManager.userFeature.collect { userFeature: UserFeature? ->
        // Turn off screener notification if user is not subscribed
        StockPreferenceManager.isScreenerNotificationEnabled =
            if (SubscriptionManager.isSubscribed()) {
                // Subscribed users get the separately stored VIP-checked value, which this
                // assignment never overwrites, so it is kept while unsubscribed.
                StockPreferenceManager.isScreenerNotificationVipUserChecked
            } else {
                false
            }

        // Create the VIP notification channels
        NotificationUtils.createVipChannels()
    }
}
