package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.ui.platform.ComposeView
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager

// Refreshes the subscription level and opens the subscription page if the user is still not subscribed
internal suspend fun checkSubscriptionStatus(
    fragment: TwseCalendarPagerFragment,
    view: ComposeView
) {
    // Refresh the level first, so the fragment's status and the check below use the current level.
    SubscriptionManager.checkLevel()
    fragment.updateSubscribeStatus()
    if (!fragment.isSubscribed.value) {
        SubscriptionManager.openSubscriptionPage(view.context)
    }
}
