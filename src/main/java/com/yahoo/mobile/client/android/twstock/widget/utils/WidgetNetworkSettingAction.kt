/*
 * A Glance widget click callback that opens the system wireless settings screen. It ignores the
 * glance id and the parameters.
 */
package com.yahoo.mobile.client.android.twstock.widget.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class WidgetNetworkSettingAction : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        Intent(Settings.ACTION_WIRELESS_SETTINGS).apply {
            // The flag is needed to start an activity from a context that may not be an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(this)
        }
    }
}
