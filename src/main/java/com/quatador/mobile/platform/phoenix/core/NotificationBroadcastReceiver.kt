/*
 * Takes the yes and no notification broadcasts and queues each matching intent on
 * AccountKeyAuthService, ignoring any other action.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Handles the yes/no event when the user clicks on the notification and
 * forwards the received intent to [AccountKeyAuthService].
 */
class NotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A null action matches neither string, so that intent is dropped.
        if ("intent_action_notification_yes" == intent.action ||
            "intent_action_notification_no" == intent.action
        ) {
            // The whole intent goes on, extras included, and the real work runs in the service.
            AccountKeyAuthService.enqueueWork(context, intent)
        }
    }

    companion object {
        const val TAG = "NotificationBroadcastReceiver"
    }
}
