package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import kotlinx.coroutines.flow.distinctUntilChanged

// Only features whose calendar flag is non-null and unchanged count as equal
internal suspend fun collectPortfolioCalendarSubscription(fragment: TwseCalendarPagerFragment) {
    // A null old value or old calendar flag never counts as equal, so null-to-null updates still
    // reach the collector.
    SubscriptionManager.userFeature.distinctUntilChanged { old, new -> old?.advance?.calendar?.equals(new?.advance?.calendar) ?: false }
        .collect(SubscribedStateCollector(fragment))
}
