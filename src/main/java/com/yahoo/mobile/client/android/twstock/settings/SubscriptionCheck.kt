/*
 * Puts a subscription gate in front of the notification-permission check before a VIP-only switch
 * is changed.
 */
package com.yahoo.mobile.client.android.twstock.settings

import androidx.compose.runtime.State
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager

// Refreshes the subscription level before letting a VIP-only setting be toggled.
internal suspend fun SettingsFragment.checkSubscriptionAndUpdate(
    settingItem: SettingItem,
    checked: Boolean,
    notificationEnabled: State<Boolean>
) {
    // Awaited before isSubscribed is read, so the gate sees the result of this check.
    SubscriptionManager.checkLevel()
    if (!SubscriptionManager.isSubscribed()) {
        viewModel.showPopup(SettingsViewModel.Popup.VipScreener)
        return
    }

    checkPermissionUpdateSwitch(settingItem, checked, notificationEnabled)
}
