/*
 * Decides whether to show a prompt about disabled notifications, using the system notification
 * setting and a check timestamp kept in StockPreferenceManager. While notifications are enabled it
 * only refreshes the stamp and never prompts. While they are disabled it prompts when no stamp
 * exists or when isAfter returns true for the stamp and a 30-day span, and it refreshes the stamp
 * each time it prompts.
 */
package com.yahoo.mobile.client.android.twstock.util.notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.util.isAfter
import com.yahoo.mobile.client.android.twstock.util.now
import java.util.concurrent.TimeUnit

class NotificationPopupHelper() {

    fun shouldShowPopup(currentTime: String = now(), context: Context): Boolean {
        val lastCheckDateMillis =
            StockPreferenceManager.notificationCheckTimestamp

        val isNotificationEnabled = NotificationManagerCompat.from(context)
            .areNotificationsEnabled()

        return if (isNotificationEnabled) {
            // The stamp is refreshed even when no prompt is due, so if notifications are turned
            // off later, a non-empty stamp already exists and the empty-stamp case will not
            // trigger.
            StockPreferenceManager.notificationCheckTimestamp = currentTime

            false
        } else {
            when {
                lastCheckDateMillis.isEmpty() ||
                        isAfter(lastCheckDateMillis, TimeUnit.DAYS.toMillis(30)) == true -> {
                    StockPreferenceManager.notificationCheckTimestamp = currentTime

                    true
                }
                else -> false
            }
        }
    }

}
