/*
 * Bundles a notification builder with its id, an optional image URL, a content bundle and an
 * optional dismiss bundle.
 */
package com.valsatec.android.module.modulesdk.notifications

import android.os.Bundle
import androidx.core.app.NotificationCompat

data class ModuleNotificationInfo(
        val builder: NotificationCompat.Builder,
        val notificationId: Int,
        val notificationImageUrl: String? = null,
        val contentBundle: Bundle,
        val dismissBundle: Bundle? = null)
