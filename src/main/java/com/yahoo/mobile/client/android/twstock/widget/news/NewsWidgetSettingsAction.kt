/*
 * Handles a tap on the news widget's settings control. It logs a settings click, then opens
 * NewsWidgetConfigActivity and passes the platform app widget id so the screen knows which widget
 * instance it configures.
 */
package com.yahoo.mobile.client.android.twstock.widget.news

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.ActionCallback
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetClick
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetElement

class NewsWidgetSettingsAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        Tracker.logEvent(WidgetClick.create(WidgetClick.PSubSec.Settings, WidgetElement.News))

        val manager = GlanceAppWidgetManager(context)
        // The configuration screen reads the standard integer app widget id, not the Glance id.
        val appWidgetId = manager.getAppWidgetId(glanceId)
        val widgetConfigIntent = Intent(context, NewsWidgetConfigActivity::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Android requires NEW_TASK when starting an activity from a context that is not an
            // Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(widgetConfigIntent)
    }
}
