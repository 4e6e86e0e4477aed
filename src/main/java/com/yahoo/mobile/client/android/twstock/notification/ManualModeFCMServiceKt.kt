/*
 * Wraps a notification payload as a Parcelable Bundle extra for the notification intent.
 */
@file:JvmName("ManualModeFCMServiceKt")

package com.yahoo.mobile.client.android.twstock.notification

import android.os.Bundle

import com.yahoo.mobile.client.android.twstock.notification.model.NotificationPayload

fun NotificationPayload.toExtras(): Bundle {
    return Bundle().apply {
        putParcelable("key_notification_payload", this@toExtras)
    }
}
