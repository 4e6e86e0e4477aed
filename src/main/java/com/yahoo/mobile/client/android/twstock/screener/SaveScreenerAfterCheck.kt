/*
 * Runs the subscription level check first and saves the screener afterward, so an exception from
 * the check prevents the save.
 */
package com.yahoo.mobile.client.android.twstock.screener

import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager

internal suspend fun ScreenerSymbolsFragment.saveScreenerAfterCheck() {
    SubscriptionManager.checkLevel()

    saveScreener()
}
