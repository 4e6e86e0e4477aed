/*
 * Shows a popup listing the current version's new features while the activity's
 * showFeatureAnnouncement flag is true. Closing the popup or pressing a button clears the flag,
 * which removes the popup on the next recomposition. Either action also logs a PopupClick event
 * tagged with the lowercased current tab, or home when there is none. A button's deep link, if
 * any, then runs.
 */
package com.yahoo.mobile.client.android.twstock

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPopup
import com.yahoo.mobile.client.android.twstock.model.NewFeature
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.PopupClick
import kotlinx.coroutines.launch

/**
 * Show feature announcement
 */
@Composable
fun FeatureAnnouncement(activity: MainActivityV2, isUserVip: Boolean) {
    val showFeatureAnnouncement by activity.showFeatureAnnouncement.collectAsStateWithLifecycle()
    if (showFeatureAnnouncement) {
        // A feature is kept unless it is VIP-only and the user is not VIP; for example, with
        // isUserVip false, every VIP feature is dropped.
        val popupItems = NewFeature.currentVersionFeatures.filter { !it.isVipFeature || isUserVip }.map { feature ->
            feature.toPopupItem()
        }
        StockPopup(
            popupItems = popupItems,
            onDismissRequest = {
                activity.showFeatureAnnouncement.value = false
                val tab = activity.currentTab ?: Tab.Home
                val tabName = tab.name.lowercase()
                Tracker.logEvent(PopupClick.create(PopupClick.PopupType.NewFeature(tabName), "close"))
            },
            onButtonClick = { text, deeplink ->
                activity.showFeatureAnnouncement.value = false
                val tab = activity.currentTab ?: Tab.Home
                val tabName = tab.name.lowercase()
                Tracker.logEvent(PopupClick.create(PopupClick.PopupType.NewFeature(tabName), text))
                activity.lifecycleScope.launch {
                    // This runs in a launched coroutine because executeOptionalDeeplink suspends
                    // and the click callback cannot.
                    activity.executeOptionalDeeplink(deeplink)
                }
            }
        )
    }
}
