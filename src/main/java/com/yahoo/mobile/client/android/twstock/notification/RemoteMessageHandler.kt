package com.yahoo.mobile.client.android.twstock.notification

import android.content.Intent
import android.os.Bundle

interface RemoteMessageHandler {
    /**
     * Nullable here, but NotificationUtils always returns an intent for MainActivityV2.
     */
    fun createIntent(extras: Bundle): Intent?

    /**
     * For processing push notification messages.
     * Return true: Push notification will be shown to user.
     * Return false: Push notification will be discarded and never shown to user.
     */
    fun sendNotification(intent: Intent): Boolean
}
