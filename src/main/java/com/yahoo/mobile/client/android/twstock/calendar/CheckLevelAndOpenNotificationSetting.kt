/*
 * Refreshes the subscription level, then opens the calendar notification setting only after that
 * suspending check returns.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager

suspend fun TwseCalendarFragment.checkLevelAndOpenNotificationSetting() {
    SubscriptionManager.checkLevel()
    openCalendarNotificationSetting()
}
