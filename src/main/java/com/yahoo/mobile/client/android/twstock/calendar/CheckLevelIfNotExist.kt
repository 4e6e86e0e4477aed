/*
 * Top-level suspend wrapper that forwards to SubscriptionManager.checkLevelIfNotExist.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager

suspend fun checkLevelIfNotExist() {
    SubscriptionManager.checkLevelIfNotExist()
}
