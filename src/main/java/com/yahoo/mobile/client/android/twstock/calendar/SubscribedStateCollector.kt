/*
 * Mirrors the portfolio calendar subscription into the fragment's isSubscribed state whenever a
 * user feature is collected.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import kotlinx.coroutines.flow.FlowCollector

internal class SubscribedStateCollector(
    private val fragment: TwseCalendarPagerFragment
) : FlowCollector<UserFeature?> {
    override suspend fun emit(value: UserFeature?) {
        // The emitted value is ignored and the flag is re-read from SubscriptionManager, so null
        // emissions still refresh it.
        fragment.isSubscribed.value = SubscriptionManager.isPortfolioCalendarEnabled()
    }
}
